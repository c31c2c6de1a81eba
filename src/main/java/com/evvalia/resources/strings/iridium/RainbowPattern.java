/*
 * Replaces every rainbow tag in a message with the result of IridiumColorAPI.rainbow, applied to
 * the tag's text and saturation. The static initializer decrypts the tag regex from the class's
 * source file name before any instance compiles it into pattern. process then substitutes each
 * match.
 */
package com.evvalia.resources.strings.iridium;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RainbowPattern
implements Pattern {
    private static String[] encryptedParts;
    private static String[] decryptedParts;
    java.util.regex.Pattern pattern = java.util.regex.Pattern
            .compile(RainbowPattern.decryptedParts[RainbowPattern.intConstants[0]]);
    private static int[] intConstants;

    static {
        RainbowPattern.initIntConstants();
        RainbowPattern.splitPayload();
        RainbowPattern.decryptParts();
    }

    // The encrypted strings and their keys are stored in the source file name of this class.
    private static void splitPayload() {
        String fullPath = new Exception().getStackTrace()[intConstants[0]].getFileName();
        String b64Encoded = fullPath.substring(fullPath.indexOf("\u00e4") + intConstants[1],
                fullPath.lastIndexOf("\u00fc"));
        encryptedParts = b64Encoded.split("\u00f6");
    }

    private static void initIntConstants() {
        intConstants = new int[3];
        intConstants[0] = (140 + 148 - 111 + 75 ^ 172 + 157 - 179 + 32) & ("   ".length() ^ (0xEE ^ 0xA7) ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
    }

    @Override
    public String process(String message) {
        String outputText = message;
        Matcher matcher = this.pattern.matcher(message);
        while (RainbowPattern.isNonZero(matcher.find() ? intConstants[1] : intConstants[0])) {
            // Group 1 must parse as a float, or process throws NumberFormatException; group 2 is
            // the text to colour.
            float saturation = Float.parseFloat(matcher.group(intConstants[1]));
            String rainbowMessage = matcher.group(intConstants[2]);
            String colorMessage = matcher.group();
            // replace swaps every copy of the whole tag in outputText, so an identical tag found
            // again later changes nothing.
            outputText = outputText.replace(colorMessage, IridiumColorAPI.rainbow(rainbowMessage, saturation));
        }
        return outputText;
    }

    private static String decryptBlowfish(String messageToDecrypt, String secretKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(
                    MessageDigest.getInstance("MD5").digest(secretKey.getBytes(StandardCharsets.UTF_8)),
                    "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // Mode 2 is Cipher.DECRYPT_MODE. A failure prints the stack trace and returns null,
            // which later makes compiling pattern fail.
            cipher.init(intConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(messageToDecrypt.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void decryptParts() {
        decryptedParts = new String[intConstants[1]];
        decryptedParts[intConstants[0]] = RainbowPattern.decryptBlowfish(encryptedParts[intConstants[0]],
                encryptedParts[intConstants[1]]);
        // Dropped after use, so decryptParts cannot run a second time.
        encryptedParts = null;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }
}
