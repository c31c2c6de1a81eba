/*
 * Builds a text block from a table name and a list of entries, wrapping each entry in fixed pieces
 * of text that the class recovers once when it loads. The static initializer must run its three
 * steps in order: fill the index array, read the encoded pieces from the class's own source file
 * name attribute, then decode them. Each piece is decoded either by Base64 with a key-cycled XOR,
 * or by DES or Blowfish decryption. getLegacyFormedCode then joins the entries and the name with
 * those pieces.
 */
package com.evvalia.plugins.database;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Table {

    private static String[] decodedStrings;
    /**
     * Encoded pieces, held as pairs of text and key; set to null once decoding is done.
     */
    private static String[] encodedStrings;
    private static int[] intConstants;
    private final String name;
    /**
     * Starts as an empty ArrayList, but setInformation replaces it with a fixed-size list backed
     * by the given array, which the getter returns as is.
     */
    private List<String> information = new ArrayList<>();

    public Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<String> getInformation() {
        return information;
    }

    public void setInformation(String... values) {
        this.information = Arrays.asList(values);
    }

    private static void initDecodedStrings() {
        decodedStrings = new String[intConstants[5]];
        decodedStrings[0] = decodeXor(encodedStrings[0], encodedStrings[1]);
        decodedStrings[1] = decryptDes(encodedStrings[2], encodedStrings[3]);
        decodedStrings[2] = decodeXor(encodedStrings[4], encodedStrings[5]);
        decodedStrings[3] = decryptDes(encodedStrings[6], encodedStrings[7]);
        decodedStrings[4] = decryptBlowfish(encodedStrings[8], encodedStrings[9]);
        encodedStrings = null;
    }

    static {
        // Must run first, since both following steps index into intConstants.
        initIntConstants();
        loadEncodedStrings();
        initDecodedStrings();
    }

    public String getLegacyFormedCode() {
        List<String> list = new ArrayList<>();
        for (String json : this.information) {
            list.add(decodedStrings[0] + json + decodedStrings[1]);
        }
        // toString of ["a", "b"] gives "[a, b]", and cutting off the first and last characters
        // leaves "a, b"; an empty list yields "".
        String array = list.toString().substring(1, list.toString().length() - 1);
        return decodedStrings[2] + getName() + decodedStrings[3] + array + decodedStrings[4];
    }

    private static String decodeXor(String str, String key) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // Starts at index 0, and the modulo cycles the key, so with a three-character key the
        // fifth character (index 4) uses keyChars[1].
        int keyIndex = intConstants[0];
        for (char c : str.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return result.toString();
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The 16-byte MD5 digest is cut to its first 8 bytes, the key length DES takes;
            // intConstants[2] below is 2, the value of Cipher.DECRYPT_MODE.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(md.digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the stack trace is printed and null is returned, which string
            // concatenation in getLegacyFormedCode renders as the text null.
            return null;
        }
    }

    private static String decryptBlowfish(String encrypted, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            SecretKeySpec secretKey = new SecretKeySpec(md.digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // The encoded strings are stored in the class's source file name attribute
    private static void loadEncodedStrings() {
        Exception exception = new Exception();
        // Element 0 is this method's own frame, so this reads the source file name recorded for
        // this class.
        String fileName = exception.getStackTrace()[intConstants[0]].getFileName();
        // Keeps the text after the first ä up to the last ü, then splits it on ö.
        fileName = fileName.substring(fileName.indexOf("\u00e4") + intConstants[1], fileName.lastIndexOf("\u00fc"));
        encodedStrings = fileName.split("\u00f6");
    }

    private static void initIntConstants() {
        intConstants = new int[10];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
    }

}
