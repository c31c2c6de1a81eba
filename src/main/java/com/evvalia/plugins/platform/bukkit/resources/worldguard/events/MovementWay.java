/*
 * Defines a fixed set of four movement kinds, built like an enum: each has a name, an ordinal and
 * a flag saying whether events caused by it may be cancelled. The static block must load the
 * encoded parts first, then decode them, and only then build the constants, because the constants
 * read decodedNames. MOVE and TELEPORT are cancellable; SPAWN and DISCONNECT are not. values()
 * returns them in ordinal order.
 */
package com.evvalia.plugins.platform.bukkit.resources.worldguard.events;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MovementWay {
    private final String name;
    /**
     * Holds eight strings that decodeNames consumes as (ciphertext, key) pairs; it is set to null
     * afterwards.
     */
    private static String[] encodedParts;
    private final boolean cancellable;
    public static final MovementWay MOVE;
    public static final MovementWay SPAWN;
    public static final MovementWay TELEPORT;
    private static final MovementWay[] values;
    public static final MovementWay DISCONNECT;
    /**
     * Indexed by ordinal. An entry is null if its decryption failed, and that constant then has a
     * null name.
     */
    private static String[] decodedNames;
    private final int ordinal;

    static {
        loadEncodedParts();
        decodeNames();
        MOVE = new MovementWay(decodedNames[0], 0, true);
        TELEPORT = new MovementWay(decodedNames[1], 1, true);
        SPAWN = new MovementWay(decodedNames[2], 2, false);
        DISCONNECT = new MovementWay(decodedNames[3], 3, false);
        // The array order matches ordinals 0 to 3, so values()[i].ordinal() equals i.
        MovementWay[] ways = new MovementWay[4];
        ways[0] = MOVE;
        ways[1] = TELEPORT;
        ways[2] = SPAWN;
        ways[3] = DISCONNECT;
        values = ways;
    }

    /**
     * The constructor is public, so other instances can be created; equals compares ordinal, flag
     * and name rather than identity.
     */
    public MovementWay(String name, int ordinal, boolean cancellable) {
        this.name = name;
        this.ordinal = ordinal;
        this.cancellable = cancellable;
    }

    public String getName() {
        return name;
    }

    // The encoded names are carried in the source file name, between the markers.
    private static void loadEncodedParts() {
        // getStackTrace()[0] is this method's own frame, and its getFileName() gives the source
        // file name stored in the class. The text between the first ä and the last ü is split on
        // ö. If either marker is missing, indexOf or lastIndexOf returns -1 and substring can
        // throw.
        String fileName = new Exception().getStackTrace()[0].getFileName();
        encodedParts = fileName.substring(fileName.indexOf("\u00e4") + 1, fileName.lastIndexOf("\u00fc"))
                .split("\u00f6");
    }

    private static void decodeNames() {
        decodedNames = new String[4];
        // Pair i uses parts 2i and 2i+1. The first three names are decrypted with Blowfish and the
        // fourth with DES.
        decodedNames[0] = decryptBlowfish(encodedParts[0], encodedParts[1]);
        decodedNames[1] = decryptBlowfish(encodedParts[2], encodedParts[3]);
        decodedNames[2] = decryptBlowfish(encodedParts[4], encodedParts[5]);
        decodedNames[3] = decryptDes(encodedParts[6], encodedParts[7]);
        encodedParts = null;
    }

    private static String decryptBlowfish(String encoded, String key) {
        try {
            // The key is the 16-byte MD5 digest of the key text. Cipher "Blowfish" uses the
            // provider's default mode and padding. Any failure is printed and returns null.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static MovementWay[] values() {
        // Returns the shared array itself, so a caller that writes into it changes what every
        // later caller sees.
        return values;
    }

    private static String decryptDes(String encoded, String key) {
        try {
            // DES needs an 8-byte key, so only the first 8 of the 16 digest bytes are kept.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String name() {
        return name;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null && getClass() == other.getClass()) {
            MovementWay way = (MovementWay) other;
            return ordinal == way.ordinal
                    && cancellable == way.cancellable
                    && Objects.equals(name, way.name);
        }
        return false;
    }

    public int ordinal() {
        return ordinal;
    }
}
