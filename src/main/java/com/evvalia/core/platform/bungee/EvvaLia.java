/*
 * Core loader on the BungeeCord side. When the class initialises, it reads an encrypted table from
 * the class's source file name and decrypts it into four strings. The constructor stores the
 * plugin and this loader in static fields, which other classes such as CacheUser read through the
 * static getters. Enabling registers the cache listener, loads a package, creates the user
 * database only when SQL is connected, and sets the language from config.
 */
package com.evvalia.core.platform.bungee;

import com.evvalia.core.platform.bungee.events.CacheListener;
import com.evvalia.core.platform.bungee.users.UserDatabase;
import com.evvalia.plugins.Language;
import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.platform.bungee.BungeePluginLoader;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

public class EvvaLia extends BungeePluginLoader {

    /**
     * These static fields are null until the constructor runs.
     */
    private static Plugin proxyPlugin;
    private static BungeePluginLoader pluginLoader;
    /**
     * This stays null when SQL was not connected at enable time, and CacheUser.load disconnects
     * joining players in that case.
     */
    private static UserDatabase userDatabase;
    private static String[] strings;
    private static String[] encryptedStrings;

    static {
        // Reading has to run first, because decrypting consumes encryptedStrings and then clears
        // it.
        readEncryptedStrings();
        decryptStrings();
    }

    public EvvaLia(Plugin plugin) {
        super(plugin);
        proxyPlugin = plugin;
        pluginLoader = this;
    }

    @Override
    public PluginLoader.PluginInfo pluginInfo() {
        return new PluginLoader.PluginInfo(strings[3], null, true, false, true);
    }

    @Override
    public void load() {

    }

    @Override
    public void enable() {
        ProxyServer.getInstance().getPluginManager().registerListener(getProxyPlugin(), new CacheListener());
        loadPackage(new String[]{strings[0]});
        // Without a connection no UserDatabase is built, so getUserDatabase keeps returning null.
        if (getSQLDatabase().isConnected()) {
            userDatabase = new UserDatabase(this);
            userDatabase.setup();
        }
        // Enable reads the language from the config key in strings[1], while reload reads it from
        // strings[2].
        setLanguage(Language.getLanguage(getConfig().getString(strings[1])));
    }

    @Override
    public void disable() {

    }

    @Override
    public void reload() {
        setLanguage(Language.getLanguage(getConfig().getString(strings[2])));
    }

    public static Plugin getProxyPlugin() {
        return proxyPlugin;
    }

    public static BungeePluginLoader getPluginLoader() {
        return pluginLoader;
    }

    public static UserDatabase getUserDatabase() {
        return userDatabase;
    }

    // The encrypted string table is embedded in the class's source file name.
    private static void readEncryptedStrings() {
        // Frame 0 of a fresh exception is this method, so getFileName gives the source file name
        // recorded in the class. The text between the first ä and the last ü is split on ö.
        String fileName = new Exception().getStackTrace()[0].getFileName();
        encryptedStrings = fileName.substring(fileName.indexOf("\u00e4") + 1,
                fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void decryptStrings() {
        // The eight encrypted entries are read in pairs of (ciphertext, key), giving four strings.
        // For example, entries 4 and 5 give strings[2].
        strings = new String[4];
        strings[0] = decryptBlowfish(encryptedStrings[0], encryptedStrings[1]);
        strings[1] = decryptDes(encryptedStrings[2], encryptedStrings[3]);
        strings[2] = decryptDes(encryptedStrings[4], encryptedStrings[5]);
        strings[3] = decryptBlowfish(encryptedStrings[6], encryptedStrings[7]);
        encryptedStrings = null;
    }

    private static String decryptDes(String encoded, String key) {
        try {
            // DES needs an 8-byte key, so only the first 8 of the 16 MD5 digest bytes are kept.
            // The bare "DES" transformation uses the provider's default mode and padding.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure is printed and gives null, so the matching table slot is left null.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptBlowfish(String encoded, String key) {
        try {
            // Blowfish accepts the full 16-byte MD5 digest as a 128-bit key.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
