package com.evvalia.plugins.platform.bukkit.nms.compatibility;

import com.evvalia.plugins.platform.bukkit.nms.interfaces.INMS;
import com.evvalia.plugins.platform.bukkit.nms.libraries.actionbar.ActionBarAPI;
import com.evvalia.plugins.platform.bukkit.nms.libraries.bossbar.LeafBossBarAPI;
import com.evvalia.plugins.platform.bukkit.nms.libraries.title.TitleAPI;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Binding for versions above 1.8, adding boss bars to the 1.8 feature set.
 */
public class NMSvHigh implements INMS {
  @Override
  public void onPlayerJoin(PlayerJoinEvent event) {
  }

  @Override
  public void onPlayerQuit(PlayerQuitEvent event) {
    TitleAPI.clearTitle(event.getPlayer());
  }

  @Override
  public void setup() {
    new TitleAPI().setup();
    new ActionBarAPI().setup();
    // Constructing LeafBossBarAPI loads the class, so its version check runs here and not at the
    // first message.
    new LeafBossBarAPI().setup();
  }

  @Override
  public void sendBossBar(Player player, String message) {
    // Shown for the default five seconds.
    LeafBossBarAPI.setMessage(player, message);
  }

  @Override
  public void sendBossBar(Player player, String message, int seconds) {
    // Each call adds a new bar; earlier bars stay until their own timers end.
    LeafBossBarAPI.setMessage(player, message, seconds);
  }

  @Override
  public void sendActionBar(Player player, String message) {
    ActionBarAPI.sendActionBar(player, message);
  }

  @Override
  public void sendTab(Player player, String header, String footer) {
    TitleAPI.sendTabTitle(player, header, footer);
  }

  @Override
  public void sendTitle(Player player, String title, String subtitle) {
    // 20 ticks each, so the title is on screen for about three seconds in total.
    TitleAPI.sendTitle(player, title, subtitle, 20, 20, 20);
  }
}
