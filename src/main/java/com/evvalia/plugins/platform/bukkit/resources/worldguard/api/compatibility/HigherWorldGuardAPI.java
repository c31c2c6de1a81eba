package com.evvalia.plugins.platform.bukkit.resources.worldguard.api.compatibility;

import com.evvalia.plugins.platform.bukkit.resources.worldguard.WorldGuardEvents;
import com.evvalia.plugins.platform.bukkit.resources.worldguard.api.WorldGuardAPI;
import com.evvalia.plugins.platform.bukkit.resources.worldguard.objects.WorldGuardPlayer;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Implementation for WorldGuard builds with com.sk89q.worldguard.WorldGuard. It reaches regions
 * through the platform's region container, with WorldEdit's worlds and locations.
 */
public class HigherWorldGuardAPI extends WorldGuardAPI {

    private static RegionContainer container() {
        return WorldGuard.getInstance().getPlatform().getRegionContainer();
    }

    @Override
    public ProtectedRegion getRegion(String regionID) {
        for (World world : Bukkit.getWorlds()) {
            ProtectedRegion region = getRegion(regionID, world);
            if (region != null) return region;
        }
        return null;
    }

    @Override
    public boolean isInRegion(Location loc, String regionID) {
        for (ProtectedRegion region : getRegions(loc)) {
            if (region.getId().equalsIgnoreCase(regionID))
                return true;
        }
        return false;
    }

    @Override
    public ProtectedRegion getRegion(String regionID, World world) {
        RegionManager manager = container().get(BukkitAdapter.adapt(world));
        return manager == null ? null : manager.getRegion(regionID);
    }

    @Override
    public Map<String, ProtectedRegion> getRegions() {
        Map<String, ProtectedRegion> regions = new HashMap<>();
        for (World world : Bukkit.getWorlds()) {
            regions.putAll(getRegions(world));
        }
        return regions;
    }

    @Override
    public Map<String, ProtectedRegion> getRegions(World world) {
        return Objects.requireNonNull(container().get(BukkitAdapter.adapt(world))).getRegions();
    }

    @Override
    public ApplicableRegionSet getRegions(Location loc) {
        return container().createQuery().getApplicableRegions(BukkitAdapter.adapt(loc));
    }

    @Override
    public List<Player> getPlayersInRegion(String regionID) {
        List<Player> players = new ArrayList<>();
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
            if (wgPlayer.getRegions().contains(protectedRegion))
                players.add(wgPlayer.getPlayer());
        }
        return players;
    }
}
