/*
 * Base for cancellable Bukkit events, which are synchronous unless constructed with true and
 * record when they were created.
 */
package com.evvalia.plugins.platform.bukkit;

import javax.annotation.Nonnull;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class BukkitCancelableEvent extends Event implements Cancellable {

    /**
     * Set from System.nanoTime at construction, so it only serves for measuring elapsed time, not
     * wall-clock time.
     */
    public final long start = System.nanoTime();
    protected boolean cancelled;
    /**
     * One list belongs to the base class, so every subclass shares it through getHandlers and the
     * static getHandlerList that Bukkit looks up.
     */
    private final static HandlerList handlerList = new HandlerList();

    @Nonnull
    public HandlerList getHandlers() {
        return BukkitCancelableEvent.getHandlerList();
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    public BukkitCancelableEvent(boolean async) {
        super(async);
    }

    public BukkitCancelableEvent() {
        super(false);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
