/*
 * Replaces each solid-colour tag in a message with the colour from IridiumColorAPI.getColor,
 * followed by a decrypted suffix. The static initializer splits the source file name into parts
 * and decrypts two strings: the tag regex with a repeating-key XOR, and the suffix with Blowfish.
 * Each instance compiles the regex into pattern, and process substitutes each match.
 */
package com.evvalia.resources.strings.iridium;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SolidPattern
implements Pattern {
    private static String[] encryptedParts;
    private static String[] decryptedParts;
    java.util.regex.Pattern pattern = java.util.regex.Pattern
            .compile(SolidPattern.decryptedParts[SolidPattern.intConstants[0]]);
    private static int[] intConstants;

    private static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Base64-decodes the text as UTF-8, then XORs each character with the key character at
     * secretIndex modulo the key length. With a three-character key, for example, the key position
     * advances by one per character and wraps after the third. An empty message gives an empty
     * string, and an empty key throws ArithmeticException on the first character.
     */
    private static String decryptXor(String messageToDecrypt, String secretKey) {
        messageToDecrypt = new String(Base64.getDecoder().decode(messageToDecrypt.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] secret = secretKey.toCharArray();
        int secretIndex = intConstants[0];
        for (char c : messageToDecrypt.toCharArray()) {
            sb.append((char) (c ^ secret[secretIndex++ % secret.length]));
            "".length();
            if ("   ".length() == ((0x2D ^ 0x78 ^ (0xCC ^ 0xB0)) & (0x8A ^ 0xB3 ^ (0x73 ^ 0x63) ^ -" ".length()))) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    static {
        SolidPattern.initIntConstants();
        SolidPattern.splitPayload();
        SolidPattern.decryptParts();
    }

    @Override
    public String process(String message) {
        String outputText = message;
        Matcher matcher = this.pattern.matcher(message);
        while (SolidPattern.isNonZero(matcher.find() ? intConstants[1] : intConstants[0])) {
            // Group 1 is null when its alternative took no part in the match, so the colour then
            // comes from group 2.
            String color = matcher.group(intConstants[1]);
            if (SolidPattern.isNull(color)) {
                color = matcher.group(intConstants[2]);
            }
            String colorMessage = matcher.group();
            // Every copy of the whole tag in outputText is replaced, so a repeated identical tag
            // is handled on its first match.
            outputText = outputText.replace(colorMessage,
                    String.valueOf(IridiumColorAPI.getColor(color)) + decryptedParts[intConstants[1]]);
        }
        return outputText;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    // The encrypted strings and their keys are stored in the source file name of this class.
    private static void splitPayload() {
        String fullPath = new Exception().getStackTrace()[intConstants[0]].getFileName();
        String b64Encoded = fullPath.substring(fullPath.indexOf("\u00e4") + intConstants[1],
                fullPath.lastIndexOf("\u00fc"));
        encryptedParts = b64Encoded.split("\u00f6");
    }

    private static void initIntConstants() {
        intConstants = new int[4];
        intConstants[0] = (0x9B ^ 0x85 ^ (0x83 ^ 0x96)) & (0x31 ^ 0x13 ^ (0x9D ^ 0xB4) ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
    }

    private static String decryptBlowfish(String messageToDecrypt, String secretKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(
                    MessageDigest.getInstance("MD5").digest(secretKey.getBytes(StandardCharsets.UTF_8)),
                    "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // Mode 2 is Cipher.DECRYPT_MODE, and the MD5 digest of the key text is the key. A
            // failure prints the stack trace and returns null.
            cipher.init(intConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(messageToDecrypt.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void decryptParts() {
        decryptedParts = new String[intConstants[2]];
        // The regex comes from the part at intConstants[0] with key part 1, and the suffix used by
        // process from part 2 with key part 3.
        decryptedParts[intConstants[0]] = SolidPattern.decryptXor(encryptedParts[intConstants[0]],
                encryptedParts[intConstants[1]]);
        decryptedParts[intConstants[1]] = SolidPattern.decryptBlowfish(encryptedParts[intConstants[2]],
                encryptedParts[intConstants[3]]);
        encryptedParts = null;
    }
}
