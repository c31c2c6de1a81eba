/*
 * Resolves an inequality placeholder in scoreboard text: each regex match becomes one of two
 * captured values depending on whether two captured strings differ. The static initializer fills
 * the index table, extracts encrypted entries from the source file name, Blowfish-decrypts the
 * pattern source and DES-decrypts the comparison token, in that order. Each instance compiles its
 * pattern from the first decrypted string. process walks the matches, returning early when the
 * second group is empty and the first group matches the token.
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

public class WhenNotEqualPattern extends ScoreboardPatterns {

    private static String[] encodedStrings;
    private static int[] constants;
    /**
     * This instance initializer can read decodedStrings even though it is declared below, because
     * the static initializer completes before any constructor runs.
     */
    Pattern pattern = Pattern.compile(WhenNotEqualPattern.decodedStrings[WhenNotEqualPattern.constants[0]]);
    private static String[] decodedStrings;

    static {
        initConstants();
        loadEncodedStrings();
        decodeStrings();
    }

    private static String decryptBlowfish(String encrypted, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // constants[3] is 2 here, which is Cipher.DECRYPT_MODE.
            cipher.init(constants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
                StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    // The encoded strings are embedded in the source file name between the marker characters.
    private static void loadEncodedStrings() {
        String file = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedStrings = file.substring(file.indexOf("ä") + constants[1], file.lastIndexOf("ü")).split("ö");
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                .digest(key.getBytes(StandardCharsets.UTF_8)), constants[4]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
                StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void decodeStrings() {
        decodedStrings = new String[constants[3]];
        decodedStrings[constants[0]] = decryptBlowfish(encodedStrings[constants[0]], encodedStrings[constants[1]]);
        // The token is decrypted from entry 2 with entry 3 as the key text, while the pattern
        // source pairs entries 0 and 1.
        decodedStrings[constants[1]] = decryptDes(encodedStrings[constants[3]], encodedStrings[constants[2]]);
        encodedStrings = null;
    }

    @Override
    public String process(Player p, String s) {
        Matcher matcher = pattern.matcher(s);

        while (isTrue(matcher.find() ? 1 : 0)) {
            String cpn = matcher.group(constants[1]);
            String cvr = matcher.group(constants[2]);
            String avr = matcher.group(constants[3]);
            // If group 1 equals the decoded token ignoring case and group 2 is empty, group 3
            // replaces the match and the method returns immediately.
            if (isTrue(Integer.valueOf(decodedStrings[constants[1]]
                .toUpperCase().hashCode()).equals(cpn.toUpperCase().hashCode()) ? 1 : 0)
                && isTrue(avr.isEmpty() ? 1 : 0)) {
                return s.replace(matcher.group(), cvr);
            } else if (isZero(Integer.valueOf(avr.hashCode()).equals(cpn.hashCode()) ? 1 : 0)) {
                s = s.replace(matcher.group(), cvr);

            } else {
                s = s.replace(matcher.group(), avr);

            }
        }
        return s;
    }

    private static void initConstants() {
        constants = new int[5];
        constants[0] = (23 + 138 - 91 + 103 ^ 50 + 49 - 25 + 105)
            & (112 + 180 - 222 + 116 ^ 133 + 111 - 170 + 90 ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "   ".length();
        constants[3] = "  ".length();
        // This value is the length the MD5 digest is truncated to for the DES key.
        constants[4] = 72 ^ 64;
    }

    private static boolean isTrue(int n) {
        return n != 0;
    }
}
