/*
 * Non-cancellable counterpart to RegionEnterEvent. It adds nothing to RegionEvent, so it carries
 * the same data and uses the handler list declared there.
 */
package com.evvalia.plugins.platform.bukkit.resources.worldguard.events;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class RegionEnteredEvent extends RegionEvent {

    public RegionEnteredEvent(ProtectedRegion region, Player player, MovementWay movement, PlayerEvent parentEvent, Location from, Location to) {
        super(region, player, movement, parentEvent, from, to);
    }

}
