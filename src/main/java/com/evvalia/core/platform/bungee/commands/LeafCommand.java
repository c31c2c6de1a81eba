/*
 * Defines a proxy command that reloads every loaded plugin when its first argument matches a
 * stored keyword in any letter case, and otherwise replies with a fixed message. All of its text
 * is decoded once in the static initializer from encoded pieces and keys cut out of the source
 * file name. The int table sI must be filled before anything else, because every index used in
 * decoding and in the command reads from it.
 */
package com.evvalia.core.platform.bungee.commands;

import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.platform.bungee.BungeePluginLoader;
import com.evvalia.plugins.platform.bungee.command.BungeeCommand;
import com.evvalia.plugins.platform.bungee.command.BungeeSender;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.CommandSender;

public class LeafCommand extends BungeeCommand {

    public LeafCommand() {
        // The name and the second argument come from the decoded table, so the static initializer
        // has already run. The alias array is empty.
        super(strings[0x00], strings[0x01], new String[0x00]);
        console = true;
    }

    @Override
    public Iterable<String> tabComplete(CommandSender sender, String[] args) {

        // Returns the single decoded string at index 4 whatever the sender or arguments are. The
        // bitwise expression in sI[0x00] reduces to zero, so it fills the only slot.
        final String[] keys = new String[0x01];
        keys[sI[0x00]] = strings[0x04];

        return Arrays.asList(keys);
    }

    @Override
    public boolean executor(BungeeSender sender, String[] args) {
        final boolean success;

        // Needs at least one argument. The upper-cased hash codes of the keyword and the argument
        // are compared, so the same text in any letter case matches.
        if (args.length >= sI[0x01] && strings[0x02].toUpperCase().hashCode() == (args[sI[0x00]].toUpperCase().hashCode())) {
            PluginLoader.getPlugins().values().forEach(plugin -> {
                final BungeePluginLoader bungeePlugin = (BungeePluginLoader) plugin;

                sender.sendMessage(strings[0x05] + plugin.getName() + strings[0x06]);
                bungeePlugin.onReload();
            });
            success = false;
        } else {
            success = false;
            sender.sendMessage(strings[0x03]);
        }
        return success;
    }

    private static int[] sI;

    private static void initInts() {
        // Apart from slot 0, every slot holds its own index. The table has 14 entries because
        // sources is read at indexes 0 to 13.
        sI = new int[0x0E];
        sI[0x00] = ((0x45 ^ 0x27 ^ 0x5A ^ 0x06) & (((0x22 ^ 0x0F ^ 0x0A ^ 0x0F) & -(0-1)) ^ ((-(0-1)) & 0 ^ 4 ^ 0 ^ 4)));
        sI[0x01] = 0x01;
        sI[0x02] = 0x02;
        sI[0x03] = 0x03;
        sI[0x04] = 0x04;
        sI[0x05] = 0x05;
        sI[0x06] = 0x06;
        sI[0x07] = 0x07;
        sI[0x08] = 0x08;
        sI[0x09] = 0x09;
        sI[0x0A] = 0x0A;
        sI[0x0B] = 0x0B;
        sI[0x0C] = 0x0C;
        sI[0x0D] = 0x0D;
    }

    private static String[] strings;

    /**
     * Decodes seven strings from fourteen pieces, each pair being an encoded value at an even
     * index and its key at the next odd one. Clearing sources means this can run only once.
     */
    private static void initStrings() {
        strings = new String[sI[0x07]];
        strings[sI[0x00]] = decodeXorString(sources[sI[0x00]], sources[sI[0x01]]);
        strings[sI[0x01]] = decryptDes(sources[sI[0x02]], sources[sI[0x03]]);
        strings[sI[0x02]] = decodeXorString(sources[sI[0x04]], sources[sI[0x05]]);
        strings[sI[0x03]] = decodeXorString(sources[sI[0x06]], sources[sI[0x07]]);
        strings[sI[0x04]] = decryptDes(sources[sI[0x08]], sources[sI[0x09]]);
        strings[sI[0x05]] = decodeXorString(sources[sI[0x0A]], sources[sI[0x0B]]);
        strings[sI[0x06]] = decodeXorString(sources[sI[0x0C]], sources[sI[0x0D]]);
        sources = null;
    }

    private static String[] sources;

    static {
        initInts();

        {
            // The encoded strings and their keys are stored in the source file name
            final String fileName = new Exception().getStackTrace()[sI[0x00]].getFileName();

            // Parse sources
            sources = fileName.substring(fileName.indexOf("ä") + sI[0x01], fileName.lastIndexOf("ü")).split("ö");
        }

        initStrings();
    }

    private static String decryptDes(String string, String pass) {
        final String result;

        try {
            // The DES key is the first 8 bytes of the 16-byte MD5 digest of the key text.
            final SecretKeySpec ks = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(pass.getBytes(StandardCharsets.UTF_8)), sI[0x08]), "DES");

            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(sI[0x02], ks);

            result = new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Bad Base64, a wrong key or bad padding is printed and yields null, which is then
            // stored in the table.
            ex.printStackTrace();

            return null;
        }
        return result;
    }

    private static String decodeXorString(String string, String pass) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder result;
        result = new StringBuilder();
        final char[] passCharArray = pass.toCharArray();
        int passCharArrayStartingPosition = sI[0x00];
        final char[] charArray = string.toCharArray();
        for (final char ch : charArray) {
            // The key index wraps by the key length, so a 3-char key is used at positions
            // 0,1,2,0,1 for 5 chars. An empty key throws on the first char.
            result.append((char) (ch ^ passCharArray[passCharArrayStartingPosition++ % passCharArray.length]));
        }
        return String.valueOf(result);
    }
}
