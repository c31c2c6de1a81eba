/*
 * Bukkit player event describing a region crossing. It records the region, the MovementWay, the
 * Bukkit event that triggered it, and the from and to locations, all fixed at construction. A
 * single static HandlerList serves this class and both subclasses, because neither declares its
 * own getHandlerList.
 */
package com.evvalia.plugins.platform.bukkit.resources.worldguard.events;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class RegionEvent extends PlayerEvent {

    /**
     * Bukkit expects the static getHandlerList and the instance getHandlers to return this same
     * list.
     */
    private static final HandlerList handlerList = new HandlerList();
    private final ProtectedRegion region;
    private final MovementWay movement;
    /**
     * Public as well as exposed through getParentEvent, so listeners can inspect the triggering
     * Bukkit event.
     */
    public final PlayerEvent parentEvent;
    private final Location from;
    private final Location to;

    public Location getFrom() {
        return from;
    }

    public PlayerEvent getParentEvent() {
        return parentEvent;
    }

    public RegionEvent(ProtectedRegion region, Player player, MovementWay movement, PlayerEvent parentEvent, Location from, Location to) {
        super(player);
        this.region = region;
        this.movement = movement;
        this.parentEvent = parentEvent;
        this.to = to;
        this.from = from;
    }

    public Location getTo() {
        return to;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    public ProtectedRegion getRegion() {
        return region;
    }

    public MovementWay getMovementWay() {
        return movement;
    }

    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }

}
