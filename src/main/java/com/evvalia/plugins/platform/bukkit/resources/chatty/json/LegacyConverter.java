/*
 * Walks the string once, gathering plain characters into a buffer. Each valid section-sign code
 * first closes the buffered text as a part carrying the colour and styles then in force. It then
 * updates them: reset clears both, a style is added once, and a colour replaces the colour and
 * drops every style.
 */
package com.evvalia.plugins.platform.bukkit.resources.chatty.json;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

/**
 * Splits text with section-sign colour codes into runs of one colour and set of styles.
 */
public class LegacyConverter {

    public static List<LegacyMessagePart> getMessageParts(String legacyText) {
        List<LegacyMessagePart> parts = new ArrayList<>();
        ChatColor color = null;
        List<ChatColor> styles = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < legacyText.length(); i++) {
            char c = legacyText.charAt(i);
            // A section sign at the very end, or one followed by an unknown code character, is
            // kept as literal text.
            ChatColor code = c == ChatColor.COLOR_CHAR && i + 1 < legacyText.length() ? ChatColor.getByChar(legacyText.charAt(i + 1)) : null;
            if (code == null) {
                text.append(c);
                continue;
            }
            i++;
            if (text.length() > 0) {
                parts.add(part(text.toString(), color, styles));
                text.setLength(0);
            }
            if (code == ChatColor.RESET) {
                color = null;
                styles.clear();
            } else if (isStyle(code)) {
                if (!styles.contains(code)) {
                    styles.add(code);
                }
            } else {
                // A colour code ends the styles before it, as in the game.
                color = code;
                styles.clear();
            }
        }
        // Input that is empty or holds only codes still yields one empty part, so callers always
        // get at least one.
        if (text.length() > 0 || parts.isEmpty()) {
            parts.add(part(text.toString(), color, styles));
        }
        return parts;
    }

    public static boolean isStyle(ChatColor code) {
        // Relies on ChatColor's declaration order, where MAGIC and the formatting codes come after
        // the colours; RESET is excluded.
        return code.ordinal() >= ChatColor.MAGIC.ordinal() && code != ChatColor.RESET;
    }

    private static LegacyMessagePart part(String text, ChatColor color, List<ChatColor> styles) {
        LegacyMessagePart part = new LegacyMessagePart(text, false);
        part.setColor(color);
        // Copies the styles because the caller keeps clearing and reusing its own list.
        part.getStyles().addAll(styles);
        return part;
    }
}
