/*
 * Replaces each regex match in scoreboard text with its second group when the player lacks the
 * named permission, and with a fixed string otherwise; one decrypted permission name is also
 * treated as lacking for non-operators. At class load the static block builds an index table,
 * splits the class's recorded source file name into encoded parts, and decrypts three strings from
 * them with DES and Blowfish: the regex, that permission name and the fixed replacement. The
 * pattern field reads the regex, so the static steps must complete before any instance exists.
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

public class hasPermissionFalsePattern extends ScoreboardPatterns {
    /**
     * Index table used in place of literals: entries 1, 2 and 3 come from string lengths and the
     * rest from XOR expressions; entry 2 also serves as the cipher mode and entry 6 as the DES key
     * length.
     */
    private static int[] indexConstants;
    private static String[] encodedParts;
    private static String[] decodedStrings;

    Pattern pattern = Pattern.compile(
        decodedStrings[indexConstants[0]]
    );

    static {
        initIndexConstants();
        loadEncodedParts();
        initDecodedStrings();
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    @Override
    public String process(Player player, String text) {
        Matcher matcher = pattern.matcher(text);
        // The matcher scans the original input, so each replace acts on the already updated text
        // and swaps all identical occurrences at once.
        while (isNonZero(matcher.find() ? 1 : 0)) {
            String permission = matcher.group(indexConstants[1]);
            // Only groups 1 and 2 are read; despite its name, replaceIfHas is used when the
            // permission is missing.
            String replaceIfHas = matcher.group(indexConstants[2]);

            // Special name matched by a non-operator, or the permission is missing
            if (isNonZero(Integer.valueOf(decodedStrings[indexConstants[1]].toUpperCase().hashCode())
                .equals(permission.toUpperCase().hashCode()) ? 1 : 0) && !isNonZero(player.isOp() ? 1 : 0)
                || isZero(player.hasPermission(permission) ? 1 : 0)) {
                // Because && binds tighter than ||, this runs when the player lacks the
                // permission, or when a non-operator's group 1 has the same upper-cased hash code
                // as the decrypted permission name.
                text = text.replace(matcher.group(), replaceIfHas);
            } else {
                // A player who holds the permission sees decodedStrings[2], a fixed string
                // decrypted at load, instead of any text from the match.
                text = text.replace(matcher.group(), decodedStrings[indexConstants[2]]);
            }
        }

        return text;
    }

    private static void loadEncodedParts() {
        // Frame 0 is this method, so the name is the source file name stored for this class; the
        // parts sit between the first "ä" and the last "ü" and are split on "ö".
        String stackTraceFile = new Exception().getStackTrace()[indexConstants[0]].getFileName();
        encodedParts = stackTraceFile.substring(stackTraceFile.indexOf("ä")
            + indexConstants[1], stackTraceFile.lastIndexOf("ü")).split("ö");
    }

    private static String desDecrypt(String input, String password) {
        SecretKeySpec key;
        try {
            MessageDigest sha = MessageDigest.getInstance("MD5");
            // The 16-byte MD5 digest is cut to indexConstants[6] bytes for the DES key, while
            // blowfishDecrypt uses all 16 bytes.
            key = new SecretKeySpec(Arrays.copyOf(sha.digest(password.getBytes(StandardCharsets.UTF_8)), indexConstants[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // indexConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(indexConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // On failure the trace is printed and null is returned into decodedStrings.
            e.printStackTrace();
        }
        return null;
    }

    private static String blowfishDecrypt(String input, String password) {
        SecretKeySpec key;
        try {
            MessageDigest sha = MessageDigest.getInstance("MD5");
            key = new SecretKeySpec(sha.digest(password.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(indexConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initIndexConstants() {
        indexConstants = new int[7];
        indexConstants[0] = (87 + 53 - 114 + 156 ^ 43 + 75 - 77 + 90) & (0xd2 ^ 0xa3 ^ (0x75 ^ 0x31) ^ -" ".length());
        indexConstants[1] = " ".length();
        indexConstants[2] = "  ".length();
        indexConstants[3] = "   ".length();
        indexConstants[4] = 0xdd ^ 0xc3 ^ (0xf ^ 0x15);
        indexConstants[5] = 0x2d ^ 0x15 ^ (0x54 ^ 0x69);
        indexConstants[6] = 0x32 ^ 0x3a;
    }

    private static void initDecodedStrings() {
        // Three slots: the regex from parts 0 and 1 by DES, the permission name from parts 2 and 3
        // by Blowfish, and the fallback text from parts 4 and 5 by DES; each pair is ciphertext
        // then password.
        decodedStrings = new String[indexConstants[3]];
        decodedStrings[indexConstants[0]] = desDecrypt(encodedParts[indexConstants[0]], encodedParts[indexConstants[1]]);
        decodedStrings[indexConstants[1]] = blowfishDecrypt(encodedParts[indexConstants[2]], encodedParts[indexConstants[3]]);
        decodedStrings[indexConstants[2]] = desDecrypt(encodedParts[indexConstants[4]], encodedParts[indexConstants[5]]);

        // Nothing reads encodedParts after this point, so the parts are released once decrypted.
        encodedParts = null;
    }
}
