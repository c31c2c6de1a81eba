package com.evvalia.plugins.platform.bungee;

import com.evvalia.plugins.PluginUpdater;
import com.evvalia.resources.json.JSONLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BungeePluginUpdater extends PluginUpdater {

    private static String[] strings;

    static {
        initConstants();
        loadEncodedStrings();
        decodeStrings();
    }

    private static boolean isNonZero(int value) {
        return value != constants[0];
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isLessThan(int first, int second) {
        return first < second;
    }

    private static String[] encodedStrings;

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isNotEqual(int first, int second) {
        return first != second;
    }

    private static boolean isZero(int value) {
        return value == constants[0];
    }

    private BungeePluginLoader pluginLoader;
    private OffsetDateTime timeMillis;

    // The encoded strings and their keys are stored in the source file name between the marker characters.
    private static void loadEncodedStrings() {
        final String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedStrings = fileName.substring(fileName.indexOf("ä") + constants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static void decodeStrings() {
        strings = new String[constants[14]];
        strings[constants[0]] = xorDecode(encodedStrings[constants[0]], encodedStrings[constants[1]]);
        strings[constants[1]] = decryptBlowfish(encodedStrings[constants[2]], encodedStrings[constants[3]]);
        strings[constants[2]] = decryptBlowfish(encodedStrings[constants[4]], encodedStrings[constants[5]]);
        strings[constants[3]] = decryptBlowfish(encodedStrings[constants[6]], encodedStrings[constants[9]]);
        strings[constants[4]] = decryptBlowfish(encodedStrings[constants[10]], encodedStrings[constants[11]]);
        strings[constants[5]] = xorDecode(encodedStrings[constants[12]], encodedStrings[constants[13]]);
        strings[constants[6]] = decryptDes(encodedStrings[constants[14]], encodedStrings[constants[15]]);
        strings[constants[9]] = decryptDes(encodedStrings[constants[16]], encodedStrings[constants[17]]);
        strings[constants[10]] = decryptBlowfish(encodedStrings[constants[18]], encodedStrings[constants[19]]);
        strings[constants[11]] = decryptDes(encodedStrings[constants[20]], encodedStrings[constants[21]]);
        strings[constants[12]] = decryptBlowfish(encodedStrings[constants[22]], encodedStrings[constants[23]]);
        strings[constants[13]] = decryptBlowfish(encodedStrings[constants[24]], encodedStrings[constants[25]]);
        encodedStrings = null;
    }

    private static int[] constants;

    private static void initConstants() {
        constants = new int[26];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 1024;
        constants[8] = -1;
        constants[9] = 7;
        constants[10] = 8;
        constants[11] = 9;
        constants[12] = 10;
        constants[13] = 11;
        constants[14] = 12;
        constants[15] = 13;
        constants[16] = 14;
        constants[17] = 15;
        constants[18] = 16;
        constants[19] = 17;
        constants[20] = 18;
        constants[21] = 19;
        constants[22] = 20;
        constants[23] = 21;
        constants[24] = 22;
        constants[25] = 23;
    }

    public BungeePluginUpdater(final BungeePluginLoader pluginLoader) {
        super(pluginLoader);
        this.pluginLoader = pluginLoader;
    }

    @Override
    public boolean update() {
        pluginLoader.getPluginResult().setNewVersion(JSONLoader.getNewVersion(pluginLoader));
        timeMillis = OffsetDateTime.now();

        if(isNotNull(pluginLoader.getLastUpdate()) && isNotNull(pluginLoader.getLastUpdate().getVersion())
                && isNotNull(pluginLoader.getPluginResult().getNewVersion())
                && isNonZero(pluginLoader.getLastUpdate().getVersion()
                .contains(pluginLoader.getPluginResult().getNewVersion()) ? constants[1] : constants[0])) {
            return constants[0] != 0;
        }

        final String newVersion = pluginLoader.getPluginResult().getNewVersion();

        if(isNull(newVersion)) {
            pluginLoader.getPluginResult().setNewVersion(pluginLoader.getBungeePlugin().getDescription().getVersion());
        }

        if(isZero(pluginLoader.getBungeePlugin().getDescription().getVersion()
                .contains(pluginLoader.getPluginResult().getNewVersion()) ? constants[1] : constants[0])) {
            download();
            return constants[1] != 0;
        }

        return constants[0] != 0;
    }

    @Override
    public BungeePluginLoader getPluginLoader() {
        return pluginLoader;
    }

    public OffsetDateTime getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(OffsetDateTime timeMillis) {
        this.timeMillis = timeMillis;
    }

    @Override
    public void download() {
        final String baseUrl = strings[constants[0]];

        try {
            final URL url = new URL(baseUrl.replace(strings[constants[1]], pluginLoader.getPluginName()));
            download(url, new File(strings[constants[2]]));
        } catch (Exception ex) {
            pluginLoader.getLoggingProvider().severe(strings[constants[3]] + pluginLoader.getPluginResult().getNewVersion() + strings[constants[4]]);
        }
    }

    private void download(URL url, File file) {
        try {
            final String name = pluginLoader.getName() + strings[constants[5]];

            final InputStream inputStream = url.openStream();
            final File downloadLocation = new File(file + strings[constants[6]] + name);

            downloadLocation.getParentFile().mkdirs();

            try (inputStream; final OutputStream outputStream = new FileOutputStream(downloadLocation)) {
                final byte[] buffer = new byte[constants[7]];
                int bytesRead;

                while(isNotEqual(bytesRead = inputStream.read(buffer,constants[0],constants[7]),constants[8])) {
                    outputStream.write(buffer, constants[0], bytesRead);
                }

                outputStream.flush();
            }

            pluginLoader.setLastUpdate(new UpdateDownload(pluginLoader.getPluginResult().getNewVersion()));

            String s = String.valueOf(timeMillis.until(OffsetDateTime.now(), ChronoUnit.MILLIS));
            s = s.charAt(constants[0]) + strings[constants[9]] + s.charAt(constants[1]);

            pluginLoader.getLoggingProvider().info(strings[constants[10]]
                    + pluginLoader.getPluginResult().getNewVersion()
                    + strings[constants[11]]);
        } catch(Exception ex) {
            pluginLoader.getLoggingProvider().severe(strings[constants[12]] + pluginLoader.getPluginResult().getNewVersion() + strings[constants[13]]);
        }
    }

    private static String decryptBlowfish(String data, String key) {
        try {
            SecretKeySpec bfKey = new SecretKeySpec(MessageDigest.getInstance("MD5").
                    digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");

            final Cipher blowfishCipher = Cipher.getInstance("Blowfish");

            blowfishCipher.init(Cipher.DECRYPT_MODE, bfKey);

            return new String(blowfishCipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec desKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").
                    digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");

            final Cipher desCipher = Cipher.getInstance("DES");

            desCipher.init(Cipher.DECRYPT_MODE, desKey);

            return new String(desCipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(String in, String key) {
        in = new String(Base64.getDecoder().decode(in.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        final StringBuilder sb = new StringBuilder();
        final char[] keys = key.toCharArray();

        int ctr = constants[0];

        for(char ch : in.toCharArray()) {
            sb.append((char) (ch ^ keys[ctr % keys.length]));
            ++ctr;
        }
        return String.valueOf(sb);
    }
}
