package com.evvalia.plugins.platform.bukkit.nms.libraries.title;

import org.bukkit.entity.Player;

interface InternalTitleAPI {
  void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut);

  default void clearTitle(Player player) {
    sendTitle(player, "", "", '\u0000', '\u0000', '\u0000');
  }

  void sendTabTitle(Player player, String header, String footer);
}
