/*
 * Checks that ActionBarAPI sends text to a player's action bar and that a listener that cancels
 * the ActionBarMessageEvent stops the send, with the StandInPlayer's sendMessage overridden to
 * record what arrives.
 */
package com.evvalia.plugins.platform.bukkit.nms.libraries.actionbar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import stubs.StandInPlayer;

class ActionBarAPITest {

    @Test
    void theTextGoesToTheActionBarUnlessAListenerCancelsIt() {
        List<String> received = new ArrayList<>();
        StandInPlayer player = new StandInPlayer("Alex", UUID.randomUUID(), null) {
            @Override
            public void sendMessage(String message) {
                // Colour codes are stripped so that the assertion compares plain text only.
                received.add(ChatColor.stripColor(message));
            }
        };
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onMessage(ActionBarMessageEvent event) {
                // Cancels only messages that begin with "secret", so "Hello" goes through and
                // "secret" is held back.
                event.setCancelled(event.getMessage().startsWith("secret"));
            }
        }, null);
        new ActionBarAPI().setup();

        ActionBarAPI.sendActionBar(player, "Hello");
        ActionBarAPI.sendActionBar(player, "secret");

        assertEquals(List.of("ACTION_BAR: Hello"), received);
    }
}
