/*
 * Checks that a JsonMessagePart splits "&"-coded text into one FancyMessage part per colour
 * change, gives each of those parts its click command and carries on the colour of the legacy part
 * before it.
 */
package com.evvalia.plugins.platform.bukkit.resources.chatty.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evvalia.plugins.platform.bukkit.resources.chatty.json.fanciful.FancyMessage;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;

class JsonMessagePartTest {

    @Test
    void everyColouredSegmentGetsTheCommandAndKeepsTheColourBefore() {
        FancyMessage message = new FancyMessage("");
        new LegacyMessagePart("&eSee ").append(message);
        new JsonMessagePart("&lthe &cdocs").command("/help").append(message);

        // The test expects index 0 to be the empty part the message was created with and index 1
        // to be "See ", so the JSON segments sit at 2 and 3.
        FancyMessage.Part the = message.getMessageParts().get(2);
        FancyMessage.Part docs = message.getMessageParts().get(3);
        assertEquals("the ", the.text);
        // "&l" sets only a style, so "the " keeps the yellow of "&eSee ".
        assertEquals(ChatColor.YELLOW, the.color);
        assertEquals(ChatColor.BOLD, the.styles.get(0));
        assertEquals("/help", the.clickValue);
        assertEquals("docs", docs.text);
        assertEquals(ChatColor.RED, docs.color);
        assertEquals("/help", docs.clickValue);
        assertEquals(ChatColor.YELLOW + "See " + ChatColor.YELLOW + ChatColor.BOLD + "the " + ChatColor.RED + "docs", message.toOldMessageFormat());
    }
}
