/*
 * Rewrites a scoreboard line by replacing each regex match with a captured value when the player
 * holds the captured permission, and with a fixed fallback text when not. The regex, an
 * operator-only permission name and the fallback text are not literals. The static block builds a
 * table of index constants, reads encoded parts from the class's source file name, and decodes
 * them into the strings array with XOR, Blowfish or DES. The instance field pattern compiles
 * strings[constants[0]], which works because static initialization finishes before any instance is
 * created.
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

public class hasPermissionTruePattern extends ScoreboardPatterns {
    private static String[] strings;
    private static int[] constants;
    Pattern pattern = Pattern.compile(strings[constants[0]]);
    private static String[] encodedParts;

    @Override
    public String process(Player player, String string) {
        Matcher matcher = pattern.matcher(string);
        // The matcher was built on the original input, so reassigning string below does not move
        // or reset it, and later matches are still found in the unchanged text.
        while (isNonZero(matcher.find() ? 1 : 0)) {
            // Group 1 holds the permission node and group 2 the replacement value, since
            // constants[1] and constants[2] are 1 and 2.
            String permission = matcher.group(constants[1]);
            String value = matcher.group(constants[2]);
            // An operator passes only for the one stored permission name, compared by the hash
            // codes of the upper-cased forms, so "Name" and "NAME" match; anyone else needs the
            // actual permission.
            if ((strings[constants[1]].toUpperCase().hashCode() == permission.toUpperCase().hashCode() && !isZero(player.isOp() ? 1 : 0)) || isNonZero(player.hasPermission(permission) ? 1 : 0)) {
                // String.replace swaps every occurrence of the matched text, so two identical tags
                // both resolve in the first pass and the second find changes nothing.
                string = string.replace(matcher.group(), value);
                if ("   ".length() <= -" ".length()) {
                    return null;
                }
                continue;
            }
            // A failed check inserts the stored fallback text in place of the whole tag.
            string = string.replace(matcher.group(), strings[constants[2]]);
            if (((0x47 ^ 0xe) & ~(0xdd ^ 0x94)) != 0) {
                return null;
            }
        }
        return string;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    /**
     * Base64-decodes data to UTF-8 text, then XORs each character with the key characters in turn.
     */
    private static String decodeXor(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        int i = constants[0];
        char[] keys = key.toCharArray();
        char[] array;
        int length = (array = data.toCharArray()).length;
        int k = constants[0];
        while (isLessThan(k, length)) {
            char c = array[k];
            // The key repeats cyclically: with a 3-character key, the character at index 4 uses
            // keys[1], since 4 % 3 is 1.
            result.append((char)(c ^ keys[i % keys.length]));
            "".length();
            ++i;
            ++k;
            "".length();
            if (((0x6e ^ 0x18 ^ (0x20 ^ 0x41)) & (60 + 141 - 158 + 100 ^ 138 + 42 - 129 + 101 ^ -" ".length())) <= -" ".length()) {
                return null;
            }
        }
        return String.valueOf(result);
    }

    /**
     * Derives the key as the MD5 digest of key, keeps only its first constants[6] bytes, and
     * decrypts Base64 input.
     */
    private static String decryptDes(String secure, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), constants[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is 2, which is Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(secure.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            // On any failure the caller gets null, and that null is stored in the strings table.
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    /**
     * Unlike the DES variant, this uses the full 16-byte MD5 digest as the Blowfish key.
     */
    private static String decryptBlowfish(String secure, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(secure.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Consumes the encoded parts in data/key pairs: the first pair through XOR, the second through
     * Blowfish, the third through DES.
     */
    private static void initStrings() {
        strings = new String[constants[3]];
        strings[constants[0]] = decodeXor(encodedParts[constants[0]], encodedParts[constants[1]]);
        strings[constants[1]] = decryptBlowfish(encodedParts[constants[2]], encodedParts[constants[3]]);
        strings[constants[2]] = decryptDes(encodedParts[constants[4]], encodedParts[constants[5]]);
        // Dropping the reference keeps the encoded parts from staying reachable after decoding.
        encodedParts = null;
    }

    // The encoded string parts are taken from the source file name, between the marker characters.
    private static void loadStringTable() {
        // The file name is read from a stack frame created here, so it names this class's source
        // file.
        String filename = new Exception().getStackTrace()[constants[0]].getFileName();
        // The text starts one character past the first opening marker, ends before the last
        // closing marker, and is split on the separator into the parts.
        encodedParts = filename.substring(filename.indexOf("ä") + constants[1], filename.lastIndexOf("ü")).split("ö");
    }

    private static void initConstants() {
        // constants[1] to constants[3] are 1, 2 and 3, taken from string lengths; the other
        // entries come from fixed XOR expressions.
        constants = new int[7];
        constants[0] = (0x7B ^ 0x56 ^ (0x93 ^ 0x9C)) & (0xEB ^ 0xAE ^ (0x61 ^ 0x42) ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x58 ^ 0x14 ^ (0xd0 ^ 0x98);
        constants[5] = 0x40 ^ 0x45;
        constants[6] = 0x2C ^ 0x24;
    }

    static {
        // This order is required: the other steps index through constants, and initStrings needs
        // encodedParts loaded.
        initConstants();
        loadStringTable();
        initStrings();
    }
}
