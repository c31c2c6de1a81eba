/*
 * Turns a colour string into a java.awt.Color, first prepending decryptedParts[intConstants[1]]
 * when the input lacks the prefix decryptedParts[intConstants[0]]. The static initializer recovers
 * both strings once. It must run initIntConstants, splitPayload and decryptParts in that order,
 * because each step reads what the one before it stored. The constructor normalises the input into
 * hex, and getRGB parses it.
 */
package com.evvalia.resources.strings;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ColorConverter {
    private static int[] intConstants;
    private static String[] encryptedParts;
    private static String[] decryptedParts;

    static {
        ColorConverter.initIntConstants();
        ColorConverter.splitPayload();
        ColorConverter.decryptParts();
    }

    /**
     * Color.decode throws NumberFormatException when hex is not a number it can parse.
     */
    public Color getRGB() {
        return Color.decode(this.hex);
    }

    private static void decryptParts() {
        // The part at intConstants[0] is decrypted by DES with key part 1, and part 2 by Blowfish
        // with key part 3. encryptedParts is then set to null, so this method cannot run a second
        // time.
        decryptedParts = new String[intConstants[2]];
        decryptedParts[intConstants[0]] = ColorConverter.decryptDes(encryptedParts[intConstants[0]],
                encryptedParts[intConstants[1]]);
        decryptedParts[intConstants[1]] = ColorConverter.decryptBlowfish(encryptedParts[intConstants[2]],
                encryptedParts[intConstants[3]]);
        encryptedParts = null;
    }

    // The encrypted strings and their keys are stored in the source file name of this class.
    private static void splitPayload() {
        String fullPath = new Exception().getStackTrace()[intConstants[0]].getFileName();
        String b64Encoded = fullPath.substring(fullPath.indexOf("\u00e4") + intConstants[1],
                fullPath.lastIndexOf("\u00fc"));
        encryptedParts = b64Encoded.split("\u00f6");
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static String decryptBlowfish(String messageToDecrypt, String secretKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(
                    MessageDigest.getInstance("MD5").digest(secretKey.getBytes(StandardCharsets.UTF_8)),
                    "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // Mode 2 is Cipher.DECRYPT_MODE, and the 16-byte MD5 digest of the key text is the
            // Blowfish key. Any failure prints the stack trace and yields null.
            cipher.init(intConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(messageToDecrypt.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initIntConstants() {
        intConstants = new int[5];
        intConstants[0] = (0x15 ^ 0x11 ^ (0x5E ^ 0x19)) & (0x3D ^ 0x4C ^ (0x9C ^ 0xAE) ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0xA7 ^ 0xAF;
    }

    private static String decryptDes(String messageToDecrypt, String secretKey) {
        try {
            // The MD5 digest is cut to intConstants[4] bytes before it is used as the DES key.
            SecretKeySpec key = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest.getInstance("MD5").digest(secretKey.getBytes(StandardCharsets.UTF_8)),
                            intConstants[4]),
                    "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(messageToDecrypt.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public ColorConverter(String string) {
        // isZero is true when the input does not start with decryptedParts[intConstants[0]]. For
        // example, "ff0000" without that prefix is stored as decryptedParts[intConstants[1]] +
        // "ff0000", while input that has the prefix is kept as it is.
        if (ColorConverter.isZero((string.startsWith(decryptedParts[intConstants[0]]))
                ? intConstants[1] : intConstants[0])) {
            string = decryptedParts[intConstants[1]] + string;
        }
        this.hex = string;
    }

    public String hex;
}
