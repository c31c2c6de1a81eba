package com.evvalia.plugins.platform.bukkit.nms.compatibility;

import com.evvalia.plugins.platform.bukkit.nms.interfaces.INMS;
import com.evvalia.plugins.platform.bukkit.nms.libraries.actionbar.ActionBarAPI;
import com.evvalia.plugins.platform.bukkit.nms.libraries.title.TitleAPI;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Binding for 1.8 servers. It supports titles, the tab header and the action bar; boss bar calls
 * are accepted and dropped.
 */
public class NMSv1_8_R3 implements INMS {
  @Override
  public void onPlayerJoin(PlayerJoinEvent event) {
  }

  @Override
  public void onPlayerQuit(PlayerQuitEvent event) {
    // Goes through TitleAPI, so this does nothing if TitleAPI.setup has not run.
    TitleAPI.clearTitle(event.getPlayer());
  }

  @Override
  public void setup() {
    // Both setups must run before any send; until then TitleAPI calls return silently.
    new TitleAPI().setup();
    new ActionBarAPI().setup();
  }

  @Override
  public void sendBossBar(Player player, String message) {
  }

  @Override
  public void sendBossBar(Player player, String message, int seconds) {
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
    // 20 ticks each: one second fade in, one second shown, one second fade out.
    TitleAPI.sendTitle(player, title, subtitle, 20, 20, 20);
  }
}
