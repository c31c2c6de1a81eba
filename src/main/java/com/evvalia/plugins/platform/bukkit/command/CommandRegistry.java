/*
 * Registers commands by reading the server's command map through reflection and handing each
 * command to it under the plugin's lower-cased name. The name of the field to read and the error
 * message are not literal strings. The static initializer builds them first: it splits pieces out
 * of the reported source file name and decrypts each pair of pieces with DES. The constructor then
 * depends on the resulting lookupStrings.
 */
package com.evvalia.plugins.platform.bukkit.command;

import com.evvalia.plugins.platform.bukkit.BukkitPluginLoader;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;

/**
 * Registers {@link BukkitCommand}s with the server's {@link CommandMap},
 * which is read reflectively from the server.
 */
public class CommandRegistry {
    /**
     * The server's command map that commands are registered with.
     */
    private final CommandMap commandMap;

    public CommandRegistry() {
        try {
            // getDeclaredField searches only the runtime server class itself, not its
            // superclasses, so a field declared higher up ends in the IllegalStateException below.
            Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField(lookupStrings[0]);
            // constants[1] is " ".length(), so this passes true, letting a non-public field be
            // read without an IllegalAccessException.
            bukkitCommandMap.setAccessible(constants[1] != 0);
            // reflectively read the server's command map
            commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());
        } catch(NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(lookupStrings[1], e);
        }
    }

    /**
     * The MD5 digest of the key is cut to constants[4] bytes for DES, and constants[2] is 2,
     * Cipher.DECRYPT_MODE; any failure prints the trace and yields null.
     */
    private static String decryptDes(String encryptedData, String secretKey) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            final byte[] key = digest.digest(secretKey.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(key, constants[4]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKeySpec);
            final byte[] decodedData = Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decodedData), StandardCharsets.UTF_8);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String[] encodedParts;

    private static void initEncodedParts() {
        // If the file name holds no "ü", lastIndexOf gives -1, substring throws, and class
        // initialization fails.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        String encodedPart = fileName.substring(fileName.indexOf("ä") + constants[1], fileName.lastIndexOf("ü"));
        encodedParts = encodedPart.split("ö");
    }

    /**
     * Registers a command with the server's command map, using the
     * lower-cased plugin name as the fallback prefix.
     *
     * @param plugin
     *         the plugin that owns the command
     * @param command
     *         the command to register
     *
     * @see #commandMap
     */
    public void registerCommand(BukkitPluginLoader plugin, BukkitCommand command) {
        // The fallback prefix is the plugin name lower-cased with the default locale.
        commandMap.register(plugin.getName().toLowerCase(), command);
    }

    private static String[] lookupStrings;

    private static void initLookupStrings() {
        // Each lookup string comes from a (data, key) pair of parts, so parts 0–3 fill both
        // entries.
        lookupStrings = new String[constants[2]];
        lookupStrings[constants[0]] = decryptDes(encodedParts[constants[0]], encodedParts[constants[1]]);
        lookupStrings[constants[1]] = decryptDes(encodedParts[constants[2]], encodedParts[constants[3]]);
        encodedParts = null;
    }

    private static int[] constants;

    private static void initConstants() {
        constants = new int[5];
        constants[0] = (30 + 77 - -96 + 49 ^ 59 + 52 - 6 + 53) & (103 + 49 - 2 + 61 ^ 134 + 80 - 52 + 15 ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x52 ^ 0x72 ^ (0x59 ^ 0x71);
    }

    static {
        // The order is required, because the later steps read constants and encodedParts.
        initConstants();
        initEncodedParts();
        initLookupStrings();
    }
}
