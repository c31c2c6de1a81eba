/*
 * Answers region lookups through WorldGuardPlugin's region container, which holds one
 * RegionManager per Bukkit world. Lookups that take no world walk Bukkit.getWorlds() in its order.
 * Player lookups never query locations; they read the player cache held by WorldGuardEvents. They
 * therefore reflect whatever regions each cached WorldGuardPlayer currently records.
 */
package com.evvalia.plugins.platform.bukkit.resources.worldguard.api.compatibility;

import com.evvalia.plugins.platform.bukkit.resources.worldguard.WorldGuardEvents;
import com.evvalia.plugins.platform.bukkit.resources.worldguard.api.WorldGuardAPI;
import com.evvalia.plugins.platform.bukkit.resources.worldguard.objects.WorldGuardPlayer;
import com.sk89q.worldguard.bukkit.RegionContainer;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class LowerWorldGuardAPI extends WorldGuardAPI {

    /**
     * Returns the first match in world order, so if two worlds hold the same ID, the earlier
     * world's region wins. Returns null when no world has it.
     */
    @Override
    public ProtectedRegion getRegion(String regionID) {
        for (World world : Bukkit.getWorlds()) {
            ProtectedRegion rg = getRegion(regionID, world);
            if (rg != null) return rg;
        }
        return null;
    }

    @Override
    public boolean isInRegion(Location loc, String regionID) {
        // The ID match is case-insensitive here, unlike getPlayersInRegion(String), which uses
        // equals.
        for (ProtectedRegion region : getRegions(loc)) {
            if (region.getId().equalsIgnoreCase(regionID))
                return true;
        }
        return false;
    }

    @Override
    public ProtectedRegion getRegion(String regionID, World world) {
        // get(world) can give null for a world that has no region manager; that case returns null
        // instead of throwing.
        RegionManager regionContainer = WorldGuardPlugin.inst().getRegionContainer().get(world);
        if (regionContainer != null) {
            return regionContainer.getRegion(regionID);
        }
        return null;
    }

    @Override
    public Map<String, ProtectedRegion> getRegions() {
        Map<String, ProtectedRegion> regions = new HashMap<>();
        RegionContainer container = WorldGuardPlugin.inst().getRegionContainer();
        for (World world : Bukkit.getWorlds()) {
            // putAll keys by region ID, so a later world overwrites an earlier world's region with
            // the same ID. A world with no manager makes requireNonNull throw
            // NullPointerException.
            regions.putAll(Objects.requireNonNull(container.get(world)).getRegions());
        }
        return regions;
    }

    @Override
    public Map<String, ProtectedRegion> getRegions(World world) {
        return Objects.requireNonNull(WorldGuardPlugin.inst().getRegionContainer().get(world)).getRegions();
    }

    @Override
    public ApplicableRegionSet getRegions(Location loc) {
        return WorldGuardPlugin.inst().getRegionContainer().createQuery().getApplicableRegions(loc);
    }

    @Override
    public List<Player> getPlayersInRegion(String regionID) {
        List<Player> players = new ArrayList<>();
        // A player is added once for every region in their cached set whose ID equals regionID
        // exactly, with case counted. A player holding two such regions, for example from two
        // worlds, appears twice.
        for (WorldGuardPlayer wgPlayer : WorldGuardEvents.getInstance().getPlayerCache().asMap().values()) {
            wgPlayer.getRegions().forEach(protectedRegion -> {
                if (regionID.equals(protectedRegion.getId()))
                    players.add(wgPlayer.getPlayer());
            });
        }
        return players;
    }

    @Override
    public List<Player> getPlayersInRegion(ProtectedRegion protectedRegion) {
        List<Player> players = new ArrayList<>();
        for (WorldGuardPlayer wgPlayer : WorldGuardEvents.getInstance().getPlayerCache().asMap().values()) {
            // Uses ProtectedRegion's own equality, so each cached player is added at most once.
            if (wgPlayer.getRegions().contains(protectedRegion))
                players.add(wgPlayer.getPlayer());
        }
        return players;
    }
}
