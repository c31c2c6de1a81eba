package com.evvalia.plugins.platform.bukkit.resources.chatty.util;

import org.bukkit.ChatColor;

public class TextUtil {

    /** Turns '&amp;' colour codes into the game's colour codes. */
    public static String stylish(String text) {
        return text == null ? null : ChatColor.translateAlternateColorCodes('&', text);
    }
}
