/*
 * A cancellable-style Bukkit event that carries a player with a title and subtitle that listeners
 * may rewrite. Listeners can also flag it cancelled, and whoever fires it then reads the fields
 * back. The constructor is package-private, so only this package creates it.
 */
package com.evvalia.plugins.platform.bukkit.nms.libraries.title;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

@SuppressWarnings("unused")
public class TitleSendEvent extends Event {
    /**
     * One list shared by every instance, returned by both getHandlerList and getHandlers, as
     * Bukkit's event dispatch expects.
     */
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private String title;
    private String subtitle;

    TitleSendEvent(Player player, String title, String subtitle) {
        this.player = player;
        this.title = title;
        this.subtitle = subtitle;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Player getPlayer() {
        return player;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Starts false. The class does not implement Cancellable, so only code that reads this flag
     * acts on it.
     */
    private boolean cancelled = false;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public HandlerList getHandlers() {
        return handlers;
    }
}
