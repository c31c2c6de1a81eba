/*
 * Final cancelable event holding a Player and a CacheUser set in the constructor, read back
 * through a Lombok getter and a hand-written one.
 */
package com.evvalia.core.platform.bukkit.cache;

import com.evvalia.plugins.platform.bukkit.BukkitCancelableEvent;

import lombok.Getter;

import org.bukkit.entity.Player;

public final class CacheUserUnloadEvent extends BukkitCancelableEvent {

  private Player player;
  @Getter private CacheUser cacheUser;

  public CacheUserUnloadEvent(Player player, CacheUser cacheUser) {
    super(false);
    this.player = player;
    this.cacheUser = cacheUser;
  }

  public Player getPlayer() {
    return player;
  }
}
