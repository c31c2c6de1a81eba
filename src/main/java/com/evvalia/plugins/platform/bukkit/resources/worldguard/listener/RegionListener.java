/*
 * Feeds player join, move, teleport and quit events into WorldGuardEvents, which keeps the
 * player's tracked regions. A join creates a WorldGuardPlayer and stores it in the shared player
 * cache by UUID before the first update. Moves and teleports look that entry up and update only
 * when it exists. A quit runs one last update and then removes the entry, so the entry must still
 * be cached when the DISCONNECT update runs.
 */
package com.evvalia.plugins.platform.bukkit.resources.worldguard.listener;

import com.evvalia.plugins.platform.bukkit.resources.worldguard.WorldGuardEvents;
import com.evvalia.plugins.platform.bukkit.resources.worldguard.events.MovementWay;
import com.evvalia.plugins.platform.bukkit.resources.worldguard.objects.WorldGuardPlayer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Keeps each player's regions up to date: tracking starts on join, follows moves and teleports, and
 * stops on quit.
 */
public class RegionListener implements Listener {

    private final WorldGuardEvents worldGuardEvents;

    public RegionListener(WorldGuardEvents worldGuardEvents) {
        this.worldGuardEvents = worldGuardEvents;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        WorldGuardPlayer worldGuardPlayer = new WorldGuardPlayer(event.getPlayer());
        worldGuardEvents.getPlayerCache().put(event.getPlayer().getUniqueId(), worldGuardPlayer);
        // The player has not moved yet, so the current location is passed both as destination and
        // as origin.
        worldGuardEvents.updateRegions(worldGuardPlayer, MovementWay.SPAWN, event.getPlayer().getLocation(), event.getPlayer().getLocation(), event);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        // A teleport event is also a PlayerMoveEvent; returning here keeps it from being handled
        // as MOVE, since onTeleport handles it as TELEPORT.
        if (event instanceof PlayerTeleportEvent) {
            return;
        }
        update(MovementWay.MOVE, event);
    }

    @EventHandler
    public void onTeleport(PlayerTeleportEvent event) {
        update(MovementWay.TELEPORT, event);
    }

    private void update(MovementWay way, PlayerMoveEvent event) {
        WorldGuardPlayer worldGuardPlayer = worldGuardEvents.getPlayer(event.getPlayer().getUniqueId());
        // Players not in the cache are skipped, and so is a movement another listener already
        // cancelled.
        if (worldGuardPlayer != null && !event.isCancelled()) {
            // updateRegions takes the destination before the origin, hence getTo ahead of getFrom.
            worldGuardEvents.updateRegions(worldGuardPlayer, way, event.getTo(), event.getFrom(), event);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        WorldGuardPlayer worldGuardPlayer = worldGuardEvents.getPlayer(event.getPlayer().getUniqueId());
        if (worldGuardPlayer != null) {
            worldGuardEvents.updateRegions(worldGuardPlayer, MovementWay.DISCONNECT, event.getPlayer().getLocation(), event.getPlayer().getLocation(), event);
            worldGuardEvents.getPlayerCache().invalidate(event.getPlayer().getUniqueId());
        }
    }
}
