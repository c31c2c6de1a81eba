/*
 * Builds the console logger for a Bukkit plugin. Each log line is a prefix, the plugin's name, a
 * language tag and the message. The text pieces are not literals: the static initializer slices
 * encrypted fragments out of the compiled class's source file name and decrypts them with
 * Blowfish, DES or an XOR scheme. An outer initializer yields two candidate language tags, and
 * create() picks one through the plugin loader. The returned anonymous provider decrypts its own
 * twelve format pieces the same way when its class is initialized.
 */
package com.evvalia.plugins.platform.bukkit;

import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.platform.bukkit.command.BukkitSender;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;

public class BukkitLoggingProvider {
    private static String[] messages;
    private BukkitPluginLoader pluginLoader;

    public PluginLoader.LoggingProvider build() {
        return create();
    }

    /**
     * The CustomAction passed here answers true from execute() and false from failed(); whatever
     * runAction returns chooses messages[0] or messages[1]. The choice is made once and captured
     * in language, so every line from this provider carries the same tag.
     */
    private PluginLoader.LoggingProvider create() {
        String preferredLanguage;
        if (pluginLoader.runAction(new PluginLoader.CustomAction() {
            public boolean execute() {
                return true;
            }

            public boolean failed() {
                return false;
            }
        })) preferredLanguage = messages[0];
        else preferredLanguage = messages[1];

        final String language = preferredLanguage;

        return new PluginLoader.LoggingProvider() {
            private static String[] encryptedFormats;
            private static String[] formats;

            static {
                initEncryptedFormats();
                initFormats();
            }

            // Skips the message entirely when condition is false.
            @Override
            public void debug(boolean condition, String message) {
                if (!condition) return;

                debug(message);
            }

            @Override
            public void debug(String message) {
                // Debug uses formats 9 to 11, info 0 to 2, warn 6 to 8 and error 3 to 5; each
                // level joins its three pieces around the plugin name and the language tag.
                new BukkitSender(Bukkit.getConsoleSender()).sendMessage(
                        formats[9] + pluginLoader.getName() + formats[10] + language + formats[11] + message
                );
            }

            @Override
            public void info(String message) {
                new BukkitSender(Bukkit.getConsoleSender()).sendMessage(
                        formats[0] + pluginLoader.getName() + formats[1] + language + formats[2] + message
                );
            }

            @Override
            public void warning(String message) {
                warn(message);
            }

            @Override
            public void warn(String message) {
                new BukkitSender(Bukkit.getConsoleSender()).sendMessage(
                        formats[6] + pluginLoader.getName() + formats[7] + language + formats[8] + message
                );
            }

            @Override
            public void severe(String message) {
                error(message);
            }

            @Override
            public void error(String message) {
                new BukkitSender(Bukkit.getConsoleSender()).sendMessage(
                        formats[3] + pluginLoader.getName() + formats[4] + language + formats[5] + message
                );
            }

            // The encrypted parts are embedded in this class's source file name between 'ä' and 'ü', separated by 'ö'.
            private static void initEncryptedFormats() {
                // Frame 0 is this method's own frame, so the file name is the one recorded for
                // this class.
                final String fileName = new Exception().getStackTrace()[0].getFileName();
                encryptedFormats = fileName.substring(fileName.indexOf('ä') + 1, fileName.lastIndexOf('ü')).split("ö");
            }

            private static void initFormats() {
                // Needs at least 24 fragments, read as consecutive (ciphertext, password) pairs;
                // fewer makes class initialization fail with an index error. The fragments are
                // dropped afterwards and only the decoded pieces are kept.
                formats = new String[12];
                formats[0] = decryptBlowfish(encryptedFormats[0], encryptedFormats[1]);
                formats[1] = decodeXor(encryptedFormats[2], encryptedFormats[3]);
                formats[2] = decryptBlowfish(encryptedFormats[4], encryptedFormats[5]);
                formats[3] = decryptBlowfish(encryptedFormats[6], encryptedFormats[7]);
                formats[4] = decryptDes(encryptedFormats[8], encryptedFormats[9]);
                formats[5] = decryptBlowfish(encryptedFormats[10], encryptedFormats[11]);
                formats[6] = decryptDes(encryptedFormats[12], encryptedFormats[13]);
                formats[7] = decryptDes(encryptedFormats[14], encryptedFormats[15]);
                formats[8] = decodeXor(encryptedFormats[16], encryptedFormats[17]);
                formats[9] = decryptBlowfish(encryptedFormats[18], encryptedFormats[19]);
                formats[10] = decodeXor(encryptedFormats[20], encryptedFormats[21]);
                formats[11] = decryptDes(encryptedFormats[22], encryptedFormats[23]);
                encryptedFormats = null;
            }
        };
    }

    private static int[] constants;
    private static String[] encryptedParts;

    public BukkitLoggingProvider(BukkitPluginLoader pluginLoader) {
        this.pluginLoader = pluginLoader;
    }

    /**
     * Every index and size in this class comes from this table, so it must be filled before any
     * other static step runs, which the static block at the end ensures.
     */
    private static void initConstants() {
        constants = new int[5];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 8;
    }

    private static boolean isLessThan(int n1, int n2) {
        return n1 < n2;
    }

    // The encrypted parts are embedded in the source file name between 'ä' and 'ü', separated by 'ö'.
    private static void initEncryptedParts() {
        // Same file-name slicing as the provider's own initializer: the text after the first 'ä'
        // up to the last 'ü', split on 'ö'.
        final String s1 = new Exception().getStackTrace()[constants[0]].getFileName();
        final String string = s1.substring(s1.indexOf('ä') + constants[1], s1.lastIndexOf('ü'));
        encryptedParts = string.split("ö");
    }

    private static void initMessages() {
        // Two messages from four fragments: pair 0/1 is DES-decrypted and pair 2/3 is XOR-decoded.
        // The fragments are then released.
        messages = new String[constants[2]];
        messages[constants[0]] = decryptDes(encryptedParts[constants[0]], encryptedParts[constants[1]]);
        messages[constants[1]] = decodeXor(encryptedParts[constants[2]], encryptedParts[constants[3]]);
        encryptedParts = null;
    }

    /**
     * The key is the 16-byte MD5 digest of the password, and the cipher uses the provider's
     * default mode and padding for Blowfish. constants[2] is 2, the value of Cipher.DECRYPT_MODE.
     * Any failure, such as bad Base64 or padding, prints the stack trace and returns null, which
     * later concatenates into the log line as "null".
     */
    private static String decryptBlowfish(String string, String password) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8)),
                    "Blowfish"
            );
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String string, String password) {
        try {
            // DES needs an 8-byte key, so the MD5 digest is cut to its first constants[4] = 8
            // bytes.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8)), constants[4]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input as UTF-8, then XORs each character with the password's characters
     * in turn, repeating the password. For example, characters 0x41, 0x42, 0x43 with a
     * one-character password 0x01 give 0x40, 0x43, 0x42. An empty password makes the modulo divide
     * by zero.
     */
    private static String decodeXor(String string, String password) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] chars = password.toCharArray();
        int n = constants[0];
        final char[] array = string.toCharArray();
        for (int length = array.length, i = constants[0]; isLessThan(i, length); ++i) {
            final char c = array[i];
            builder.append((char)(c ^ chars[n % chars.length]));
            ++n;
        }
        return String.valueOf(builder);
    }

    static {
        // Order matters: constants first, then the fragments they index, then the messages
        // decrypted from those fragments.
        initConstants();
        initEncryptedParts();
        initMessages();
    }
}
