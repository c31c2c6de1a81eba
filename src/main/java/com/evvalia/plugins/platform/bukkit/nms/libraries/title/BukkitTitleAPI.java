package com.evvalia.plugins.platform.bukkit.nms.libraries.title;

import org.bukkit.entity.Player;

/**
 * Uses the Bukkit player methods directly; fade times are in ticks.
 */
class BukkitTitleAPI implements InternalTitleAPI {
  @Override
  public void sendTabTitle(Player player, String header, String footer) {
    player.setPlayerListHeaderFooter(header, footer);
  }

  @Override
  public void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
    player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
  }
}
