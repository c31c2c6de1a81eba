// Stand-in for WorldGuard 7's region query.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

public class RegionQuery {

    public ApplicableRegionSet getApplicableRegions(Location location) {
        return WorldGuardPlugin.inst().getRegionContainer().createQuery().getApplicableRegions(location.getBukkitLocation());
    }
}
