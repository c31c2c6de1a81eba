/*
 * Resolves an equality placeholder in scoreboard text: each regex match is replaced by one of two
 * captured values depending on whether two captured strings are equal. At class load, the static
 * initializer fills the index table, reads encrypted entries from the source file name,
 * XOR-decodes the pattern source and DES-decrypts the comparison token. Each instance compiles its
 * pattern from that first decoded string. process uses the token to detect an empty second group
 * and returns early in that case.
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

public class WhenEqualPattern extends ScoreboardPatterns {
    /**
     * In this class constants[2] is 3 and constants[3] is 2, so they select groups 3 and 2
     * respectively, and entries 3 and 2 in decodeStrings.
     */
    private static int[] constants;
    private static String[] encodedStrings;
    private static String[] decodedStrings;

    Pattern pattern = Pattern.compile(WhenEqualPattern.decodedStrings[WhenEqualPattern.constants[0]]);

    static {
        initConstants();
        loadEncodedStrings();
        decodeStrings();
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(
                "MD5").digest(key.getBytes(StandardCharsets.UTF_8)), constants[4]), "DES");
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
        // The pattern source is XOR-decoded with entry 1 as the key. The token is DES-decrypted
        // from entry 2, using entry 3 as the key text.
        decodedStrings[constants[0]] = xorDecode(encodedStrings[constants[0]], encodedStrings[constants[1]]);
        decodedStrings[constants[1]] = decryptDes(encodedStrings[constants[3]], encodedStrings[constants[2]]);
        encodedStrings = null;
    }

    private static boolean isTrue(int n) {
        return n != 0;
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    /**
     * The input is Base64-decoded to UTF-8 text, and each character is XORed with the key
     * characters in turn, wrapping around. For example, a three-character key is applied as key
     * characters 0, 1, 2, 0, 1 and so on. With an empty key and non-empty input, the modulo throws
     * ArithmeticException.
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

    // The encoded strings are embedded in the source file name between the marker characters.
    private static void loadEncodedStrings() {
        String file = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedStrings = file.substring
            (file.indexOf("ä") + constants[1], file.lastIndexOf("ü"))
            .split("ö");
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
            } else if (isTrue(Integer.valueOf(avr.hashCode()).equals(cpn.hashCode()) ? 1 : 0)) {
                s = s.replace(matcher.group(), cvr);
            } else {
                s = s.replace(matcher.group(), avr);
            }
        }
        return s;
    }

    private static void initConstants() {
        constants = new int[5];
        constants[0] = (0xCB ^ 0x99) & ~(0x93 ^ 0xC1);
        constants[1] = " ".length();
        constants[2] = "   ".length();
        constants[3] = "  ".length();
        // This value is the byte count the MD5 digest is cut to when forming the DES key.
        constants[4] = 0x46 ^ 0x31 ^ 40 + 48 - 18 + 57;
    }
}
