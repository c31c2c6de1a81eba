/*
 * Replaces each regex match in scoreboard text with its second group when the player holds the
 * named permission, or is an operator naming one decrypted permission, and with its third group
 * otherwise. At class load the static block sets an index table, splits the class's recorded
 * source file name into encoded parts, and recovers the regex by XOR and that permission name by
 * Blowfish. The pattern field reads the regex, so the static block must run before any instance is
 * created.
 */
package com.evvalia.plugins.platform.bukkit.resources.scoreboard.patterns;

import com.evvalia.plugins.platform.bukkit.resources.scoreboard.ScoreboardPatterns;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class hasPermissionPattern extends ScoreboardPatterns {
    private static String[] decodedStrings;
    /**
     * Holds 0, 1, 2 and 3 per the comments in initIndexConstants, used as group numbers, array
     * slots and the cipher mode.
     */
    private static int[] indexConstants;

    private static String[] encodedParts;

    /**
     * Groups 1, 2 and 3 of this regex are the permission, the text used when it is held and the
     * text used when it is not.
     */
    Pattern pattern = Pattern.compile(decodedStrings[indexConstants[0]]);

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
        // The matcher scans the original input, so each replace acts on the updated text and swaps
        // every identical occurrence at once.
        while (isNonZero(matcher.find() ? 1 : 0)) {
            String permission = matcher.group(indexConstants[1]);
            String replaceIfHas = matcher.group(indexConstants[2]);
            String replaceNotHas = matcher.group(indexConstants[3]);

            // Special name matched by an operator, or the permission is held
            if (isNonZero(Integer.valueOf(decodedStrings[indexConstants[1]].toUpperCase().hashCode())
                .equals(permission.toUpperCase().hashCode()) ? 1 : 0) && !isZero(player.isOp() ? 1 : 0)
                || isNonZero(player.hasPermission(permission) ? 1 : 0)) {
                // Because && binds tighter than ||, a player holding the permission always gets
                // group 2; the decrypted name, compared by the hash code of its upper-cased form,
                // only adds operators.
                text = text.replace(matcher.group(), replaceIfHas);
            } else {
                // Replace if the player does not have the permission
                text = text.replace(matcher.group(), replaceNotHas);
            }

        }

        return text;
    }

    private static void initDecodedStrings() {
        // Two slots: the regex from XOR of part 0 with part 1, and the permission name from
        // Blowfish of part 2 with part 3 as password.
        decodedStrings = new String[indexConstants[2]];
        decodedStrings[indexConstants[0]] = xorDecode(encodedParts[indexConstants[0]],
            encodedParts[indexConstants[1]]);
        decodedStrings[indexConstants[1]] = blowfishDecrypt(
            encodedParts[indexConstants[2]], encodedParts[indexConstants[3]]);

        encodedParts = null; // Clean up unnecessary data
    }

    private static void loadEncodedParts() {
        // Frame 0 is this method, so getFileName gives the source file name stored for this class;
        // parts lie between the first "ä" and the last "ü", split on "ö".
        String stackTraceFile = new Exception().getStackTrace()[indexConstants[0]]
            .getFileName();
        encodedParts = stackTraceFile
            .substring(stackTraceFile.indexOf("ä") + indexConstants[1],
                stackTraceFile.lastIndexOf("ü"))
            .split("ö");
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static String xorDecode(String input, String key) {
        // Base64 input is decoded and read as UTF-8, then each char is XORed with the key char at
        // the same position modulo the key length; the key must be non-empty or the modulo divides
        // by zero.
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

    private static String blowfishDecrypt(String input, String password) {
        try {
            MessageDigest sha = MessageDigest.getInstance("MD5");
            // The full 16-byte MD5 digest of the password becomes the Blowfish key.
            SecretKeySpec key = new SecretKeySpec(
                sha.digest(password.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // indexConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(indexConstants[2], key);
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
        indexConstants = new int[4];
        indexConstants[0] = (0x12 ^ 0x49) & ~(0x1e ^ 0x45); // 0
        indexConstants[1] = " ".length();                  // 1
        indexConstants[2] = "  ".length();                  // 2
        indexConstants[3] = "   ".length();                 // 3
    }
}
