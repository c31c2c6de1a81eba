package com.evvalia.plugins.platform.bukkit.resources;

import com.evvalia.core.platform.bukkit.EvvaLia;
import com.evvalia.plugins.platform.bukkit.BukkitVersion;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Material;

public class MaterialHelper {

    private static String[] decodedStrings;
    private static int[] constants;
    private static String[] encodedParts;

    static {
        initConstants();
        initEncodedParts();
        initDecodedStrings();
    }

    private static void initConstants() {
        constants = new int[5];

        constants[0] = (0x39 ^ 0x6c ^ (0x61 ^ 0x1c)) & (62 + 84 - 15 + 59 ^ 103 + 115 - 167 + 99 ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = '\u008c' ^ '\u009c' ^ (':' ^ '\"');
    }

    public static ItemCreator buildByMaterialName(String materialName) {
        LMaterial material = LMaterial.matchMaterial(materialName).orElse(null);
        
        if (isNull(material))
            return null;

        return new ItemCreator(material);
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static void initEncodedParts() {
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();

        encodedParts = fileName.substring(fileName.indexOf("ä") + constants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    private static Material matchMaterialByName(String name) {
        return Objects.requireNonNull(LMaterial.matchMaterial(name).orElse(null)).parseMaterial();
    }

    private static Material matchMaterialById(int id) {
        if (isNonZero(BukkitVersion.getCurrentVersion().isNewerOrEqual(BukkitVersion.v1_13) ? 1 : 0)) {
            EvvaLia.getPluginLoader().getLoggingProvider().warning(String.valueOf(new StringBuilder().append(decodedStrings[constants[0]]).append(id).append(decodedStrings[constants[1]])));

            return null;
        }

        return Arrays.stream(Material.values()).filter(material -> {
            int i;
            if (isEqual(material.getId(), id)) {
                i = constants[1];
                if (('\u00fe' ^ '\u00a2' ^ ('\u00c2' ^ '\u009b')) == 0) {
                    return ((0xa5 ^ 0xb4 ^ (0x32 ^ 0x35)) & (0x66 ^ 0x47 ^ (0x35 ^ 2) ^ -" ".length()) & 1) != 0;
                }
            } else {
                i = constants[0];
            }
            return (i & '\u0001') != 0;
        }).findFirst().orElse(null);
    }

    public static Material matchMaterial(Object value) {
        if (isNonZero(value instanceof String ? 1 : 0)) {
            String stringValue = (String) value;
            return matchMaterialByName(stringValue);
        } else if (isNonZero(value instanceof Integer ? 1 : 0)) {
            int intValue = (Integer) value;
            return matchMaterialById(intValue);
        }
        return null;
    }

    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];

        for (char c : encoded.toCharArray()) {
            sb.append((char) (c ^ keyChars[keyIndex++ % keyChars.length]));
        }

        return String.valueOf(sb);
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static String desDecrypt(String encrypted, String key) {
        try {
            SecretKeySpec skeyspec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), constants[4]),"DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], skeyspec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    private static void initDecodedStrings() {
        decodedStrings = new String[constants[2]];

        decodedStrings[constants[0]] = xorDecode(encodedParts[constants[0]], encodedParts[constants[1]]);
        decodedStrings[constants[1]] = desDecrypt(encodedParts[constants[2]], encodedParts[constants[3]]);

        encodedParts = null;
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }
}
