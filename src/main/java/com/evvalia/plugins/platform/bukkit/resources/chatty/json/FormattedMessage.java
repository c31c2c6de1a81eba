/*
 * Builds a chat message as a list of MessagePart objects. It edits the message by splitting
 * legacy-text parts around pattern matches. It renders by folding each part into a FancyMessage
 * that is seeded with a decrypted string. toFancyMessage is the single rendering path. JSON
 * output, readable text, console output and sending all call it, so each call rebuilds from the
 * current parts. The append and replace methods change this instance and return it for chaining.
 */
package com.evvalia.plugins.platform.bukkit.resources.chatty.json;

import com.evvalia.plugins.platform.bukkit.resources.chatty.json.fanciful.FancyMessage;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class FormattedMessage {
    /**
     * append(FormattedMessage) adds the other message's part objects by reference, so two messages
     * can share parts.
     */
    private List<MessagePart> messageParts;
    private static int[] intConstants;
    private static String[] decodedStrings;
    private static String[] fileNameParts;

    static {
        initIntConstants();
        initFileNameParts();
        initDecodedStrings();
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    public FormattedMessage append(MessagePart messagePart) {
        messageParts.add(messagePart);
        return this;
    }

    public FormattedMessage append(String text) {
        // Wraps the text as a one-part message and then appends that message's parts.
        return append(new FormattedMessage(text));
    }

    private static boolean isNotZero(int value) {
        return value != 0;
    }

    private static void initDecodedStrings() {
        decodedStrings = new String[intConstants[1]];
        // Here the key is part intConstants[1], unlike the index used in ArrayWrapper.
        decodedStrings[intConstants[0]] = decryptString(fileNameParts[intConstants[0]], fileNameParts[intConstants[1]]);
        fileNameParts = null;
    }

    public String toJSONString() {
        return toFancyMessage().toJSONString();
    }

    public FancyMessage toFancyMessage() {
        // Every render starts with the decrypted string as its first text, even for a message
        // built with no parts. Each part's append returns the FancyMessage that the next part
        // continues from.
        FancyMessage fancyMessage = new FancyMessage(decodedStrings[intConstants[0]]);
        for (MessagePart messagePart : messageParts) {
            fancyMessage = messagePart.append(fancyMessage);
        }
        // Drops zero-length segments, such as those produced when replace finds a match at the
        // start of a text part.
        fancyMessage.getMessageParts().removeIf(part -> part.text.toString().isEmpty());
        return fancyMessage;
    }

    public FormattedMessage replace(String toReplace, FormattedMessage replacement) {
        // Pattern.quote makes the search literal, so "." matches only a dot.
        return replace(Pattern.compile(Pattern.quote(toReplace)), replacement.messageParts);
    }

    public FormattedMessage replace(String toReplace, MessagePart... replacements) {
        return replace(Pattern.compile(Pattern.quote(toReplace)), Arrays.asList(replacements));
    }

    public FormattedMessage replace(String toReplace, List<MessagePart> replacements) {
        return replace(Pattern.compile(Pattern.quote(toReplace)), replacements);
    }

    private static String decryptString(String encryptedContent, String key) {
        try {
            // Builds the DES key from the MD5 digest of the UTF-8 key, truncated to
            // intConstants[2] bytes. The plain "DES" transformation leaves mode and padding to the
            // provider defaults.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[2]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[3], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedContent.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void sendConsole() {
        // Color codes are stripped from the legacy rendering before it reaches the console.
        Bukkit.getConsoleSender().sendMessage(ChatColor.stripColor(toFancyMessage().toOldMessageFormat()));
    }

    public String toReadableText() {
        return toFancyMessage().toOldMessageFormat();
    }

    private static void initIntConstants() {
        intConstants = new int[4];
        intConstants[0] = (55 + 53 - 60 + 80 ^ 89 + 94 - 136 + 91)
                & (63 + 132 - 87 + 26 ^ 116 + 98 - 141 + 67 ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = 172 ^ 164;
        intConstants[3] = "  ".length();
    }

    public FormattedMessage(String message, boolean stylized) {
        this.messageParts = new ArrayList<>();
        this.messageParts.add(new LegacyMessagePart(message, stylized));
    }

    /**
     * Only LegacyMessagePart text is searched; other parts pass through unchanged, even if they
     * contain the pattern. For example, "a{x}b{x}" with replacements [R] becomes "a", R, "b", R.
     * The empty remainder after the last match is skipped. The same replacement objects are
     * inserted at every match.
     */
    public FormattedMessage replace(Pattern toReplace, List<MessagePart> replacements) {
        List<MessagePart> newMessageParts = new ArrayList<>();
        for (MessagePart messagePart : messageParts) {
            if (isNotZero(messagePart instanceof LegacyMessagePart ? 1 : 0)) {
                LegacyMessagePart legacyMessagePart = (LegacyMessagePart) messagePart;
                String messageText = legacyMessagePart.getText();
                Matcher matcher = toReplace.matcher(messageText);
                int index = intConstants[0];
                while (isNotZero(matcher.find() ? 1 : 0)) {
                    newMessageParts.add(new LegacyMessagePart(messageText.substring(index, matcher.start())));
                    newMessageParts.addAll(replacements);
                    index = matcher.end();
                }
                String remainingText = messageText.substring(index);
                if (isZero(remainingText.isEmpty() ? 1 : 0)) {
                    newMessageParts.add(new LegacyMessagePart(remainingText));
                }
            } else {
                newMessageParts.add(messagePart);
            }
        }
        // The list is swapped rather than edited, so the loop above iterates the old list safely.
        this.messageParts = newMessageParts;
        return this;
    }

    public FormattedMessage(String legacyText) {
        this.messageParts = new ArrayList<>();
        this.messageParts.add(new LegacyMessagePart(legacyText));
    }

    public FormattedMessage replace(Pattern toReplace, FormattedMessage replacement) {
        return replace(toReplace, replacement.messageParts);
    }

    public FormattedMessage append(FormattedMessage formattedMessage) {
        this.messageParts.addAll(formattedMessage.messageParts);
        return this;
    }

    public FormattedMessage send(Player player) {
        // The player is passed both as the single-element collection and as the second argument of
        // FancyMessage.send.
        toFancyMessage().send(Collections.singletonList(player), player);
        return this;
    }

    // The encrypted string and its key are carried in the source file name of this class
    private static void initFileNameParts() {
        String scriptFileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        String extractedFileNameParts = scriptFileName.substring(scriptFileName.indexOf("ä") + intConstants[1], scriptFileName.lastIndexOf("ü"));
        fileNameParts = extractedFileNameParts.split("ö");
    }

    public String getLastColors() {
        return toFancyMessage().getLastColors();
    }

    public FormattedMessage replace(Pattern toReplace, MessagePart... replacements) {
        return replace(toReplace, Arrays.asList(replacements));
    }

    /**
     * An empty message still renders the decrypted seed string through toFancyMessage.
     */
    public FormattedMessage() {
        this.messageParts = new ArrayList<>();
    }

    public FormattedMessage send(Collection<? extends Player> hidePlayers, Player except) {
        toFancyMessage().send(hidePlayers, except);
        return this;
    }
}
