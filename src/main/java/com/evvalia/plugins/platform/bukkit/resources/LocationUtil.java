package com.evvalia.plugins.platform.bukkit.resources;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;

public class LocationUtil {

    private static String[] encodedParts;
    private static int[] constants;
    private static String[] decodedStrings;

    static {
        initConstants();
        initEncodedParts();
        initDecodedStrings();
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

    private static void initEncodedParts() {
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();

        encodedParts = fileName.substring(fileName.indexOf("ä") + constants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static String desDecrypt(String encrypted, String key) {
        try {
            SecretKeySpec skeyspec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]),"DES"); 
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], skeyspec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    private static void initDecodedStrings() {
        decodedStrings = new String[constants[6]];

        decodedStrings[constants[0]] = xorDecode(encodedParts[constants[0]], encodedParts[constants[1]]);
        decodedStrings[constants[1]] = blowfishDecrypt(encodedParts[constants[2]], encodedParts[constants[3]]);
        decodedStrings[constants[2]] = blowfishDecrypt(encodedParts[constants[4]], encodedParts[constants[5]]);
        decodedStrings[constants[3]] = desDecrypt(encodedParts[constants[6]], encodedParts[constants[7]]);
        decodedStrings[constants[4]] = desDecrypt(encodedParts[constants[8]], encodedParts[constants[9]]);
        decodedStrings[constants[5]] = xorDecode(encodedParts[constants[10]], encodedParts[constants[11]]);

        encodedParts = null;
    }

    private static boolean isLessOrEqual(int a, int b) {
        return a <= b;
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    public static String getLocationToString(Location location) {
        return String.valueOf(new StringBuilder().append(location.getWorld().getName()).append(decodedStrings[constants[0]]).append(location.getX()).append(decodedStrings[constants[1]]).append(location.getY()).append(decodedStrings[constants[2]]).append(location.getZ()).append(decodedStrings[constants[3]]).append(location.getYaw()).append(decodedStrings[constants[4]]).append(location.getPitch()));
    }

    public static Location getLocationByString(String locationString) {
        String[] parts = locationString.split(decodedStrings[constants[5]]);

        Location location = new Location(Bukkit.getWorld(parts[constants[0]]),
                Double.parseDouble(parts[constants[1]]),
                Double.parseDouble(parts[constants[2]]),
                Double.parseDouble(parts[constants[3]]));
        location.setYaw(Float.parseFloat(parts[constants[4]]));
        location.setPitch(Float.parseFloat(parts[constants[5]]));

        return location;
    }

    private static String blowfishDecrypt(String encrypted, String key) {
        try {
            SecretKeySpec skeyspec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[2], skeyspec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    private static void initConstants() {
        constants = new int[12];

        constants[0] = (0x75 ^ 0x6F) & ~(0xAF ^ 0xB5);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = '\u000b' ^ 'L' ^ ('R' ^ '\u0011');
        constants[5] = 66 + 16 - 76 + 136 ^ 97 + 119 - 213 + 136;
        constants[6] = (0xC2 ^ 0xC4);
        constants[7] = 0xA0 ^ 0x90 ^ ('\u0011' ^ '&');
        constants[8] = 0x2A ^ 0x22;
        constants[9] = 71 + 25 - 83 + 138 ^ 64 + 20 - -22 + 52;
        constants[10] = 0x51 ^ 0x5B;
        constants[11] = 0xC8 ^ 0xC3;
    }

    public static List<Block> getBlocks(Location location, int radius) {
        List<Block> blocks = new ArrayList<>();

        for (int x = location.getBlockX() - radius; isLessOrEqual(x, location.getBlockX() + radius); x++) {
            for (int y = location.getBlockY() - radius; isLessOrEqual(y, location.getBlockY() + radius); y++) {
                for (int z = location.getBlockZ() - radius; isLessOrEqual(z, location.getBlockZ() + radius); z++) {
                    blocks.add(location.getWorld().getBlockAt(x, y, z));
                }
            }
        }

        return blocks;
    }
}
