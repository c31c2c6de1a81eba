// Stand-in for WorldEdit's Bukkit adapter.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldedit.world.World;

public final class BukkitAdapter {

    private BukkitAdapter() {
    }

    public static World adapt(org.bukkit.World world) {
        return new BukkitWorld(world);
    }

    public static Location adapt(org.bukkit.Location location) {
        return new Location(location);
    }
}
