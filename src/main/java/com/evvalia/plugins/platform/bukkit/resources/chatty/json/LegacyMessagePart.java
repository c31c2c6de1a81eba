package com.evvalia.plugins.platform.bukkit.resources.chatty.json;

import com.evvalia.plugins.platform.bukkit.resources.chatty.json.fanciful.FancyMessage;
import com.evvalia.plugins.platform.bukkit.resources.chatty.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

/**
 * Text with legacy colour codes. The converter splits it into runs that share one colour and set
 * of styles, and gives each run that colour and those styles.
 */
public class LegacyMessagePart implements MessagePart {

    private final String text;
    private final boolean stylized;
    private ChatColor color;
    private final List<ChatColor> styles = new ArrayList<>();

    public LegacyMessagePart(String text) {
        this(text, true);
    }

    /** @param stylized whether '&amp;' codes in the text still have to be turned into colours */
    public LegacyMessagePart(String text, boolean stylized) {
        this.text = text;
        this.stylized = stylized;
    }

    public String getText() {
        return text;
    }

    public ChatColor getColor() {
        return color;
    }

    public void setColor(ChatColor color) {
        this.color = color;
    }

    public List<ChatColor> getStyles() {
        return styles;
    }

    @Override
    public FancyMessage append(FancyMessage fancyMessage) {
        String fullText = fancyMessage.getLastColors() + (stylized ? TextUtil.stylish(text) : text);
        LegacyConverter.getMessageParts(fullText).forEach(fancyMessage::then);
        return fancyMessage;
    }
}
