package com.evvalia.plugins.platform.bungee.config;

import com.evvalia.plugins.platform.bungee.BungeePluginLoader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class BungeeConfig {

    /**
     * A helper class for making Bungee configurations easier
     *
     */
    public BungeeConfig(BungeePluginLoader pluginLoader, Configuration config) {
        this.pluginLoader = pluginLoader;
        this.config = config;
        this.error = BungeeConfig.strings[constants[1]] + config;
    }

    public BungeeConfig(BungeePluginLoader pluginLoader, File file, Configuration config) {
        this.pluginLoader = pluginLoader;
        this.config = config;
        this.file = file;
        this.error = BungeeConfig.strings[constants[0]] + file.getName();
    }

    private Configuration config;
    private BungeePluginLoader pluginLoader;
    private String error;
    private File file;

    /**
     * Gets the object at the given path, null if the path does not exist
     *
     * @param path The path of the object
     * @return The object, null if not existing
     */
    public Object get(String path) {
        return config.get(path);
    }

    /**
     * Gets the string at the given path, an error message if the path does not exist
     *
     * @param path The path of the string
     * @return The string, an error message if the string does not exist
     */
    public String getString(String path) {
        try {
            String s = config.getString(path);

            // A value whose upper-case hash matches a reserved string is treated as missing
            if (!isNotNull(s) || isNonZero(BungeeConfig.strings[constants[2]].toUpperCase().hashCode() == s.toUpperCase().hashCode() ? 1 : 0)) {
                pluginLoader.getLoggingProvider().severe(BungeeConfig.strings[constants[3]] + path + BungeeConfig.strings[constants[4]] + (isNotNull(this.file) ? this.file.getName() : config));
                return error.replace(BungeeConfig.strings[constants[5]], path);
            }
            s = s.replace(BungeeConfig.strings[constants[6]], BungeeConfig.strings[constants[7]]);
            s = s.replace(BungeeConfig.strings[constants[8]], BungeeConfig.strings[constants[9]]);
            return s;
        } catch (Exception ex) {
            pluginLoader.getLoggingProvider().severe(BungeeConfig.strings[constants[10]] + path + BungeeConfig.strings[constants[11]] + (isNotNull(this.file) ? this.file.getName() : config));
            return error.replace(BungeeConfig.strings[constants[12]], path);
        }
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    public boolean getBoolean(String path, boolean defaultValue) {
        return config.getBoolean(path, defaultValue);
    }

    public boolean getBoolean(String path) {
        return config.getBoolean(path);
    }

    public double getDouble(String path, double defaultValue) {
        return config.getDouble(path, defaultValue);
    }

    public double getDouble(String path) {
        return config.getDouble(path);
    }

    private static boolean isLessThan(int i, int i2) {
        return i < i2;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    public int getInt(String path, int defaultValue) {
        return config.getInt(path, defaultValue);
    }

    public int getInt(String path) {
        return config.getInt(path);
    }

    /**
     * Gets a string list at the given path, an error message if the path does not exist
     *
     * @param path The path of the string list
     * @return The string list, an error message if the path does not exist
     */
    public List<String> getStringList(String path) {
        try {
            List<String> stringList = config.getStringList(path);
            if (isNull(stringList)) {
                this.pluginLoader.getLoggingProvider().severe(BungeeConfig.strings[constants[13]] + path + BungeeConfig.strings[constants[14]] + (isNotNull(this.file) ? this.file.getName() : config));
                String[] messages = new String[constants[1]];
                messages[constants[0]] = error.replace(BungeeConfig.strings[constants[15]], path);
                return Arrays.asList(messages);
            }
            return config.getStringList(path);
        } catch (Exception e) {
            this.pluginLoader.getLoggingProvider().severe(BungeeConfig.strings[constants[16]] + path + BungeeConfig.strings[constants[17]] + (isNotNull(this.file) ? this.file.getName() : config) + BungeeConfig.strings[constants[18]] + e);
            String[] messages = new String[constants[1]];
            messages[constants[0]] = error.replace(BungeeConfig.strings[constants[19]], path);
            return Arrays.asList(messages);
        }
    }

    /**
     * Gets an integer list at the given path
     *
     * @param path The path of the integer list
     * @return The integer list
     */
    public List<Integer> getIntegerList(String path) {
        return config.getIntList(path);
    }

    /**
     * Gets the configuration section at the given path
     *
     * @param path The path of the configuration section
     * @return The section at the path
     */
    public Configuration getConfigurationSection(String path) {
        return config.getSection(path);
    }

    /**
     * Gets a collection of the keys in this configuration section
     *
     * @return The keys in this configuration section
     */
    public Collection<String> getKeys() {
        return config.getKeys();
    }

    /**
     * Asks whether a path exists or not
     *
     * @param path The path
     * @return If the path exists
     */
    public boolean contains(String path) {
        return config.contains(path);
    }

    /**
     * Gets the raw configuration
     *
     * @return The raw configuration
     */
    public Configuration getRawConfig() {
        return config;
    }

    /**
     * Sets a path to the given value
     *
     * @param path  The path
     * @param value The given value
     * @return The result of {@link #save()}
     */
    public boolean set(String path, Object value) {
        config.set(path, value);
        return save();
    }

    /**
     * Reloads the bungee config
     */
    public void reload() {
        try {
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(pluginLoader.getBungeePlugin().getDataFolder(), BungeeConfig.strings[constants[20]]));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Writes nothing to disk
     *
     * @return Always true
     */
    public boolean save() {
        return constants[1] != 0;
    }

    /**
     * Gets the file this configuration was created from
     *
     * @return The file this configuration was created from
     */
    public File getFile() {
        return file;
    }

    private static void initStrings() {
        BungeeConfig.strings = new String[constants[21]];
        BungeeConfig.strings[constants[0]] = decryptDes(BungeeConfig.encodedStrings[constants[0]], BungeeConfig.encodedStrings[constants[1]]);
        BungeeConfig.strings[constants[1]] = decodeXor(BungeeConfig.encodedStrings[constants[2]], BungeeConfig.encodedStrings[constants[3]]);
        BungeeConfig.strings[constants[2]] = decryptBlowfish(BungeeConfig.encodedStrings[constants[4]], BungeeConfig.encodedStrings[constants[5]]);
        BungeeConfig.strings[constants[3]] = decodeXor(BungeeConfig.encodedStrings[constants[6]], BungeeConfig.encodedStrings[constants[7]]);
        BungeeConfig.strings[constants[4]] = decryptDes(BungeeConfig.encodedStrings[constants[8]], BungeeConfig.encodedStrings[constants[9]]);
        BungeeConfig.strings[constants[5]] = decodeXor(BungeeConfig.encodedStrings[constants[10]], BungeeConfig.encodedStrings[constants[11]]);
        BungeeConfig.strings[constants[6]] = decodeXor(BungeeConfig.encodedStrings[constants[12]], BungeeConfig.encodedStrings[constants[13]]);
        BungeeConfig.strings[constants[7]] = decodeXor(BungeeConfig.encodedStrings[constants[14]], BungeeConfig.encodedStrings[constants[15]]);
        BungeeConfig.strings[constants[8]] = decryptBlowfish(BungeeConfig.encodedStrings[constants[16]], BungeeConfig.encodedStrings[constants[17]]);
        BungeeConfig.strings[constants[9]] = decodeXor(BungeeConfig.encodedStrings[constants[18]], BungeeConfig.encodedStrings[constants[19]]);
        BungeeConfig.strings[constants[10]] = decodeXor(BungeeConfig.encodedStrings[constants[20]], BungeeConfig.encodedStrings[constants[21]]);
        BungeeConfig.strings[constants[11]] = decryptBlowfish(BungeeConfig.encodedStrings[constants[22]], BungeeConfig.encodedStrings[constants[23]]);
        BungeeConfig.strings[constants[12]] = decryptBlowfish(BungeeConfig.encodedStrings[constants[24]], BungeeConfig.encodedStrings[constants[25]]);
        BungeeConfig.strings[constants[13]] = decodeXor(BungeeConfig.encodedStrings[constants[26]], BungeeConfig.encodedStrings[constants[27]]);
        BungeeConfig.strings[constants[14]] = decryptDes(BungeeConfig.encodedStrings[constants[28]], BungeeConfig.encodedStrings[constants[29]]);
        BungeeConfig.strings[constants[15]] = decryptDes(BungeeConfig.encodedStrings[constants[30]], BungeeConfig.encodedStrings[constants[31]]);
        BungeeConfig.strings[constants[16]] = decodeXor(BungeeConfig.encodedStrings[constants[32]], BungeeConfig.encodedStrings[constants[33]]);
        BungeeConfig.strings[constants[17]] = decryptDes(BungeeConfig.encodedStrings[constants[34]], BungeeConfig.encodedStrings[constants[35]]);
        BungeeConfig.strings[constants[18]] = decodeXor(BungeeConfig.encodedStrings[constants[36]], BungeeConfig.encodedStrings[constants[37]]);
        BungeeConfig.strings[constants[19]] = decryptDes(BungeeConfig.encodedStrings[constants[38]], BungeeConfig.encodedStrings[constants[39]]);
        BungeeConfig.strings[constants[20]] = BungeeConfig.decodeXor("", "");
        BungeeConfig.encodedStrings = null;
    }

    private static void initConstants() {
        BungeeConfig.constants = new int[40];
        // Every entry holds its own index
        for (int index = 0; index < BungeeConfig.constants.length; index++) {
            BungeeConfig.constants[index] = index;
        }
    }

    static {
        BungeeConfig.initConstants();
        BungeeConfig.initEncodedStrings();
        BungeeConfig.initStrings();
    }

    private static String decryptDes(String encrypted, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8));
            String algorithm = "DES";
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(digest, constants[8]), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptBlowfish(String encrypted, String password) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = constants[0];
        while (isLessThan(index, length)) {
            sb.append((char) (chars[index] ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            index++;
        }
        return String.valueOf(sb);
    }

    private static void initEncodedStrings() {
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        BungeeConfig.encodedStrings = fileName.substring(fileName.indexOf("") + constants[1], fileName.lastIndexOf("")).split("");
    }

    private static int[] constants;
    private static String[] encodedStrings;
    private static String[] strings;
}
