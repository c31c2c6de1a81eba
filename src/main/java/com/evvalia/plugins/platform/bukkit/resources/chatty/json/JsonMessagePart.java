/*
 * A message part that carries text plus an optional click command, suggested text, link and
 * tooltip. Its builder setters return this. When rendered, the text is prefixed with the colors
 * active at the end of the FancyMessage so far and passed through TextUtil.stylish. It is then
 * split into legacy parts, and each non-null action is attached after every one of those parts.
 */
package com.evvalia.plugins.platform.bukkit.resources.chatty.json;

import com.evvalia.plugins.platform.bukkit.resources.chatty.json.fanciful.FancyMessage;
import com.evvalia.plugins.platform.bukkit.resources.chatty.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class JsonMessagePart implements MessagePart {
    private final String text;
    private String command;
    private String suggest;
    private String link;
    /**
     * Stays null until tooltip receives a non-empty list.
     */
    private List<FancyMessage> tooltip;

    public JsonMessagePart link(String link) {
        this.link = link;
        return this;
    }

    private static boolean isNotZero(int value) {
        return value != 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    public JsonMessagePart suggest(String suggest) {
        this.suggest = suggest;
        return this;
    }

    public JsonMessagePart(String text) {
        this.text = text;
    }

    @Override
    public FancyMessage append(FancyMessage fancyMessage) {
        // Prefixing the last colors carries formatting across the part boundary.
        String fullText = fancyMessage.getLastColors() + TextUtil.stylish(text);
        List<LegacyMessagePart> legacyMessageParts = LegacyConverter.getMessageParts(String.valueOf(fullText));
        legacyMessageParts.forEach(legacyMessagePart -> {
            // The action calls follow then(legacyMessagePart), so they are made after each split
            // part is added rather than once for the whole text.
            fancyMessage.then(legacyMessagePart);
            if (isNotNull(command)) {
                fancyMessage.command(command);
            }
            if (isNotNull(suggest)) {
                fancyMessage.suggest(suggest);
            }
            if (isNotNull(link)) {
                fancyMessage.link(link);
            }
            if (isNotNull(tooltip)) {
                fancyMessage.formattedTooltip(tooltip);
            }
        });
        return fancyMessage;
    }

    public JsonMessagePart command(String command) {
        this.command = command;
        return this;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    public JsonMessagePart tooltip(List<String> tooltip) {
        // An empty list leaves any earlier tooltip in place, and a null list throws. Each line
        // goes through FormattedMessage, so legacy codes render and each line is seeded with the
        // decrypted string.
        if (isZero(tooltip.isEmpty() ? 1 : 0)) {
            List<FancyMessage> newTooltip = new ArrayList<>();
            for (String line : tooltip) {
                newTooltip.add(new FormattedMessage(line).toFancyMessage());
            }
            this.tooltip = newTooltip;
        }
        return this;
    }
}
