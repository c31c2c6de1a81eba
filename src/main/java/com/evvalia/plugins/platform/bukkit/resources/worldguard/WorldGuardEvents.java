/*
 * Holds per-player region state in a UUID-keyed cache and forwards movement updates to each
 * WorldGuardPlayer. setup makes this object the shared instance, clears the cache, picks a
 * WorldGuardAPI suited to the server version and registers a RegionListener bound to it. It does
 * all of this only when a class named by a decoded string can be loaded. Log messages, that class
 * name and a null-check message come from the strings table. A static block decodes this table
 * from the source file name, using XOR, Blowfish and DES.
 */
package com.evvalia.plugins.platform.bukkit.resources.worldguard;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.evvalia.core.platform.bukkit.EvvaLia;
import com.evvalia.plugins.platform.bukkit.BukkitVersion;
import com.evvalia.plugins.platform.bukkit.resources.worldguard.api.WorldGuardAPI;
import com.evvalia.plugins.platform.bukkit.resources.worldguard.events.MovementWay;
import com.evvalia.plugins.platform.bukkit.resources.worldguard.listener.RegionListener;
import com.evvalia.plugins.platform.bukkit.resources.worldguard.objects.WorldGuardPlayer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class WorldGuardEvents {
    private static String[] encodedParts;
    /**
     * Built with no size limit or expiry, so entries stay until invalidated.
     */
    @Getter
    private final Cache<UUID, WorldGuardPlayer> playerCache = Caffeine.newBuilder().build();
    @Getter
    private WorldGuardAPI simpleWorldGuardAPI;

    /**
     * Assigned only once setup finds the required class.
     */
    @Getter
    private static WorldGuardEvents instance;
    private static int[] constants;
    private static String[] strings;

    /**
     * Returns null for a player with no cached entry.
     */
    public WorldGuardPlayer getPlayer(final UUID player){
        return playerCache.getIfPresent(player);
    }

    public boolean updateRegions(final WorldGuardPlayer worldGuardPlayer, final MovementWay way, final Location movedTo,
                                 final Location movedFrom, final PlayerEvent event) {
        // A missing cache entry fails here with a NullPointerException carrying the decoded
        // message.
        Objects.requireNonNull(worldGuardPlayer, strings[constants[3]]);
        return worldGuardPlayer.updateRegions(way, movedTo, movedFrom, event);
    }

    public boolean updateRegions(final Player player, final MovementWay way, final Location movedTo,
                                 final Location movedFrom, final PlayerEvent event) {
        // Routes through the cache lookup, so a player without an entry ends in the requireNonNull
        // failure above.
        return this.updateRegions(getPlayer(player.getUniqueId()), way, movedTo, movedFrom, event);
    }

    public void setup() {
        // Without the class, setup returns before touching instance, the cache or the API.
        if (isZero(hasClass() ? 1 : 0)) {
            return;
        }
        instance = this;
        // Clears region state left from an earlier setup call before a new API instance is
        // created.
        playerCache.invalidateAll();
        simpleWorldGuardAPI = WorldGuardAPI.createCompatibility();
        // When no compatible API exists, a severe message with the server version is logged and no
        // listener is registered, but instance is already set and the API field stays null.
        if (isNull(simpleWorldGuardAPI)) {
            EvvaLia.getPluginLoader().getLoggingProvider().severe(String.valueOf(new StringBuilder().append(strings[constants[0]]).append(BukkitVersion.getCurrentVersion().getVersionFormat())));
            return;
        }
        EvvaLia.getPluginLoader().getLoggingProvider().info(strings[constants[1]]);
        // The listener gets this object, so events reach this object's cache and API.
        Bukkit.getPluginManager().registerEvents(new RegionListener(this), EvvaLia.getPluginLoader().getJavaPlugin());
    }

    private boolean hasClass() {
        try {
            // Only loadability matters; the loaded class is not kept.
            Class.forName(strings[constants[2]]);
            return constants[1] != 0;
        }
        catch (Throwable t) {
            // Catching Throwable means linkage errors, not only ClassNotFoundException, also take
            // this branch.
            return constants[0] != 0;
        }
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static String decodeXor(String data, String key) {
        // Base64-decodes the data, then XORs each character with the key, cycling through the key
        // characters by index modulo key length.
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        int i = constants[0];
        char[] keys = key.toCharArray();
        char[] array;
        int length = (array = data.toCharArray()).length;
        int k = constants[0];
        while (isLessThan(k, length)) {
            char c = array[k];
            result.append((char)(c ^ keys[i % keys.length]));
            "".length();
            ++i;
            ++k;
            "".length();
            if ("   ".length() <= " ".length()) {
                return null;
            }
        }
        return String.valueOf(result);
    }

    private static String decryptDes(String secure, String key) {
        try {
            // Keeps the first constants[8] bytes of the MD5 digest as the DES key; constants[2]
            // below is 2, Cipher.DECRYPT_MODE.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(secure.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    private static String decryptBlowfish(String secure, String key) {
        try {
            // The full MD5 digest is the Blowfish key; any failure prints the trace and yields
            // null.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(secure.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initStrings() {
        // Four data/key pairs fill the table: slot constants[0] is the severe-log prefix,
        // constants[1] the info message, constants[2] the class name, and constants[3] the
        // null-check message.
        strings = new String[constants[4]];
        strings[constants[0]] = decryptBlowfish(encodedParts[constants[0]], encodedParts[constants[1]]);
        strings[constants[1]] = decryptDes(encodedParts[constants[2]], encodedParts[constants[3]]);
        strings[constants[2]] = decryptBlowfish(encodedParts[constants[4]], encodedParts[constants[5]]);
        strings[constants[3]] = decodeXor(encodedParts[constants[6]], encodedParts[constants[7]]);
        // Releases the encoded parts once every slot is decoded.
        encodedParts = null;
    }

    // The encoded string parts are taken from the source file name, between the marker characters.
    private static void loadStringTable() {
        // The frame comes from this class's own code, so its file name is this class's source
        // file, and the encoded parts lie between the markers.
        String filename = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedParts = filename.substring(filename.indexOf("ä") + constants[1], filename.lastIndexOf("ü")).split("ö");
    }

    private static void initConstants() {
        // Entries 1 to 3 equal 1, 2 and 3 from string lengths; the rest are fixed XOR or
        // arithmetic expressions.
        constants = new int[9];
        constants[0] = (0x2b ^ 0x7c ^ (0x58 ^ 1)) & (138 + 81 - 159 + 126 ^ 49 + 107 - 17 + 41 ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x88 ^ 0x8C;
        constants[5] = 0x33 ^ 0x36;
        constants[6] = 0x31 ^ 0x37;
        constants[7] = 0x62 ^ 0x65;
        constants[8] = 66 + 34 - 76 + 108 ^ 132 + 51 - 165 + 122;
    }

    static {
        // The order is required: constants drive every index, and decoding needs the parts already
        // loaded.
        initConstants();
        loadStringTable();
        initStrings();
    }
}
