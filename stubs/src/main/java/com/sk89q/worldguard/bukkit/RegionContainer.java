// Stand-in for WorldGuard's region container: one region manager per world.
package com.sk89q.worldguard.bukkit;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.managers.RegionManager;
import org.bukkit.World;

public class RegionContainer {

    private final Map<String, RegionManager> managers = new HashMap<>();

    /** The world's manager, made on first use; null for no world. */
    public RegionManager get(World world) {
        return world == null ? null : managers.computeIfAbsent(world.getName(), name -> new RegionManager());
    }

    public RegionQuery createQuery() {
        return new RegionQuery(this);
    }
}
