package com.evvalia.plugins.platform.bukkit.nms.libraries.bossbar;

import com.evvalia.core.platform.bukkit.EvvaLia;
import com.evvalia.plugins.platform.bukkit.BukkitVersion;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class LeafBossBarAPI {
  /**
   * Empty: calling it loads the class and runs the version check below.
   */
  public void setup() {}

  private static boolean flagsEnabled;

  static {
    // Boss bars are only shown on versions other than 1.8
    if (BukkitVersion.getCurrentVersion() != BukkitVersion.v1_8) {
      flagsEnabled = true;
    } else {
      flagsEnabled = false;
    }
  }

  public static void setMessage(Player player, String message) {
    // The default of 5 seconds is 100 ticks.
    setMessage(player, message, 5);
  }

  public static void setMessage(Player player, String message, int seconds) {
    if (flagsEnabled) {
      // A new bar for each call; nothing keeps hold of it except the removal task.
      final BossBar bar = Bukkit.createBossBar(message, BarColor.PURPLE, BarStyle.SOLID, new BarFlag[0]);

      bar.addPlayer(player);

      // The delay is 20 ticks per second, e.g. 5 seconds is 100 ticks; the long multiply keeps
      // large values from overflowing int.
      Bukkit.getScheduler().runTaskLater(EvvaLia.getPluginLoader().getJavaPlugin(), new Runnable() {

        @Override
        public void run() {
          bar.removeAll();
          bar.hide();
        }
      }, 20L * seconds);
    }
  }
}
