/*
 * Keeps a per-player cache in step with proxy connections: a CacheUser is built and loaded after
 * login and unloaded on disconnect. Logins are refused while the user database is absent. The
 * message key and the two log fragments used for that refusal are decoded in the static
 * initializer from pieces of the source file name. Because of this, the int table must be filled
 * first.
 */
package com.evvalia.core.platform.bungee.events;

import com.evvalia.core.platform.bungee.EvvaLia;
import com.evvalia.core.platform.bungee.cache.CacheUser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class CacheListener implements Listener {

    private static int[] sI;

    private static void initInts() {
        // Slots 0 and 1 hold 1 and 0, and slot 6 holds 8, the length of the DES key.
        sI = new int[0x07];
        sI[0x00] = 0x01;
        sI[0x01] = 0x00;
        sI[0x02] = 0x02;
        sI[0x03] = 0x03;
        sI[0x04] = 0x04;
        sI[0x05] = 0x05;
        sI[0x06] = 0x08;
    }

    private static String[] strings;

    /**
     * Builds three strings from six pieces: the first two are DES-decrypted and the third is
     * XOR-decoded. Each piece pair is read as the value first, then its key. sources is cleared
     * afterwards.
     */
    private static void initStrings() {
        strings = new String[sI[0x03]];
        strings[sI[0x01]] = decryptDes(sources[sI[0x01]], sources[sI[0x00]]);
        strings[sI[0x00]] = decryptDes(sources[sI[0x02]], sources[sI[0x03]]);
        strings[sI[0x02]] = decodeXorString(sources[sI[0x04]], sources[sI[0x05]]);
        sources = null;
    }

    private static String[] sources;

    static {
        initInts();

        {
            // The encoded strings and their keys are stored in the source file name
            final String fileName = new Exception().getStackTrace()[sI[0x01]].getFileName();

            // Parse sources
            sources = fileName.substring(fileName.indexOf("ä") + sI[0x00], fileName.lastIndexOf("ü")).split("ö");
        }

        initStrings();
    }

    private static String decodeXorString(String string, String pass) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder result;
        result = new StringBuilder();
        final char[] passCharArray = pass.toCharArray();
        // Starts at key index 0 and wraps by the key length. An empty key throws an
        // ArithmeticException on the first char.
        int passCharArrayStartingPosition = sI[0x01];
        final char[] charArray = string.toCharArray();
        for (final char ch : charArray) {
            result.append((char) (ch ^ passCharArray[passCharArrayStartingPosition++ % passCharArray.length]));
        }
        return String.valueOf(result);
    }

    private static String decryptDes(String string, String pass) {
        final String result;

        try {
            // The key is the first 8 MD5 bytes, and the mode sI[0x02] is 2, which is
            // Cipher.DECRYPT_MODE. Any failure returns null.
            final SecretKeySpec ks = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(pass.getBytes(StandardCharsets.UTF_8)), sI[0x06]), "DES");

            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(sI[0x02], ks);

            result = new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();

            return null;
        }
        return result;
    }

    @EventHandler
    public void onDisconnect(PlayerDisconnectEvent event) {
        final CacheUser cacheUser = CacheUser.getCacheUser(event.getPlayer());

        // A player with no cache entry is skipped, so no null is dereferenced.
        if (cacheUser != null) cacheUser.unload();
    }

    @EventHandler
    public void onConnect(LoginEvent event) {
        // The login is cancelled with the configured message looked up by the decoded key. The
        // refusal is logged as severe, with the connection name placed between two decoded
        // fragments.
        if (EvvaLia.getUserDatabase() == null) {
            event.setCancelled(true);
            event.setCancelReason(TextComponent.fromLegacyText(EvvaLia.getPluginLoader().getMessages().getString(strings[sI[0x01]])));
            EvvaLia.getPluginLoader().getLoggingProvider().severe(strings[sI[0x00]] + event.getConnection().getName() + strings[sI[0x02]]);
        }
    }

    @EventHandler
    public void onConnect(PostLoginEvent event) {
        // Each PostLoginEvent creates and loads a new CacheUser, and onDisconnect is the
        // counterpart that unloads it.
        final CacheUser user = new CacheUser(event.getPlayer());
        user.load();
    }

}
