/*
 * Rewrites scoreboard text by finding each match of a regex and replacing it with one of its
 * captured groups, chosen by comparing the first group with the second. The regex and one
 * comparison value are not literals. At class load the static block fills the index table, splits
 * the class's recorded source file name into encoded parts, and turns two of those parts into
 * strings by XOR and DES. process reads those strings on every call, so all three static steps
 * must finish before any instance is built, which class initialization ensures.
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

public class WhenPattern extends ScoreboardPatterns {
    /**
     * Integer table used in place of index literals; per the comments in initIndexConstants its
     * entries are 0, 1, 3 and 2, and entry 4 is the length the DES key is cut to.
     */
    private static int[] indexConstants;
    private static String[] encodedParts;
    private static String[] decodedStrings;

    /**
     * This instance initializer runs after the static block, so decodedStrings[0] already holds
     * the regex; its groups 1, 2 and 3 are read in process.
     */
    Pattern pattern = Pattern.compile(
        decodedStrings[indexConstants[0]]);

    static {
        initIndexConstants();
        loadEncodedParts();
        initDecodedStrings();
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    @Override
    public String process(Player player, String text) {
        Matcher matcher = pattern.matcher(text);
        // The matcher keeps scanning the original input even though text is reassigned below, so
        // each replace works on the updated copy and swaps every literal occurrence of the match,
        // not just this one.
        while (isNonZero(matcher.find() ? 1 : 0)) {
            // With indexConstants holding 1, 3 and 2, variable is group 1, operation is group 3
            // and caseType is group 2.
            String variable = matcher.group(indexConstants[1]);
            String operation = matcher.group(indexConstants[2]);
            String caseType = matcher.group(indexConstants[3]);

            // The special variable with an empty case value ends processing after this replacement
            if (isNonZero(Integer.valueOf(decodedStrings[indexConstants[1]].toUpperCase().hashCode())
                .equals(variable.toUpperCase().hashCode()) ? 1 : 0) && isNonZero(caseType.isEmpty() ? 1 : 0)) {
                text = text.replace(matcher.group(), operation);
                break;
            }

            // Variable equals the case value (ignoring case): replace with the operation text
            if (isNonZero(Integer.valueOf(caseType.toUpperCase().hashCode()).equals(variable.toUpperCase().hashCode())
                ? 1
                : 0)) {
                // Strings are compared through the hashCode of their upper-cased forms, so "day"
                // and "Day" both reduce to "DAY" and take this branch.
                text = text.replace(matcher.group(), operation);
                // continue keeps the fallback replacement below from also being applied to this
                // match.
                continue;
            }

            // Otherwise replace with the case value
            text = text.replace(matcher.group(), caseType);
        }

        return text;
    }

    private static void loadEncodedParts() {
        // Element 0 of a fresh stack trace is this method's own frame, so getFileName gives the
        // source file name stored for this class; the parts sit between the first "ä" and the last
        // "ü" and are separated by "ö". indexConstants must already be set, which the static
        // block's order provides.
        String stackTraceFile = new Exception().getStackTrace()[indexConstants[0]]
            .getFileName();
        encodedParts = stackTraceFile
            .substring(stackTraceFile.indexOf("ä") + indexConstants[1],
                stackTraceFile.lastIndexOf("ü"))
            .split("ö");
    }

    private static String xorDecode(String input, String key) {
        // The input is Base64 text whose decoded bytes are read back as UTF-8; each char is then
        // XORed with the key char at the same position modulo the key length, so a two-char key is
        // applied as 0, 1, 0, 1 and so on. The key must be non-empty or the modulo divides by
        // zero.
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)),
            StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int idx = indexConstants[0];

        char[] inputChars = input.toCharArray();
        int i = indexConstants[0];
        while (isLessThan(i, inputChars.length)) {
            result.append((char) (inputChars[i] ^ keyChars[idx++ % keyChars.length]));
            i++;
        }
        return result.toString();
    }

    private static String desDecrypt(String input, String password) {
        try {
            MessageDigest sha = MessageDigest.getInstance("MD5");
            // The MD5 digest of the password is 16 bytes; Arrays.copyOf cuts it to
            // indexConstants[4] bytes to form the DES key.
            SecretKeySpec key = new SecretKeySpec(
                Arrays.copyOf(sha.digest(password.getBytes(StandardCharsets.UTF_8)),
                    indexConstants[4]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // indexConstants[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(indexConstants[3], key);
            return new String(cipher.doFinal(
                Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))),
                StandardCharsets.UTF_8);
        } catch (Exception e) {
            // On any failure the trace is printed and null is returned, which ends up in
            // decodedStrings.
            e.printStackTrace();
        }
        return null;
    }

    private static void initIndexConstants() {
        indexConstants = new int[5];
        indexConstants[0] = (0x70 ^ 0x7a) & ~(0x82 ^ 0x88);        // 0
        indexConstants[1] = " ".length();                         // 1
        indexConstants[2] = "   ".length();                       // 3
        indexConstants[3] = "  ".length();                        // 2
        indexConstants[4] = 57 + 154 - 45 + 18 ^ 167 + 47 - 102 + 64;
    }

    private static void initDecodedStrings() {
        // Two slots: slot 0 is the regex from XOR of part 0 with part 1, slot 1 the comparison
        // value from DES of part 2 with part 3 as password.
        decodedStrings = new String[indexConstants[3]];
        decodedStrings[indexConstants[0]] = xorDecode(encodedParts[indexConstants[0]],
            encodedParts[indexConstants[1]]);
        decodedStrings[indexConstants[1]] = desDecrypt(encodedParts[indexConstants[3]],
            encodedParts[indexConstants[2]]);

        encodedParts = null; // Clean up to avoid holding unnecessary data.
    }
}
