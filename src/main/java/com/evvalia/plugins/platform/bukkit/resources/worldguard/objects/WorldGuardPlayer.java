package com.evvalia.plugins.platform.bukkit.resources.worldguard.objects;

import com.evvalia.plugins.platform.bukkit.resources.worldguard.WorldGuardEvents;
import com.evvalia.plugins.platform.bukkit.resources.worldguard.events.MovementWay;
import com.evvalia.plugins.platform.bukkit.resources.worldguard.events.RegionEnterEvent;
import com.evvalia.plugins.platform.bukkit.resources.worldguard.events.RegionEnteredEvent;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

/**
 * The regions a player is in, kept up to date as the player moves.
 */
public class WorldGuardPlayer {

    private final Player player;
    private final Set<ProtectedRegion> regions = new HashSet<>();

    public WorldGuardPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public Set<ProtectedRegion> getRegions() {
        return regions;
    }

    /**
     * Calls a RegionEnterEvent for each region at movedTo that the player was not in. If one is
     * cancelled, the movement is cancelled too, where it can be, and nothing changes. Otherwise the
     * regions become those at movedTo, and a RegionEnteredEvent follows for each new one.
     *
     * @return whether the movement was cancelled
     */
    public boolean updateRegions(MovementWay way, Location movedTo, Location movedFrom, PlayerEvent event) {
        Set<ProtectedRegion> now = new HashSet<>();
        if (way != MovementWay.DISCONNECT) {
            WorldGuardEvents.getInstance().getSimpleWorldGuardAPI().getRegions(movedTo).forEach(now::add);
        }
        Set<ProtectedRegion> entered = new HashSet<>(now);
        entered.removeAll(regions);
        for (ProtectedRegion region : entered) {
            RegionEnterEvent enterEvent = new RegionEnterEvent(region, player, way, event, movedFrom, movedTo);
            Bukkit.getPluginManager().callEvent(enterEvent);
            if (enterEvent.isCancelled()) {
                if (event instanceof Cancellable) {
                    ((Cancellable) event).setCancelled(true);
                }
                return true;
            }
        }
        regions.clear();
        regions.addAll(now);
        entered.forEach(region -> Bukkit.getPluginManager().callEvent(new RegionEnteredEvent(region, player, way, event, movedFrom, movedTo)));
        return false;
    }
}
