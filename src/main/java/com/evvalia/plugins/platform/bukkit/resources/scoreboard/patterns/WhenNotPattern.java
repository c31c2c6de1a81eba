/*
 * Resolves a negated placeholder in scoreboard text by replacing each regex match with either the
 * compared value or the alternate value. The static initializer fills the index table, reads
 * encrypted entries from the source file name, XOR-decodes the pattern source and DES-decrypts a
 * comparison token. Each instance compiles its pattern from that first decoded string. process
 * walks the matches and returns early when the first group matches the token and an alternate
 * value is present.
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

public class WhenNotPattern extends ScoreboardPatterns {

    private static String[] encodedStrings;
    /**
     * The static fields declared below are already set when this runs, because class
     * initialization precedes construction.
     */
    Pattern pattern = Pattern.compile(WhenNotPattern.decodedStrings[WhenNotPattern.constants[0]]);
    private static int[] constants;
    private static String[] decodedStrings;

    static {
        initConstants();
        loadEncodedStrings();
        decodeStrings();
    }

    private static boolean isTrue(int n) {
        return n != 0;
    }

    @Override
    public String process(Player p, String s) {
        Matcher matcher = pattern.matcher(s);

        while (isTrue(matcher.find() ? 1 : 0)) {
            // constants[2] is 3 and constants[3] is 2, so compValue comes from group 3 and
            // altValue from group 2.
            String compNot = matcher.group(constants[1]);
            String compValue = matcher.group(constants[2]);
            String altValue = matcher.group(constants[3]);

            // The first branch fires only when group 1 equals the decoded token ignoring case and
            // group 2 is non-empty. It substitutes group 3 and returns without handling later
            // matches.
            if (isTrue(Integer.valueOf(decodedStrings[constants[1]].toUpperCase().hashCode())
                .equals(compNot.toUpperCase().hashCode()) ? 1 : 0)
                && isZero(altValue.isEmpty() ? 1 : 0)) {
                return s.replace(matcher.group(), compValue);
            } else if (isZero(Integer.valueOf(altValue.toUpperCase().hashCode())
                .equals(compNot.toUpperCase().hashCode()) ? 1 : 0)) {
                s = s.replace(matcher.group(), compValue);
                continue;

            } else {
                s = s.replace(matcher.group(), altValue);
                continue;

            }
        }
        return s;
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
        decodedStrings[constants[0]] = xorDecode(encodedStrings[constants[0]], encodedStrings[constants[1]]);
        // The token is DES-decrypted from entry 2 with entry 3 as the key text.
        decodedStrings[constants[1]] = decryptDes(encodedStrings[constants[3]], encodedStrings[constants[2]]);
        encodedStrings = null;
    }

    /**
     * The input is Base64-decoded and then XORed character by character with the key, cycling
     * through it. For example, a two-character key is applied as key characters 0, 1, 0, 1 and so
     * on. An empty key with non-empty input makes the modulo throw ArithmeticException.
     */
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
            StandardCharsets.UTF_8);
        StringBuilder decodedBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];
        char[] encodedChars = encoded.toCharArray();
        int length = encodedChars.length;
        int i = constants[0];
        while (isLessThan(i, length)) {
            char encodedChar = encodedChars[i];
            decodedBuilder.append
                ((char)(encodedChar ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(decodedBuilder);
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    private static void initConstants() {
        constants = new int[5];
        constants[0] = (0x2F ^ 0x6A) & ~(0x4E ^ 0xB);
        constants[1] = " ".length();
        constants[2] = "   ".length();
        constants[3] = "  ".length();
        // This value is the number of MD5 digest bytes kept as the DES key in decryptDes.
        constants[4] = 7 ^ 0x5F ^ (0x36 ^ 0x66);
    }
}
