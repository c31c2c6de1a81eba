package com.evvalia.plugins.platform.bukkit.nms.libraries.title;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Event for a tab header and footer; listeners may change either text or set cancelled.
 */
public class TabTitleSendEvent extends Event {

  /**
   * Bukkit needs one HandlerList per event class, returned by the static getHandlerList.
   */
  private static final HandlerList handlers = new HandlerList();

  private final Player player;
  private String header;
  private String footer;

  private boolean cancelled = false;

  /**
   * Package-private, so only the title package creates it.
   */
  TabTitleSendEvent(Player player, String header, String footer) {
    this.player = player;
    this.header = header;
    this.footer = footer;
  }

  public static HandlerList getHandlerList() {
    return handlers;
  }

  public String getHeader() {
    return header;
  }

  public void setHeader(String header) {
    this.header = header;
  }

  public String getFooter() {
    return footer;
  }

  public void setFooter(String footer) {
    this.footer = footer;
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
