/*
 * Looks up WorldGuard regions through the platform's region container, adapting Bukkit worlds and
 * locations to WorldEdit's types before each call. Lookups for one world ask the container for
 * that world's region manager. The all-worlds map merges the map of each loaded world, and
 * location queries go through the container's query object.
 */
package com.evvalia.plugins.platform.bukkit.resources.worldguard.api.compatibility;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * Implementation for WorldGuard builds with com.sk89q.worldguard.WorldGuard. It reaches regions
 * through the platform's region container, with WorldEdit's worlds and locations; the lookups that
 * build on those are the same as in the older implementation.
 */
public class HigherWorldGuardAPI extends LowerWorldGuardAPI {

    private static RegionContainer container() {
        return WorldGuard.getInstance().getPlatform().getRegionContainer();
    }

    @Override
    public ProtectedRegion getRegion(String regionID, World world) {
        RegionManager manager = container().get(BukkitAdapter.adapt(world));
        // A world with no region manager gives null here rather than an exception.
        return manager == null ? null : manager.getRegion(regionID);
    }

    @Override
    public Map<String, ProtectedRegion> getRegions() {
        Map<String, ProtectedRegion> regions = new HashMap<>();
        for (World world : Bukkit.getWorlds()) {
            // Region IDs are the map keys, so when two worlds hold the same ID, the world visited
            // later replaces the earlier entry.
            regions.putAll(getRegions(world));
        }
        return regions;
    }

    @Override
    public Map<String, ProtectedRegion> getRegions(World world) {
        // Unlike getRegion, a world with no region manager throws NullPointerException here, and
        // that also ends getRegions() partway through its loop.
        return Objects.requireNonNull(container().get(BukkitAdapter.adapt(world))).getRegions();
    }

    @Override
    public ApplicableRegionSet getRegions(Location loc) {
        return container().createQuery().getApplicableRegions(BukkitAdapter.adapt(loc));
    }
}
