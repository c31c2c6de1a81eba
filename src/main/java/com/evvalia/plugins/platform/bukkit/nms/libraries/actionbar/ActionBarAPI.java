package com.evvalia.plugins.platform.bukkit.nms.libraries.actionbar;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Sends action bar messages. Each message is announced first with an {@link ActionBarMessageEvent},
 * and a cancelled event is not sent.
 */
public class ActionBarAPI {

    private static boolean ready;

    public void setup() {
        ready = true;
    }

    public static void sendActionBar(Player player, String message) {
        if (!ready || player == null || !player.isOnline()) {
            return;
        }
        ActionBarMessageEvent event = new ActionBarMessageEvent(player, message);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(event.getMessage()));
        }
    }
}
