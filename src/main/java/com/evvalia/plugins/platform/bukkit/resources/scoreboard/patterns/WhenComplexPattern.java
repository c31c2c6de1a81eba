/*
 * Rewrites scoreboard text by replacing each match of a regular expression with one of two
 * captured values, chosen by comparing captured names. A static initializer runs three steps in
 * order: it fills the index table, pulls encrypted entries out of the class's own source file
 * name, and DES-decrypts a pattern source and a comparison token. Each instance compiles its
 * pattern from the decrypted source, so all of those static steps must finish before any instance
 * exists. process then walks the matches and picks the replacement for each.
 */
package com.evvalia.plugins.platform.bukkit.resources.scoreboard.patterns;

import com.evvalia.plugins.platform.bukkit.resources.scoreboard.ScoreboardPatterns;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class WhenComplexPattern extends ScoreboardPatterns {

    private static String[] decodedStrings;
    private static String encodedStrings[];
    private static int[] constants;

    Pattern pattern = Pattern.compile(WhenComplexPattern.decodedStrings[WhenComplexPattern.constants[0]]);

    static {
        initConstants();
        loadEncodedStrings();
        decodeStrings();
    }

    private static void decodeStrings() {
        // The array has two slots: the pattern-source slot and slot 1, which holds the token
        // compared with the first group. Each decrypt pairs an encrypted entry with the entry
        // after it, which serves as the key text.
        decodedStrings = new String[constants[2]];
        decodedStrings[constants[0]] = decryptDes(encodedStrings[constants[0]], encodedStrings[constants[1]]);
        decodedStrings[constants[1]] = decryptDes(encodedStrings[constants[2]], encodedStrings[constants[3]]);
        // The encoded entries are released after use, so decodeStrings cannot run again without a
        // NullPointerException.
        encodedStrings = null;
    }

    private static boolean isTrue(int n) {
        return n != 0;
    }

    private static void initConstants() {
        constants = new int[6];
        constants[0] = (0xE7 ^ 0xB0 ^ (0x66 ^ 0x25)) & (0xFF ^ 0xAD ^ (0x27 ^ 0x61) ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x49 ^ 0x4D;
        constants[5] = 0x25 ^ 0x2D;
    }

    @Override
    public String process(Player p, String s) {
        Matcher matcher = pattern.matcher(s);

        // The matcher scans the original input while s is rewritten. Each String.replace swaps
        // every literal occurrence of the matched text, so repeated placeholders are resolved
        // together.
        while (isTrue(matcher.find() ? 1 : 0)) {

            String cpn = matcher.group(constants[1]);
            String cvr = matcher.group(constants[2]);
            String avr = matcher.group(constants[3]);
            String var = matcher.group(constants[4]);

            // If the first group equals the decoded token ignoring case (tested through
            // upper-cased hash codes) and the third group is empty, the match is replaced by the
            // group at constants[4] and the method returns at once. Any later matches are left
            // untouched.
            if (isTrue(Integer.valueOf(decodedStrings[constants[1]].toUpperCase().hashCode())
                .equals(cpn.toUpperCase().hashCode()) ? 1 : 0) && isTrue(avr.isEmpty() ? 1 : 0)) {
                return s.replace(matcher.group(), var);
            } else if (isTrue(Integer.valueOf(avr.toUpperCase().hashCode()).equals(cpn.toUpperCase().hashCode()) ? 1 : 0)) {
                s = s.replace(matcher.group(), var);
            } else {
                s = s.replace(matcher.group(), cvr);
            }
        }

        return s;
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            // The key is the MD5 digest of the key text, cut to constants[5] bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(
                "MD5").digest(key.getBytes(StandardCharsets.UTF_8)), constants[5]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is 2, which equals Cipher.DECRYPT_MODE. Any failure is printed and
            // yields null.
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
                StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // The encoded strings are embedded in the source file name between the marker characters.
    private static void loadEncodedStrings() {
        // The file name comes from the frame at index constants[0] of a fresh stack trace. The
        // text after the first "ä" up to the last "ü" is split on "ö".
        String file = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedStrings = file.substring
            (file.indexOf("ä") + constants[1], file.lastIndexOf("ü"))
            .split("ö");
    }
}
