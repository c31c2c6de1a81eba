/*
 * Per-player record on the proxy that holds the UUID, the name and the database User, kept in a
 * static Caffeine cache keyed by ProxiedPlayer. load looks up the player's row, or creates one,
 * and only then puts itself into the cache. Every failure in load logs, disconnects the player and
 * removes the entry. getCacheUser returns the cached entry, builds and loads a new one on a miss,
 * and drops entries for players who are no longer connected. Log and kick texts come from a string
 * table decrypted once when the class initialises.
 */
package com.evvalia.core.platform.bungee.cache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.evvalia.core.platform.bungee.EvvaLia;
import com.evvalia.core.platform.bungee.users.UserDatabase;
import com.evvalia.plugins.database.User;
import com.evvalia.resources.common.DateAPI;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class CacheUser {

    /**
     * No size or expiry is set, so an entry stays until it is invalidated by unload, by
     * getCacheUser for a disconnected player, or by a failed load.
     */
    private static final Cache<ProxiedPlayer, CacheUser> caches = Caffeine.newBuilder().build();
    private static String[] strings;
    private static String[] encryptedStrings;
    private UUID uuid;
    @Getter
    private ProxiedPlayer proxiedPlayer;
    @Getter
    private User user;
    private String name;

    static {
        readEncryptedStrings();
        decryptStrings();
    }

    /**
     * The UUID and name are snapshots taken here, and getName returns this snapshot. Constructing
     * an instance does not cache it; only a successful load does.
     */
    public CacheUser(ProxiedPlayer proxiedPlayer) {
        this.proxiedPlayer = proxiedPlayer;
        this.uuid = proxiedPlayer.getUniqueId();
        this.name = proxiedPlayer.getName();
    }

    public String getName() {
        return name;
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * This only removes the cache entry; nothing is written to the database here.
     */
    public void unload() {
        caches.invalidate(proxiedPlayer);
    }

    public static Cache<ProxiedPlayer, CacheUser> getCaches() {
        return caches;
    }

    public static CacheUser getCacheUser(ProxiedPlayer proxiedPlayer) {
        // A disconnected player is never loaded; any stale entry is removed and null is returned.
        if (!proxiedPlayer.isConnected()) {
            caches.invalidate(proxiedPlayer);
            return null;
        }
        CacheUser cacheUser = caches.getIfPresent(proxiedPlayer);
        if (cacheUser != null) {
            return cacheUser;
        }
        // If this load fails, the returned instance is not cached and its user is still null.
        cacheUser = new CacheUser(proxiedPlayer);
        cacheUser.load();
        return cacheUser;
    }

    public void load() {
        UserDatabase userDatabase = EvvaLia.getUserDatabase();
        // The database is null when SQL was not connected when EvvaLia was enabled.
        if (userDatabase == null) {
            EvvaLia.getPluginLoader().getLoggingProvider().severe(strings[0] + proxiedPlayer.getName() + strings[1]);
            caches.invalidate(proxiedPlayer);
            proxiedPlayer.disconnect(EvvaLia.getPluginLoader().getMessages().getString(strings[2]));
            return;
        }
        try {
            boolean exists = userDatabase.exists(proxiedPlayer.getUniqueId());
            if (!exists) {
                // For a new row, the User is built locally from the current UUID, name, host
                // string and two fresh DateAPI values instead of being read back.
                userDatabase.createPlayer(proxiedPlayer);
                this.user = new User(uuid, proxiedPlayer.getName(), proxiedPlayer.getAddress().getHostString(), new DateAPI(), new DateAPI());
            } else {
                // For an existing row, the current name and address are written first and the row
                // is then read again.
                userDatabase.update(proxiedPlayer.getUniqueId(), proxiedPlayer.getName(), proxiedPlayer.getAddress().getHostString(), false);
                User foundUser = userDatabase.findUser(proxiedPlayer.getUniqueId());
                // The row existed a moment earlier, but findUser can still return null. That case
                // is handled like a failure: log, disconnect and remove the entry.
                if (foundUser == null) {
                    EvvaLia.getPluginLoader().getLoggingProvider().severe(strings[3] + proxiedPlayer.getName() + strings[4]);
                    proxiedPlayer.disconnect(EvvaLia.getPluginLoader().getMessages().getString(strings[5]));
                    caches.invalidate(proxiedPlayer);
                    return;
                }
                this.user = foundUser;
            }
        } catch (Exception e) {
            EvvaLia.getPluginLoader().getLoggingProvider().severe(strings[6] + proxiedPlayer.getName() + strings[7] + e);
            proxiedPlayer.disconnect(EvvaLia.getPluginLoader().getMessages().getString(strings[8]));
            caches.invalidate(proxiedPlayer);
            return;
        }
        // Only reached when loading succeeds, because every failure path returns before this line.
        caches.put(proxiedPlayer, this);
    }

    // The encrypted string table is embedded in the class's source file name.
    private static void readEncryptedStrings() {
        // This works the same way as in EvvaLia: the text between the first ä and the last ü of
        // the source file name, split on ö.
        String fileName = new Exception().getStackTrace()[0].getFileName();
        encryptedStrings = fileName.substring(fileName.indexOf("\u00e4") + 1,
                fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void decryptStrings() {
        // The eighteen encrypted entries are read in pairs of (ciphertext, key) to give nine
        // strings, using three different decoders.
        strings = new String[9];
        strings[0] = decryptBlowfish(encryptedStrings[0], encryptedStrings[1]);
        strings[1] = decryptXor(encryptedStrings[2], encryptedStrings[3]);
        strings[2] = decryptBlowfish(encryptedStrings[4], encryptedStrings[5]);
        strings[3] = decryptDes(encryptedStrings[6], encryptedStrings[7]);
        strings[4] = decryptXor(encryptedStrings[8], encryptedStrings[9]);
        strings[5] = decryptDes(encryptedStrings[10], encryptedStrings[11]);
        strings[6] = decryptBlowfish(encryptedStrings[12], encryptedStrings[13]);
        strings[7] = decryptXor(encryptedStrings[14], encryptedStrings[15]);
        strings[8] = decryptXor(encryptedStrings[16], encryptedStrings[17]);
        encryptedStrings = null;
    }

    private static String decryptBlowfish(String encoded, String key) {
        try {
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

    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the input, then XORs it with the key repeated cyclically.
    private static String decryptXor(String encoded, String key) {
        // Unlike the cipher helpers, this is not wrapped in try, so a Base64 error here propagates
        // out of the static initialiser and class initialisation fails.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            // The key index wraps around. For example, with a 3-character key, the character at
            // index 4 is XORed with key character 1.
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return result.toString();
    }
}
