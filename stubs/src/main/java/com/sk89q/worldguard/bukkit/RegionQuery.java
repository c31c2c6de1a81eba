// Stand-in for WorldGuard's region query: the regions of a location's world that hold it.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.RegionResultSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import org.bukkit.Location;

public class RegionQuery {

    private final RegionContainer container;

    RegionQuery(RegionContainer container) {
        this.container = container;
    }

    public ApplicableRegionSet getApplicableRegions(Location location) {
        RegionManager manager = container.get(location.getWorld());
        return manager == null ? new RegionResultSet() : manager.getApplicableRegions(location);
    }
}
