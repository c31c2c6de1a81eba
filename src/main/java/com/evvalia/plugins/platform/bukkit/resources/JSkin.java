/*
 * Holds one player's UUID, name, texture and certificate, and processSkin builds one from a player
 * name using two HTTP requests. The first request resolves the name to an id; the second fetches a
 * properties array whose first entry gives the texture and certificate. The URL parts and JSON
 * keys come from decodedStrings. The static block decrypts them at class load, the same way JHead
 * does: index table first, then the source-file-name pieces, then decryption, after which the
 * pieces are released. JHead reads getTextureBase64 to texture a head.
 */
package com.evvalia.plugins.platform.bukkit.resources;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import lombok.val;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class JSkin {

    private final UUID mojangPlayerUID;
    private final String playerName;
    private final String textureBase64;
    private final String certificateBase64;

    /**
     * No argument is checked, so any field may be null.
     */
    public JSkin(UUID mojangPlayerUID, String playerName, String textureBase64, String certificateBase64) {
        this.mojangPlayerUID = mojangPlayerUID;
        this.playerName = playerName;
        this.textureBase64 = textureBase64;
        this.certificateBase64 = certificateBase64;
    }

    public UUID getMojangPlayerUID() {
        return mojangPlayerUID;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getTextureBase64() {
        return textureBase64;
    }

    public String getCertificateBase64() {
        return certificateBase64;
    }

    public static JSkin processSkin(String playerName) {
        // The player name is appended to the decoded URL prefix as given, without URL encoding.
        String read = getURLContent(decodedStrings[intConstants[0]] + playerName);
        val gson = new Gson();
        // On a failed first request getURLContent may give empty or partial text, and Gson may
        // then yield null, which sends control to the final return null.
        val stringObjectMap = gson.fromJson(read, JsonObject.class);

        if (isNotNull(stringObjectMap)) {
            // A response lacking the decodedStrings[1] key means no usable profile, so no JSkin is
            // made.
            if ((isNull(stringObjectMap.get(decodedStrings[intConstants[1]])))) return null;

            // toString gives the element's JSON text rather than getAsString, and that text is
            // then passed through the replace.
            String uuid = stringObjectMap.get(decodedStrings[intConstants[2]]).toString().replace(decodedStrings[intConstants[3]], decodedStrings[intConstants[4]]);
            String skinURL = decodedStrings[intConstants[5]] + uuid + decodedStrings[intConstants[6]];

            // Unlike the first response, this one is not null-checked, so a failed or malformed
            // second request surfaces as an exception from Gson or from the lookups below.
            read = getURLContent(skinURL);
            val textureProperty = gson.fromJson(read, JsonObject.class);
            // Only the first entry of the array is read; an empty array throws.
            val texturePropertyValueArray = textureProperty.getAsJsonArray(decodedStrings[intConstants[7]]).get(intConstants[0]).getAsJsonObject();
            val texture = texturePropertyValueArray.get(decodedStrings[intConstants[8]]).getAsString();
            val certificate = texturePropertyValueArray.get(decodedStrings[intConstants[9]]).getAsString();
            // The id is reshaped by a regex replace before parsing; UUID.fromString throws
            // IllegalArgumentException if the result is not a valid UUID form.
            val mojangPlayerUID = UUID.fromString(uuid.replaceAll(decodedStrings[intConstants[10]], decodedStrings[intConstants[11]]));

            return new JSkin(mojangPlayerUID, playerName, texture, certificate);
        }
        return null;
    }

    private static String decryptBlowfish(final String encrypted, final String password) {
        try {
            // As in JHead, a digest of the password is the key, and the Base64-decoded ciphertext
            // is decrypted with mode 2, Cipher.DECRYPT_MODE.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(JSkin.intConstants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Failures give null, leaving that decodedStrings slot null instead of stopping class
            // loading.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(final String encrypted, final String password) {
        try {
            // The digest is cut or zero-padded to intConstants[8] bytes to form the DES key.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), JSkin.intConstants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(JSkin.intConstants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    // The encrypted string parts are carried in the class's source file name.
    private static void initPathSegments() {
        final String fileName = new Exception().getStackTrace()[JSkin.intConstants[0]].getFileName();
        // The trimmed name is split into the pieces that initDecodedStrings reads in consecutive
        // pairs.
        JSkin.pathSegments = fileName.substring(fileName.indexOf("") + JSkin.intConstants[1], fileName.lastIndexOf("")).split("");
    }

    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = JSkin.intConstants[0];
        final char[] encodedChars = encoded.toCharArray();
        for (int length = encodedChars.length, i = JSkin.intConstants[0]; i < length; ++i) {
            final char c = encodedChars[i];
            // The key cycles by modulo, so character i uses keyChars[i % keyChars.length].
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }
        return String.valueOf(sb);
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static void initDecodedStrings() {
        // Twelve slots are filled, each from two consecutive pathSegments entries, the ciphertext
        // first and the key second, using one of the three decoders.
        JSkin.decodedStrings = new String[JSkin.intConstants[12]];
        JSkin.decodedStrings[JSkin.intConstants[0]] = decryptBlowfish(JSkin.pathSegments[JSkin.intConstants[0]], JSkin.pathSegments[JSkin.intConstants[1]]);
        JSkin.decodedStrings[JSkin.intConstants[1]] = decryptBlowfish(JSkin.pathSegments[JSkin.intConstants[2]], JSkin.pathSegments[JSkin.intConstants[3]]);
        JSkin.decodedStrings[JSkin.intConstants[2]] = decryptBlowfish(JSkin.pathSegments[JSkin.intConstants[4]], JSkin.pathSegments[JSkin.intConstants[5]]);
        JSkin.decodedStrings[JSkin.intConstants[3]] = decryptBlowfish(JSkin.pathSegments[JSkin.intConstants[6]], JSkin.pathSegments[JSkin.intConstants[7]]);
        JSkin.decodedStrings[JSkin.intConstants[4]] = decryptBlowfish(JSkin.pathSegments[JSkin.intConstants[8]], JSkin.pathSegments[JSkin.intConstants[9]]);
        JSkin.decodedStrings[JSkin.intConstants[5]] = decryptBlowfish(JSkin.pathSegments[JSkin.intConstants[10]], JSkin.pathSegments[JSkin.intConstants[11]]);
        JSkin.decodedStrings[JSkin.intConstants[6]] = decryptDes(JSkin.pathSegments[JSkin.intConstants[12]], JSkin.pathSegments[JSkin.intConstants[13]]);
        JSkin.decodedStrings[JSkin.intConstants[7]] = decodeXor(JSkin.pathSegments[JSkin.intConstants[14]], JSkin.pathSegments[JSkin.intConstants[15]]);
        JSkin.decodedStrings[JSkin.intConstants[8]] = decryptBlowfish(JSkin.pathSegments[JSkin.intConstants[16]], JSkin.pathSegments[JSkin.intConstants[17]]);
        JSkin.decodedStrings[JSkin.intConstants[9]] = decryptBlowfish(JSkin.pathSegments[JSkin.intConstants[18]], JSkin.pathSegments[JSkin.intConstants[19]]);
        JSkin.decodedStrings[JSkin.intConstants[10]] = decodeXor(JSkin.pathSegments[JSkin.intConstants[20]], JSkin.pathSegments[JSkin.intConstants[21]]);
        JSkin.decodedStrings[JSkin.intConstants[11]] = decodeXor(JSkin.pathSegments[JSkin.intConstants[22]], JSkin.pathSegments[JSkin.intConstants[23]]);
        // Releasing the segments means this must run once, after initPathSegments.
        JSkin.pathSegments = null;
    }

    private static void initIntConstants() {
        // All indexes into pathSegments and decodedStrings, and the cipher mode, are read from
        // this table, so it must be filled first.
        intConstants = new int[24];
        intConstants[0] = (0x2d ^ 0x31) & ~(0x69 ^ 0x75);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0 ^ 4;
        intConstants[5] = 0x38 ^ 0x3d;
        intConstants[6] = 0x9b ^ 0x9d;
        intConstants[7] = 0xbb ^ 0xbc;
        intConstants[8] = 0x8b ^ 0x83;
        intConstants[9] = "   ".length() ^ (0x87 ^ 0x8d);
        intConstants[10] = 0x2e ^ 3 ^ (0xa ^ 0x2d);
        intConstants[11] = 0x32 ^ 0x39;
        intConstants[12] = 0x25 ^ 0x29;
        intConstants[13] = 0xcf ^ 0xb6 ^ (0x7b ^ 0xf);
        intConstants[14] = 0x3b ^ 0x1b ^ (0xe9 ^ 0xc7);
        intConstants[15] = 0x1b ^ 0x14;
        intConstants[16] = 0xfa ^ 0xa2 ^ (0x40 ^ 8);
        intConstants[17] = 0x78 ^ 4 ^ (0xe6 ^ 0x8b);
        intConstants[18] = 0x76 ^ 0x64;
        intConstants[19] = 0x2b ^ 0x38;
        intConstants[20] = 0x22 ^ 0x15 ^ (0x26 ^ 5);
        intConstants[21] = 0x76 ^ 0x2c ^ (0xc9 ^ 0x86);
        intConstants[22] = 0xac ^ 0xba;
        intConstants[23] = 0xe2 ^ 0xa5 ^ (0x30 ^ 0x60);
    }

    private static String[] decodedStrings;

    private static String[] pathSegments;

    private static String getURLContent(final String url) {
        BufferedReader bufferedReader = null;
        val sb = new StringBuilder();
        try {
            // openStream blocks until the server answers; processSkin makes two of these calls one
            // after another on the calling thread.
            bufferedReader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8));
            String line;
            while (isNotNull(line = bufferedReader.readLine())) {
                // Lines are joined with no separator, which does not change the JSON that Gson
                // parses.
                sb.append(line);
            }
        } catch (Exception ex) {
            // A failed request yields whatever was read so far.
        } finally {
            try {
                if (isNotNull(bufferedReader)) {
                    // The reader is closed even after a failure, and an error on close is ignored
                    // so the collected text is still returned.
                    bufferedReader.close();
                }
            } catch (IOException ignored) {
            }
        }
        return String.valueOf(sb);
    }

    private static boolean isLessThan(final int index, final int limit) {
        return index < limit;
    }

    private static int[] intConstants;

    static {
        // Order matters: the constants index everything else, the segments must exist before
        // decryption, and decryption discards them.
        initIntConstants();
        initPathSegments();
        initDecodedStrings();
    }
}
