package com.evvalia.plugins.platform.bukkit.resources.chatty.json.fanciful;

import com.evvalia.plugins.platform.bukkit.resources.chatty.json.LegacyMessagePart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * A chat message in the game's JSON form: parts with a colour, styles, a click action and a hover
 * tooltip. Click and hover settings apply to the latest part.
 */
public class FancyMessage {

    private final List<Part> messageParts = new ArrayList<>();

    public FancyMessage(String firstPartText) {
        Part part = new Part();
        part.text = firstPartText == null ? "" : firstPartText;
        messageParts.add(part);
    }

    /** Starts a new part with the text, colour and styles of a legacy run. */
    public FancyMessage then(LegacyMessagePart legacyPart) {
        Part part = new Part();
        part.text = legacyPart.getText();
        part.color = legacyPart.getColor();
        part.styles.addAll(legacyPart.getStyles());
        messageParts.add(part);
        return this;
    }

    public FancyMessage command(String command) {
        return onClick("run_command", command);
    }

    public FancyMessage suggest(String command) {
        return onClick("suggest_command", command);
    }

    public FancyMessage link(String url) {
        return onClick("open_url", url);
    }

    /** Shows the lines, one under the other, when the latest part is hovered. */
    public FancyMessage formattedTooltip(List<FancyMessage> lines) {
        JsonArray extra = new JsonArray();
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                extra.add(textObject("\n"));
            }
            lines.get(i).messageParts.forEach(part -> extra.add(part.toJson()));
        }
        JsonObject value = textObject("");
        value.add("extra", extra);
        latest().hoverValue = value;
        return this;
    }

    public List<Part> getMessageParts() {
        return messageParts;
    }

    /** The colour and style codes that the latest part ends with. */
    public String getLastColors() {
        Part part = latest();
        StringBuilder codes = new StringBuilder(part.color == null ? "" : part.color.toString());
        part.styles.forEach(codes::append);
        return codes.toString();
    }

    public String toJSONString() {
        JsonObject root = textObject("");
        JsonArray extra = new JsonArray();
        messageParts.forEach(part -> extra.add(part.toJson()));
        root.add("extra", extra);
        return root.toString();
    }

    /** The message as plain legacy text, without click or hover actions. */
    public String toOldMessageFormat() {
        StringBuilder text = new StringBuilder();
        for (Part part : messageParts) {
            if (part.color != null) {
                text.append(part.color);
            }
            part.styles.forEach(text::append);
            text.append(part.text);
        }
        return text.toString();
    }

    /** Sends the message, with its click and hover actions, to each player; sender is who it is sent for. */
    public void send(Collection<? extends Player> players, Player sender) {
        BaseComponent[] components = ComponentSerializer.parse(toJSONString());
        players.forEach(player -> player.spigot().sendMessage(components));
    }

    private FancyMessage onClick(String action, String value) {
        latest().clickAction = action;
        latest().clickValue = value;
        return this;
    }

    private Part latest() {
        return messageParts.get(messageParts.size() - 1);
    }

    private static JsonObject textObject(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("text", text);
        return object;
    }

    /** One part of the message. */
    public static class Part {

        public String text;
        public ChatColor color;
        public final List<ChatColor> styles = new ArrayList<>();
        public String clickAction;
        public String clickValue;
        public JsonObject hoverValue;

        JsonObject toJson() {
            JsonObject object = textObject(text);
            if (color != null) {
                object.addProperty("color", color.name().toLowerCase());
            }
            styles.forEach(style -> object.addProperty(style == ChatColor.MAGIC ? "obfuscated" : style == ChatColor.UNDERLINE ? "underlined" : style.name().toLowerCase(), true));
            if (clickAction != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", clickAction);
                click.addProperty("value", clickValue);
                object.add("clickEvent", click);
            }
            if (hoverValue != null) {
                JsonObject hover = new JsonObject();
                hover.addProperty("action", "show_text");
                hover.add("value", hoverValue);
                object.add("hoverEvent", hover);
            }
            return object;
        }
    }
}
