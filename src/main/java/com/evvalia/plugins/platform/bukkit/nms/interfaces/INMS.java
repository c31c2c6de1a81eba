package com.evvalia.plugins.platform.bukkit.nms.interfaces;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Version-specific display calls. Call setup before the send methods, which may do nothing until
 * it has run.
 */
public interface INMS {
  void onPlayerJoin(PlayerJoinEvent event);

  void onPlayerQuit(PlayerQuitEvent event);

  void setup();

  void sendBossBar(Player player, String message);

  /**
   * seconds sets how long the bar stays, where boss bars are supported.
   */
  void sendBossBar(Player player, String message, int seconds);

  void sendActionBar(Player player, String message);

  void sendTab(Player player, String header, String footer);

  void sendTitle(Player player, String title, String subtitle);
}
