// Stand-in for WorldGuard 7's region container, over the same managers as the plug-in's container.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.managers.RegionManager;

public class RegionContainer {

    public RegionManager get(World world) {
        return world == null ? null : WorldGuardPlugin.inst().getRegionContainer().get(((BukkitWorld) world).getWorld());
    }

    public RegionQuery createQuery() {
        return new RegionQuery();
    }
}
