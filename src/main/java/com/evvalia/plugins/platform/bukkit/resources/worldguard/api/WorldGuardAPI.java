/*
 * Defines one set of WorldGuard region lookups and chooses an implementation at runtime.
 * createCompatibility checks whether the class com.sk89q.worldguard.WorldGuard can be loaded. If
 * it can, it returns HigherWorldGuardAPI, otherwise LowerWorldGuardAPI. Callers keep the returned
 * instance and use only the abstract methods.
 */
package com.evvalia.plugins.platform.bukkit.resources.worldguard.api;

import com.evvalia.plugins.platform.bukkit.resources.worldguard.api.compatibility.HigherWorldGuardAPI;
import com.evvalia.plugins.platform.bukkit.resources.worldguard.api.compatibility.LowerWorldGuardAPI;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public abstract class WorldGuardAPI {

    public abstract ProtectedRegion getRegion(String regionId);

    public abstract boolean isInRegion(Location loc, String regionID);

    public abstract ProtectedRegion getRegion(String regionID, World world);

    public abstract Map<String, ProtectedRegion> getRegions();

    public abstract Map<String, ProtectedRegion> getRegions(World world);

    public abstract ApplicableRegionSet getRegions(Location loc);

    public abstract List<Player> getPlayersInRegion(String regionID);

    public abstract List<Player> getPlayersInRegion(ProtectedRegion region);

    public static WorldGuardAPI createCompatibility() {
        if (isNew()) return new HigherWorldGuardAPI();
        return new LowerWorldGuardAPI();
    }

    /**
     * Class.forName also runs the class's static initialiser if it loads. Only exceptions are
     * caught: a missing class raises ClassNotFoundException, which turns into false and selects
     * the lower variant.
     */
    private static boolean isNew() {
        try {
            Class.forName("com.sk89q.worldguard.WorldGuard");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
