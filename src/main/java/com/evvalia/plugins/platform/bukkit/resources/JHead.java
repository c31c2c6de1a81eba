/*
 * Builds a player-head item whose texture comes from a Base64 value, either built from a texture
 * string or URL passed to the first constructor or taken from a JSkin. The string pieces that the
 * first constructor and buildHead join around that value sit in headStrings. The static block
 * fills headStrings when the class loads, in three steps that must keep their order: the index
 * table comes first, then the pieces cut from the source file name, then the decrypted strings.
 * buildHead picks one of two item-data layouts from the running server version.
 */
package com.evvalia.plugins.platform.bukkit.resources;

import com.evvalia.plugins.platform.bukkit.BukkitVersion;
import lombok.val;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;

public final class JHead {

    private String base64Value = null;

    /**
     * A value that does not already start with headStrings[0] gets headStrings[1] put in front of
     * it. It is then formatted into the headStrings[2] template and Base64-encoded, using the
     * platform default charset because getBytes has no argument.
     */
    public JHead(String textureOrURLBase64) {
        if (!textureOrURLBase64.startsWith(headStrings[intConstants[0]])) {
            textureOrURLBase64 = headStrings[intConstants[1]] + textureOrURLBase64;
        }
        base64Value = Base64.getEncoder().encodeToString(String.format(headStrings[intConstants[2]], textureOrURLBase64).getBytes());
    }

    public JHead(JSkin skinPropertyContainer) {
        // The texture is used exactly as the JSkin holds it, so a JSkin with a null texture makes
        // buildHead return a plain head.
        this.base64Value = skinPropertyContainer.getTextureBase64();
    }

    public ItemCreator buildHead() {
        val itemCreator = new ItemCreator(LMaterial.PLAYER_HEAD);
        // With no texture value there is nothing to apply, so an untextured player head is
        // returned.
        if (base64Value == null) return itemCreator;

        // Both halves come from the same hashCode, so equal texture strings always give the same
        // UUID.
        val uuid = new UUID(base64Value.hashCode(), base64Value.hashCode());
        // Servers on 1.13 or newer get headStrings[3] and [4] around the texture. Older servers
        // get a layout that also embeds the UUID, between headStrings[5] and [6], closed by [7].
        // In both cases the string is applied through modifyItemStack and the result replaces the
        // creator's stack.
        if (BukkitVersion.getCurrentVersion().isNewerOrEqual(BukkitVersion.v1_13))
            return itemCreator.setItemStack(Bukkit.getUnsafe().modifyItemStack(itemCreator.toItemStack(), headStrings[intConstants[3]] + base64Value + headStrings[intConstants[4]]));
        else return itemCreator.setItemStack(Bukkit.getUnsafe().modifyItemStack(itemCreator.toItemStack(), headStrings[intConstants[5]] + uuid + headStrings[intConstants[6]] + base64Value + headStrings[intConstants[7]]));
    }

    private static final HashMap<String, JHead> loadedHeads;

    private static String[] fileNameParts;

    /**
     * Filled once by initHeadStrings; each slot holds the decrypted string, or null if its
     * decryption failed.
     */
    private static String[] headStrings;

    /**
     * Every index into fileNameParts and headStrings, and the cipher mode, go through this table,
     * so it must be filled before any other static step.
     */
    private static int[] intConstants;

    private static void initIntConstants() {
        intConstants = new int[15];
        intConstants[0] = (0x49 ^ 0x6c ^ (0xa8 ^ 0x9c)) & (0x71 ^ 0x2f ^ (0x19 ^ 0x56) ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x38 ^ 0x3c;
        intConstants[5] = 24 + 73 - -21 + 41 ^ 132 + 22 - 99 + 99;
        intConstants[6] = 0x56 ^ 0x50;
        intConstants[7] = 60 + 100 - 93 + 112 ^ 138 + 97 - 197 + 142;
        intConstants[8] = 0xd8 ^ 0xa9 ^ (0xc6 ^ 0xbf);
        intConstants[9] = 0x94 ^ 0x9d;
        intConstants[10] = 0xb5 ^ 0xb0 ^ (0x9d ^ 0x92);
        intConstants[11] = 8 ^ 3;
        intConstants[12] = 0x6a ^ 0x4d ^ (0xb2 ^ 0x99);
        intConstants[13] = 0x58 ^ 0x55;
        intConstants[14] = 0x2f ^ 0x21;
    }

    private static String decodeXor(String encoded, String key) {
        // The input is Base64 text; the XOR is applied to the characters of the decoded UTF-8
        // string, not to raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = JHead.intConstants[0];
        final char[] encodedChars = encoded.toCharArray();
        for (int length = encodedChars.length, i = JHead.intConstants[0]; i < length; ++i) {
            final char c = encodedChars[i];
            // The key repeats: with a three-character key, character 4 is XORed with keyChars[4 %
            // 3], which is keyChars[1].
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }
        return String.valueOf(sb);
    }

    private static String decryptBlowfish(final String encrypted, final String password) {
        try {
            // The key bytes are a digest of the password, and the ciphertext is Base64-decoded
            // before decryption.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(JHead.intConstants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure is printed and turned into null, so the headStrings slot being filled
            // stays null instead of stopping class loading.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(final String encrypted, final String password) {
        try {
            // Arrays.copyOf cuts the digest to intConstants[8] bytes, padding with zeros if it is
            // shorter, before it becomes the DES key.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), JHead.intConstants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(JHead.intConstants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static void initHeadStrings() {
        JHead.headStrings = new String[JHead.intConstants[8]];
        // Each slot is decrypted from two consecutive fileNameParts entries, the ciphertext first
        // and the key second.
        JHead.headStrings[JHead.intConstants[0]] = decryptDes(JHead.fileNameParts[JHead.intConstants[0]], JHead.fileNameParts[JHead.intConstants[1]]);
        JHead.headStrings[JHead.intConstants[1]] = decryptBlowfish(JHead.fileNameParts[JHead.intConstants[2]], JHead.fileNameParts[JHead.intConstants[3]]);
        JHead.headStrings[JHead.intConstants[2]] = decryptDes(JHead.fileNameParts[JHead.intConstants[4]], JHead.fileNameParts[JHead.intConstants[5]]);
        JHead.headStrings[JHead.intConstants[3]] = decryptBlowfish(JHead.fileNameParts[JHead.intConstants[6]], JHead.fileNameParts[JHead.intConstants[7]]);
        JHead.headStrings[JHead.intConstants[4]] = decryptBlowfish(JHead.fileNameParts[JHead.intConstants[8]], JHead.fileNameParts[JHead.intConstants[9]]);
        JHead.headStrings[JHead.intConstants[5]] = decryptDes(JHead.fileNameParts[JHead.intConstants[10]], JHead.fileNameParts[JHead.intConstants[11]]);
        JHead.headStrings[JHead.intConstants[6]] = decryptDes(JHead.fileNameParts[JHead.intConstants[12]], JHead.fileNameParts[JHead.intConstants[13]]);
        JHead.headStrings[JHead.intConstants[7]] = decodeXor(JHead.fileNameParts[JHead.intConstants[14]], "");
        // The parts are dropped once decoded, so this method can run only once and only after
        // initFileNameParts.
        JHead.fileNameParts = null;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    // The encrypted string parts are carried in the class's source file name.
    private static void initFileNameParts() {
        // The file name is read from the frame picked by intConstants[0] of a fresh stack trace.
        final String fileName = new Exception().getStackTrace()[JHead.intConstants[0]].getFileName();
        // The name is trimmed between two markers and split into the pieces that initHeadStrings
        // reads by index.
        JHead.fileNameParts = fileName.substring(fileName.indexOf("") + JHead.intConstants[1], fileName.lastIndexOf("")).split("");
    }

    static {
        initIntConstants();
        initFileNameParts();
        initHeadStrings();
        // The map is created last, after the strings it does not depend on.
        loadedHeads = new HashMap<>();
    }
}
