package com.evvalia.plugins.platform.bukkit.nms.libraries.actionbar;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Event for an action bar message; listeners may replace the text or set cancelled.
 */
public class ActionBarMessageEvent extends Event {

  /**
   * Bukkit needs one HandlerList per event class, reachable through the static getHandlerList.
   */
  private static final HandlerList handlers = new HandlerList();

  private final Player player;
  /**
   * Not final so listeners can rewrite it.
   */
  private String message;

  private boolean cancelled = false;

  public ActionBarMessageEvent(Player player, String message) {
    this.player = player;
    this.message = message;
  }

  public static HandlerList getHandlerList() {
    return handlers;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Player getPlayer() {
    return player;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  @Override
  public HandlerList getHandlers() {
    return handlers;
  }
}
