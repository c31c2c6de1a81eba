/*
 * Rewrites every gradient tag in a message by passing the tag's text and two colours to
 * IridiumColorAPI.color. The static initializer decrypts the tag regex once from the class's
 * source file name. Each instance compiles that regex into its pattern field, so construction
 * depends on the initializer having succeeded. process then walks the matches and substitutes the
 * results.
 */
package com.evvalia.resources.strings.iridium;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GradientPattern
implements Pattern {
    private static int[] intConstants;
    private static String[] encryptedParts;
    /**
     * Compiled for each instance from the decrypted regex; if decryption returned null, compile
     * throws and no instance can be built.
     */
    java.util.regex.Pattern pattern = java.util.regex.Pattern
            .compile(GradientPattern.decryptedParts[GradientPattern.intConstants[0]]);
    private static String[] decryptedParts;

    static {
        GradientPattern.initIntConstants();
        GradientPattern.splitPayload();
        GradientPattern.decryptParts();
    }

    // The encrypted strings and their keys are stored in the source file name of this class.
    private static void splitPayload() {
        String fullPath = new Exception().getStackTrace()[intConstants[0]].getFileName();
        String b64Encoded = fullPath.substring(fullPath.indexOf("\u00e4") + intConstants[1],
                fullPath.lastIndexOf("\u00fc"));
        encryptedParts = b64Encoded.split("\u00f6");
    }

    private static void initIntConstants() {
        intConstants = new int[5];
        intConstants[0] = (0x55 ^ 0x7C) & ~(0x9D ^ 0xB4);
        intConstants[1] = " ".length();
        intConstants[2] = "   ".length();
        intConstants[3] = "  ".length();
        intConstants[4] = (0x25 ^ 0x1A) & ~(0x85 ^ 0xBA) ^ (0x72 ^ 0x62);
    }

    @Override
    public String process(String message) {
        String outputText = message;
        Matcher matcher = this.pattern.matcher(message);
        // Matching runs over the original message while replacements go into outputText.
        // String.replace swaps every copy of the matched tag at once, so a repeated identical tag
        // is handled on its first match and later matches change nothing.
        while (GradientPattern.isNonZero(matcher.find() ? intConstants[1] : intConstants[0])) {
            // Despite the names, group 1 becomes the start colour, group 3 the end colour, and
            // group 2 is the text to colour.
            String red = matcher.group(intConstants[1]);
            String green = matcher.group(intConstants[2]);
            String blue = matcher.group(intConstants[3]);
            String colorMessage = matcher.group();
            // Both colour groups are parsed in radix intConstants[4]. A value that fails to parse
            // throws NumberFormatException out of process, and new Color(int) keeps only the low
            // 24 bits as RGB.
            Color fromColor = new Color(Integer.parseInt(red, intConstants[4]));
            Color toColor = new Color(Integer.parseInt(green, intConstants[4]));
            outputText = outputText.replace(colorMessage,
                    IridiumColorAPI.color(blue, fromColor, toColor));
        }
        return outputText;
    }

    private static void decryptParts() {
        decryptedParts = new String[intConstants[1]];
        decryptedParts[intConstants[0]] = GradientPattern.decryptBlowfish(encryptedParts[intConstants[0]],
                encryptedParts[intConstants[1]]);
        encryptedParts = null;
    }

    private static String decryptBlowfish(String messageToDecrypt, String secretKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(
                    MessageDigest.getInstance("MD5").digest(secretKey.getBytes(StandardCharsets.UTF_8)),
                    "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // Mode 2 is Cipher.DECRYPT_MODE; on failure the stack trace is printed and null is
            // returned.
            cipher.init(intConstants[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(messageToDecrypt.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }
}
