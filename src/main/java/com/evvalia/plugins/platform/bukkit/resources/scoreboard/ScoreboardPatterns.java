/*
 * Keeps a static registry of ScoreboardPatterns subclasses found in one package of the plugin and
 * runs them in turn as a chain of text transforms for a player. loadPatterns clears and refills
 * the registry, and applyPatterns passes each pattern's output to the next. The static initializer
 * decodes the package name and an exclusion substring from the source file name, as ScoreboardAPI
 * does, and then creates the list. applyPatterns changes nothing until loadPatterns has run.
 */
package com.evvalia.plugins.platform.bukkit.resources.scoreboard;

import com.evvalia.core.platform.bukkit.EvvaLia;
import com.evvalia.plugins.PluginClassLoader;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public abstract class ScoreboardPatterns {

    private static List<ScoreboardPatterns> patterns;

    /**
     * Receives the previous pattern's output, not necessarily the original text, and returns the
     * text for the next pattern.
     */
    public abstract String process(Player player, String s);

    public static void loadPatterns() {
        // Clearing first means calling this again replaces the registry instead of adding
        // duplicate instances.
        patterns.clear();

        for (Class<?> cls : PluginClassLoader.ClassGetter.getClassesForPackage(EvvaLia.getPluginLoader().getJavaPlugin(), strings[constants[0]])) {
            try {
                // Any class whose name contains strings[1] is skipped before the type check.
                if (cls.getName().contains(strings[constants[1]]))
                    continue;
                // The abstract base class itself also passes this test, but newInstance throws for
                // it; the catch skips it, as it skips any class that cannot be created with a
                // no-argument constructor.
                if (ScoreboardPatterns.class.isAssignableFrom(cls)) {
                    patterns.add((ScoreboardPatterns) cls.newInstance());
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * With an empty registry s is returned unchanged; otherwise patterns run in the order
     * loadPatterns added them.
     */
    public static String applyPatterns(Player target, String s) {
        String value = s;
        for (ScoreboardPatterns pattern : patterns) {
            value = pattern.process(target, value);
        }
        return value;
    }

    private static String[] encodedParts;
    private static String[] strings;

    static {
        {
            // The list is created after decoding, and constants must exist before the other two
            // steps index through it.
            initConstants();
            initEncodedParts();
            initStrings();
        }
        patterns = new ArrayList<>();
    }

    // The encrypted string parts and their keys are embedded in the source file name.
    private static void initEncodedParts() {
        String fileNameValue = new Exception().getStackTrace()[constants[0]].getFileName();
        // Here constants[1] is 1, the offset that skips the first ä.
        encodedParts = fileNameValue.substring(fileNameValue.indexOf("ä") + constants[1], fileNameValue.lastIndexOf("ü")).split("ö");
    }

    private static String decryptDes(String encryptedData, String key) {
        try {
            // constants[4] is 8, the DES key length the MD5 digest is cut to.
            SecretKeySpec secretKeyValue = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), constants[4]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeyValue);
            byte[] decryptedData = Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decryptedData), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptBlowfish(String encryptedData, String key) {
        try {
            SecretKeySpec secretKeyValue = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, secretKeyValue);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static void initStrings() {
        // strings[0] is DES over parts 0 and 1, and strings[1] is Blowfish over parts 2 and 3, so
        // at least four parts are needed.
        strings = new String[constants[2]];
        strings[constants[0]] = decryptDes(encodedParts[constants[0]], encodedParts[constants[1]]);
        strings[constants[1]] = decryptBlowfish(encodedParts[constants[2]], encodedParts[constants[3]]);
        encodedParts = null;
    }

    private static int[] constants;

    /**
     * Indexes 0 to 3 map to themselves; constants[4] is used only as the DES key length.
     */
    private static void initConstants() {
        constants = new int[5];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 8;
    }
}
