/*
 * Implements a help subcommand: with no arguments it prints a fixed usage block, and with a plugin
 * name it finds that loaded plugin and prints its name, status and version, then one line per
 * registered command. All text comes from the static messages array, which the static initializer
 * fills at class load by reading key parts from this class's source file name and passing each
 * pair through one of three decryption helpers. Players get clickable JSON lines with command
 * actions and tooltips, and other senders get plain text.
 */
package com.evvalia.core.platform.bukkit.commands.subcommand;

import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.platform.bukkit.BukkitPluginLoader;
import com.evvalia.plugins.platform.bukkit.command.BukkitCommand;
import com.evvalia.plugins.platform.bukkit.command.BukkitSender;
import com.evvalia.plugins.platform.bukkit.resources.chatty.json.FormattedMessage;
import com.evvalia.plugins.platform.bukkit.resources.chatty.json.JsonMessagePart;
import com.evvalia.plugins.platform.bukkit.resources.chatty.json.MessagePart;
import com.evvalia.resources.strings.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HelpCommand extends BukkitCommand {

    /**
     * Holds 42 texts, filled once by initMessages; an index k is always reached through
     * constants[k], which equals k, so messages[constants[5]] is messages[5].
     */
    private static String[] messages;

    /**
     * Lives only during class initialization: initKeyParts sets it and initMessages clears it to
     * null once every slot is filled.
     */
    private static String[] keyParts;
    /**
     * Identity table, with every entry i holding i for 0 to 42, so any index or count written as
     * constants[i] has the plain value i.
     */
    private static int[] constants;

    static {
        // Order matters here, since both later steps index through constants and initMessages
        // reads keyParts; any exception here fails class loading with ExceptionInInitializerError.
        initConstants();
        initKeyParts();
        initMessages();
    }

    public HelpCommand() {
        // constants[0] is 0, so enabled becomes false and console becomes true.
        super(messages[constants[0]]);
        enabled = constants[0] != 0;
        console = constants[1] != 0;
    }

    @Override
    public boolean executor(BukkitSender sender, String label, String[] args) {
        // Only a first argument (args.length >= 1) selects the plugin detail view, and extra
        // arguments are ignored; otherwise control falls through to the usage block.
        if (isGreaterOrEqual(args.length, constants[1])) {
            // Names are compared after upper-casing both sides, so "myplugin" and "MyPlugin"
            // match; the first hit in the map's iteration order wins, and the cast throws
            // ClassCastException if that value is not a BukkitPluginLoader.
            BukkitPluginLoader found = (BukkitPluginLoader) BukkitPluginLoader.getPlugins().values().stream().filter(plugin -> {
                String name = plugin.getName();
                return args[constants[0]].toUpperCase().equals(name.toUpperCase());
            }).findFirst().orElse(null);
            if (isNull(found)) {
                // Echoes the unmatched argument between two fixed texts.
                sender.sendMessage(
                        messages[constants[1]] + args[constants[0]] + messages[constants[2]]);
                // Every exit from executor returns constants[0] != 0, which is false.
                return constants[0] != 0;
            }
            // flags[0] is " ".length(), which is 1, and flags[1] is 0, so this action's execute()
            // yields true and failed() yields false; the boolean that runAction returns picks the
            // status text below.
            boolean result = found.runAction(new PluginLoader.CustomAction() {
                private static int[] flags;

                static {
                    initFlags();
                }

                private static void initFlags() {
                    flags = new int[2];
                    flags[0] = " ".length();
                    flags[1] = 0;
                }

                @Override
                public boolean execute() {
                    return flags[0] != 0;
                }

                @Override
                public boolean failed() {
                    return flags[1] != 0;
                }
            });
            // A true result from runAction picks messages[3], and false picks messages[4].
            String failed = isNonZero(result ? 1 : 0) ? messages[constants[3]] : messages[constants[4]];
            sender.sendMessage(messages[constants[5]]);
            sender.sendMessage(messages[constants[6]] + found.getPluginName() + failed + messages[constants[7]] + found.getVersion());
            // Players also get a template in which the placeholders messages[9] and messages[13]
            // are each replaced by a clickable part whose command is a fixed prefix plus the
            // plugin's name.
            if (isNonZero(sender.isPlayer() ? 1 : 0)) {
                FormattedMessage formattedMessage = new FormattedMessage(messages[constants[8]]);
                formattedMessage.replace(messages[constants[9]], new MessagePart[]{new JsonMessagePart(messages[constants[10]])
                        .command(messages[constants[11]] + found.getName())
                        .tooltip(Collections.singletonList(messages[constants[12]]))});
                formattedMessage.replace(messages[constants[13]], new MessagePart[]{new JsonMessagePart(messages[constants[14]])
                        .command(messages[constants[15]] + found.getName())
                        .tooltip(Collections.singletonList(messages[constants[16]]))});
                formattedMessage.send(player);
            }
            sender.sendMessage(messages[constants[17]] + found.getCommands().size() + messages[constants[18]]);
            // The per-command listing runs only when the plugin has at least one command, and the
            // count line above is sent in either case.
            if (isGreaterOrEqual(found.getCommands().size(), constants[1])) {
                found.getCommands().forEach(command -> {
                    // An empty description falls back to messages[26]; otherwise it is lower-cased
                    // and given the suffix messages[27].
                    String description = isNonZero(command.getDescription().isEmpty() ? 1 : 0)
                            ? messages[constants[26]]
                            : command.getDescription().toLowerCase() + messages[constants[27]];
                    String aliases = isNonZero(command.getAliases().isEmpty() ? 1 : 0)
                            ? messages[constants[28]]
                            : StringUtils.getStringOfList(command.getAliases());
                    // A permission is shown only if it is non-null, non-empty and longer than one
                    // character; "a" has length 1, isLessOrEqual(1, 1) is true, so messages[29] is
                    // used instead, while "a.b" is shown as is.
                    String permission = isNotNull(command.getPermission())
                            && isZero(command.getPermission().isEmpty() ? 1 : 0)
                            && !isLessOrEqual(
                            command.getPermission().length(), constants[1])
                            ? command.getPermission()
                            : messages[constants[29]];
                    if (isNonZero(sender.isPlayer() ? 1 : 0)) {
                        // Each command line starts from messages[30] plus the description, then
                        // has the placeholder messages[31] replaced by a part that runs a fixed
                        // prefix plus the command's name and shows a five-line tooltip with name,
                        // permission and aliases.
                        FormattedMessage formattedMessage = new FormattedMessage(messages[constants[30]] + description);
                        formattedMessage.replace(messages[constants[31]], new MessagePart[]{new JsonMessagePart(
                                messages[constants[32]] + command.getName())
                                .command(messages[constants[33]] + command.getName())
                                .tooltip(Arrays.asList(
                                        messages[constants[34]] + command.getName(),
                                        messages[constants[35]] + permission,
                                        messages[constants[36]] + aliases,
                                        messages[constants[37]],
                                        messages[constants[38]]))});
                        formattedMessage.send(player);
                    } else {
                        // Console output leaves out the description and passes the raw alias list
                        // to getStringOfList even when it is empty, instead of the messages[28]
                        // fallback used for players.
                        sender.sendMessage(
                                messages[constants[39]] + command.getName() + messages[constants[40]]
                                        + StringUtils.getStringOfList(command.getAliases())
                                        + messages[constants[41]] + permission);
                    }
                });
            }
            sender.sendMessage(messages[constants[19]]);
            return constants[0] != 0;
        }
        // Sends six fixed usage lines, messages[20] through messages[25], one after another.
        sender.sendMessage(messages[constants[20]]);
        sender.sendMessage(messages[constants[21]]);
        sender.sendMessage(messages[constants[22]]);
        sender.sendMessage(messages[constants[23]]);
        sender.sendMessage(messages[constants[24]]);
        sender.sendMessage(messages[constants[25]]);
        return constants[0] != 0;
    }

    @Override
    public List<String> tabComplete() {
        return null;
    }

    /**
     * This and the following helpers wrap single comparisons; executor and decryptXor call them in
     * place of inline operators, and isLessThan is used only by the decryptXor loop.
     */
    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isGreaterOrEqual(int i, int i1) {
        return i >= i1;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isLessThan(int i, int i1) {
        return i < i1;
    }

    private static boolean isLessOrEqual(int i, int i1) {
        return i <= i1;
    }

    private static void initConstants() {
        constants = new int[43];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
        constants[15] = 15;
        constants[16] = 16;
        constants[17] = 17;
        constants[18] = 18;
        constants[19] = 19;
        constants[20] = 20;
        constants[21] = 21;
        constants[22] = 22;
        constants[23] = 23;
        constants[24] = 24;
        constants[25] = 25;
        constants[26] = 26;
        constants[27] = 27;
        constants[28] = 28;
        constants[29] = 29;
        constants[30] = 30;
        constants[31] = 31;
        constants[32] = 32;
        constants[33] = 33;
        constants[34] = 34;
        constants[35] = 35;
        constants[36] = 36;
        constants[37] = 37;
        constants[38] = 38;
        constants[39] = 39;
        constants[40] = 40;
        constants[41] = 41;
        constants[42] = 42;
    }

    // Encrypted strings and their keys are packed into this class's source file name.
    private static void initKeyParts() {
        // Element 0 of a fresh exception's stack trace is this method's own frame, so its file
        // name is this class's source file; getFileName returns null when that is unavailable,
        // which would throw here.
        StackTraceElement thisClass = new Exception().getStackTrace()[constants[0]];
        // Cuts the file name between the positions found by indexOf and lastIndexOf, starting one
        // character after the first, and splits what remains into the part array; initMessages
        // reads parts 0 to 33, so fewer parts throw ArrayIndexOutOfBoundsException during class
        // loading.
        String[] fullKey = thisClass.getFileName().substring(thisClass.getFileName().indexOf("") + constants[1], thisClass.getFileName().lastIndexOf("")).split("");
        keyParts = fullKey;
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] digestOfKey = md.digest(key.getBytes(StandardCharsets.UTF_8));
            // A DES key is 8 bytes, so only the first 8 digest bytes are kept, and Arrays.copyOf
            // pads with zeros if the digest is shorter.
            byte[] truncatedKey = Arrays.copyOf(digestOfKey, constants[8]);
            SecretKeySpec keySpec = new SecretKeySpec(truncatedKey, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], keySpec);
            byte[] decoded = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as bad Base64, bad padding or an unknown algorithm, is printed and
            // turned into null, so that message slot stays null and any later concatenation shows
            // the text "null".
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptCipher(String encryptedText, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            // Unlike decryptDes, the whole digest becomes the key material with no truncation; the
            // decrypt mode and null-on-failure handling match decryptDes.
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], secretKey);
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String encryptedText, String key) {
        // The Base64 payload is decoded to UTF-8 text first, so the XOR works on chars, not bytes;
        // invalid Base64 throws IllegalArgumentException here, since this method has no catch.
        encryptedText = new String(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];
        char[] encryptedChars = encryptedText.toCharArray();
        for (int i = constants[0]; isLessThan(i, encryptedChars.length); i++) {
            char encryptedChar = encryptedChars[i];
            // The key repeats cyclically: with a 3-char key, char 4 uses keyChars[4 % 3], which is
            // keyChars[1]; an empty key with non-empty text throws ArithmeticException from the
            // modulo.
            char keyChar = keyChars[keyIndex % keyChars.length];
            char decryptedChar = (char) (encryptedChar ^ keyChar);
            result.append(decryptedChar);
            keyIndex++;
        }
        return String.valueOf(result);
    }

    private static void initMessages() {
        // The array has 42 slots and slots 0 to 41 are each assigned once below.
        messages = new String[constants[42]];
        // Slots 0 to 16 each take a consecutive pair of key parts, with part 2k as the ciphertext
        // and part 2k+1 as its key, for example slot 3 from parts 6 and 7; each slot's helper is
        // fixed per line.
        messages[constants[0]] = decryptDes(keyParts[constants[0]], keyParts[constants[1]]);
        messages[constants[1]] = decryptXor(keyParts[constants[2]], keyParts[constants[3]]);
        messages[constants[2]] = decryptXor(keyParts[constants[4]], keyParts[constants[5]]);
        messages[constants[3]] = decryptDes(keyParts[constants[6]], keyParts[constants[7]]);
        messages[constants[4]] = decryptCipher(keyParts[constants[8]], keyParts[constants[9]]);
        messages[constants[5]] = decryptXor(keyParts[constants[10]], keyParts[constants[11]]);
        messages[constants[6]] = decryptCipher(keyParts[constants[12]], keyParts[constants[13]]);
        messages[constants[7]] = decryptCipher(keyParts[constants[14]], keyParts[constants[15]]);
        messages[constants[8]] = decryptXor(keyParts[constants[16]], keyParts[constants[17]]);
        messages[constants[9]] = decryptXor(keyParts[constants[18]], keyParts[constants[19]]);
        messages[constants[10]] = decryptCipher(keyParts[constants[20]], keyParts[constants[21]]);
        messages[constants[11]] = decryptDes(keyParts[constants[22]], keyParts[constants[23]]);
        messages[constants[12]] = decryptCipher(keyParts[constants[24]], keyParts[constants[25]]);
        messages[constants[13]] = decryptDes(keyParts[constants[26]], keyParts[constants[27]]);
        messages[constants[14]] = decryptCipher(keyParts[constants[28]], keyParts[constants[29]]);
        messages[constants[15]] = decryptCipher(keyParts[constants[30]], keyParts[constants[31]]);
        messages[constants[16]] = decryptCipher(keyParts[constants[32]], keyParts[constants[33]]);
        messages[constants[17]] = decryptDes("", "");
        messages[constants[18]] = decryptCipher("", "");
        messages[constants[19]] = decryptXor("", "");
        messages[constants[20]] = decryptCipher("", "");
        messages[constants[21]] = decryptCipher("", "");
        messages[constants[22]] = decryptXor("", "");
        messages[constants[23]] = decryptDes("", "");
        messages[constants[24]] = decryptCipher("", "");
        messages[constants[25]] = decryptDes("", "");
        messages[constants[26]] = decryptXor("", "");
        messages[constants[27]] = decryptDes("", "");
        messages[constants[28]] = decryptXor("", "");
        messages[constants[29]] = decryptCipher("", "");
        messages[constants[30]] = decryptXor("", "");
        messages[constants[31]] = decryptDes("", "");
        messages[constants[32]] = decryptXor("", "");
        messages[constants[33]] = decryptDes("", "");
        messages[constants[34]] = decryptXor("", "");
        messages[constants[35]] = decryptXor("", "");
        messages[constants[36]] = decryptXor("", "");
        messages[constants[37]] = decryptDes("", "");
        messages[constants[38]] = decryptCipher("", "");
        messages[constants[39]] = decryptCipher("", "");
        messages[constants[40]] = decryptCipher("", "");
        messages[constants[41]] = decryptDes("", "");
        // Dropping the parts means initMessages cannot run a second time without first calling
        // initKeyParts again.
        keyParts = null;
    }
}
