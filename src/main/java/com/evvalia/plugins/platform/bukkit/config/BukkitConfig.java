package com.evvalia.plugins.platform.bukkit.config;

import com.evvalia.plugins.platform.bukkit.BukkitPluginLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Wraps one FileConfiguration together with the file it is saved to. set and createSection save
 * right away, while the getters only read memory.
 */
public class BukkitConfig {

    private FileConfiguration config;
    private BukkitPluginLoader pluginLoader;
    private File file;
    private String error;

    public BukkitConfig(BukkitPluginLoader pluginLoader, File file, FileConfiguration config) {
        this.pluginLoader = pluginLoader;
        this.config = config;
        this.file = file;
        // getString and getStringList replace a placeholder in this message with the node name.
        this.error = decodedStrings[0] + file.getName();
    }

    public BukkitConfig(BukkitPluginLoader pluginLoader, FileConfiguration config) {
        this.pluginLoader = pluginLoader;
        this.config = config;
        this.error = decodedStrings[1] + config;
    }

    public FileConfiguration getRawConfig() {
        return this.config;
    }

    public YamlConfiguration getYamlConfig() {
        // Throws ClassCastException if the instance was built with a FileConfiguration that is not
        // a YamlConfiguration.
        return (YamlConfiguration) this.config;
    }

    /**
     * Get the object stored at a given node
     *
     * @param nodeName the name of the node you wish to look for
     * @return returns the config object for the given node
     */
    public Object get(String nodeName) {
        return config.get(nodeName);
    }

    /**
     * Get the keys of the config
     *
     * @param flag whether keys of nested sections are included
     * @return returns the set of keys
     */
    public Set<String> getKeys(boolean flag) {
        return config.getKeys(flag);
    }

    /**
     * Set a node in the config and save the config
     *
     * @param nodeName the name of the node you wish to set
     * @param object   the object you wish to add to the config
     * @return returns true if success false if it fails
     */
    public boolean set(String nodeName, Object object) {
        // Every set writes the whole file. The in-memory value stays changed even when the save
        // fails and false is returned.
        config.set(nodeName, object);
        return save();
    }

    /**
     * @return returns a file object for the refered config
     */
    public File getFile() {
        return this.file;
    }

    /**
     * Save the config to its file
     *
     * @return returns true if success false if it fails
     */
    public boolean save() {
        try {
            // Only IOException is caught; any other exception reaches the caller.
            config.save(file);
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * reloads the config from its file
     */
    public void reload() {
        try {
            // A fresh configuration object replaces the old one, so references taken earlier from
            // getRawConfig keep the old content. An unsupported charset name is an IOException,
            // which is caught, and config then keeps its previous content.
            config = YamlConfiguration.loadConfiguration(new InputStreamReader(new FileInputStream(file), decodedStrings[20]));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Create a new ConfigurationSection to the config and save the config
     *
     * @param nodeName the name of the new section
     * @return returns true if the config was saved
     */
    public boolean createSection(String nodeName) {
        // As with set, the section stays in memory even if the save reports false.
        config.createSection(nodeName);
        return save();
    }

    /**
     * Get a ConfigurationSection for a node
     *
     * @param nodeName the name of the section
     * @return a configuration section
     */
    public ConfigurationSection getSection(String nodeName) {
        return config.getConfigurationSection(nodeName);
    }

    /**
     * Get a ConfigurationSection for a node
     *
     * @param nodeName the name of the section
     * @return a configuration section
     */
    public ConfigurationSection getConfigurationSection(String nodeName) {
        return config.getConfigurationSection(nodeName);
    }

    /**
     * get an integer value for a given node, or a default value if the node does not exist
     *
     * @param nodeName     the name of the node
     * @param defaultValue the value returned if the node does not exist
     */
    public int getInt(String nodeName, int defaultValue) {
        return config.getInt(nodeName, defaultValue);
    }

    /**
     * get a double value for a given node, or a default value if the node does not exist
     *
     * @param nodeName     the name of the node
     * @param defaultValue the value returned if the node does not exist
     */
    public double getDouble(String nodeName, double defaultValue) {
        return config.getDouble(nodeName, defaultValue);
    }

    /**
     * get a boolean value for a given node, or a default value if the node does not exist
     *
     * @param nodeName     the name of the node
     * @param defaultValue the value returned if the node does not exist
     */
    public boolean getBoolean(String nodeName, boolean defaultValue) {
        return config.getBoolean(nodeName, defaultValue);
    }

    /**
     * get an integer value for a given node
     *
     * @param nodeName the name of the node with the integer value
     * @return integer value this config option refers to
     */
    public int getInt(String nodeName) {
        return config.getInt(nodeName);
    }

    /**
     * get a double value for a given node
     *
     * @param nodeName the name of the node with the double value
     * @return double value this config option refers to
     */
    public double getDouble(String nodeName) {
        return config.getDouble(nodeName);
    }

    /**
     * get a boolean value for a given node
     *
     * @param nodeName the name of the node with the boolean value
     * @return boolean value this config option refers to
     */
    public boolean getBoolean(String nodeName) {
        return config.getBoolean(nodeName);
    }

    /**
     * get an integer list for a given node
     *
     * @param nodeName the name of the node with the integer values
     * @return List<Integer> this config option refers to
     */
    public List<Integer> getIntegerList(String nodeName) {
        return config.getIntegerList(nodeName);
    }

    /**
     * get a string list for a given node
     *
     * @param nodeName the name of the node with the string values
     * @return List<String> this config option refers to
     */
    public List<String> getStringList(String nodeName) {
        try {
            // The list is read twice. A null first read gives a one-element list holding the error
            // text, and the second read is the one returned.
            List<String> value = config.getStringList(nodeName);

            if (value == null) {
                pluginLoader.getLoggingProvider().severe(decodedStrings[13] + nodeName + decodedStrings[14] + (isNotNull(file) ? file.getName() : config));
                return Arrays.asList(error.replace(decodedStrings[15], nodeName));
            }
            return config.getStringList(nodeName);
        } catch (Exception ex) {
            pluginLoader.getLoggingProvider().severe(decodedStrings[16] + nodeName + decodedStrings[17] + (isNotNull(file) ? file.getName() : config) + decodedStrings[18] + ex);
            // Arrays.asList gives a fixed-size list, so callers cannot add to the error result.
            return Arrays.asList(error.replace(decodedStrings[19], nodeName));
        }
    }

    /**
     * checks whether or not a config section exists
     *
     * @param configNode the section to check
     * @return true if it exists, else returns false
     */
    public boolean contains(String configNode) {
        return config.contains(configNode);
    }

    /**
     * get a string value for a given node; logs an error and returns the error message
     * if the node is missing or its value matches decodedStrings[2] ignoring case
     *
     * @param nodeName the name of the node with the string value
     * @return string value this config option refers to
     */
    public String getString(String nodeName) {
        try {
            String nodeValue = config.getString(nodeName);

            // A null value, or one whose upper-cased hash code equals that of decodedStrings[2],
            // is logged and answered with the error text.
            if ((nodeValue == null) || (decodedStrings[2].toUpperCase().hashCode() == nodeValue.toUpperCase().hashCode())) {
                pluginLoader.getLoggingProvider().severe(decodedStrings[3] + nodeName + decodedStrings[4] + (isNotNull(file) ? file.getName() : config));
                // The error text is the per-file message from the constructor, with the
                // decodedStrings[5] placeholder replaced by the node name.
                return error.replace(decodedStrings[5], nodeName);
            }

            nodeValue = nodeValue.replace(decodedStrings[6], decodedStrings[7]);
            // The second replacement runs on the result of the first, so text made by the first
            // can be changed again.
            nodeValue = nodeValue.replace(decodedStrings[8], decodedStrings[9]);
            return nodeValue;
        } catch (Exception ex) {
            pluginLoader.getLoggingProvider().severe(decodedStrings[10] + nodeName + decodedStrings[11] + (isNotNull(file) ? file.getName() : config));
            return error.replace(decodedStrings[12], nodeName);
        }
    }

    private static String encodedStrings[];
    private static int intConstants[];
    private static String decodedStrings[];

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isLessThan(int value1, int value2) {
        return value1 < value2;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static void initIntConstants() {
        intConstants = new int[38];
        intConstants[0] = (0x34 ^ 0x29) & ~(0x14 ^ 0x9);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x18 ^ 0x6F ^ (0xE1 ^ 0x92);
        intConstants[5] = 0x66 ^ 0x18 ^ (0x3F ^ 0x44);
        intConstants[6] = 9 + 51 - -48 + 30 ^ 49 + 5 - -7 + 79;
        intConstants[7] = "   ".length() ^ (0x29 ^ 0x2D);
        intConstants[8] = 0xDF ^ 0x85 ^ (0x7A ^ 0x28);
        intConstants[9] = 0x7F ^ 0x76;
        intConstants[10] = 0x56 ^ 0x5C;
        intConstants[11] = 0xF7 ^ 0xB7 ^ (0x12 ^ 0x59);
        intConstants[12] = 0x45 ^ 0x49;
        intConstants[13] = 0x8E ^ 0x83;
        intConstants[14] = 0x82 ^ 0x86 ^ (0xA5 ^ 0xAF);
        intConstants[15] = 0x9A ^ 0x95;
        intConstants[16] = 0x9B ^ 0x8B;
        intConstants[17] = 0 ^ 0x11;
        intConstants[18] = 0xD1 ^ 0xC3;
        intConstants[19] = 0xAB ^ 0xBF ^ (0x28 ^ 0x2F);
        intConstants[20] = 0xA4 ^ 0xB0;
        intConstants[21] = 0x84 ^ 0x91;
        intConstants[22] = 0x13 ^ 0x5;
        intConstants[23] = 0x5 ^ 0x27 ^ (0x73 ^ 0x46);
        intConstants[24] = 1 + 126 - 62 + 73 ^ 139 + 48 - 104 + 63;
        intConstants[25] = 0x20 ^ 0x6D ^ (0x7C ^ 0x28);
        intConstants[26] = 0x9B ^ 0xB9 ^ (0x51 ^ 0x69);
        intConstants[27] = 0x8 ^ 0x13;
        intConstants[28] = 0x97 ^ 0x8B;
        intConstants[29] = 0x94 ^ 0x89;
        intConstants[30] = 0xD ^ 0x6A ^ (0x4D ^ 0x34);
        intConstants[31] = 0x51 ^ 0x32 ^ (0xEB ^ 0x97);
        intConstants[32] = 108 + 11 - 35 + 97 ^ 126 + 98 - 206 + 131;
        intConstants[33] = 0xD1 ^ 0x8D ^ (0x9 ^ 0x74);
        intConstants[34] = 0xE ^ 0x2C;
        intConstants[35] = 0x6B ^ 0x48;
        intConstants[36] = 0xD5 ^ 0xA1 ^ (0x50 ^ 0x0);
        intConstants[37] = 0x86 ^ 0xA3;
    }

    // The encoded strings are read from this class's source file name
    private static void loadEncodedStrings() {
        String fileName = new Exception().getStackTrace()[0].getFileName();
        // The piece between the first "ä" and the last "ü" is split on "ö". Adding intConstants[1]
        // (one) skips the "ä" itself. If either marker is absent, substring throws and the class
        // fails to initialise.
        encodedStrings = fileName.substring(fileName.indexOf("ä") + intConstants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    private static String decodeBase64Xor(String encodedString, String xorKey) {
        // The Base64 bytes are read back as UTF-8 text before the XOR, so the XOR works on chars,
        // not raw bytes.
        encodedString = new String(Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decodedString = new StringBuilder();
        char[] xorKeyChars = xorKey.toCharArray();
        int index = intConstants[0];
        char[] encodedChars = encodedString.toCharArray();
        int length = encodedChars.length;
        int i = intConstants[0];
        while (isLessThan(i, length)) {
            char encodedChar = encodedChars[i];
            // The key repeats over the text. With a three-character key, character i is XORed with
            // key character i % 3, so the fourth character reuses the first key character.
            decodedString.append((char) (encodedChar ^ xorKeyChars[index++ % xorKeyChars.length]));
            if ((95 + 31 - -45 + 28 ^ 64 + 187 - 193 + 137) < ((0x73 ^ 0x4F ^ (0x47 ^ 0x4C)) & (0x6F ^ 0x3A ^ (0xD1 ^ 0xB3) ^ -" ".length()))) {
                return null;
            }
            ++i;
        }
        return String.valueOf(decodedString);
    }

    private static String decryptBlowfish(String encryptedString, String decryptionKey) {
        try {
            // The key is the MD5 digest of the key text, always 16 bytes. The plain "Blowfish"
            // name leaves mode and padding to the provider's defaults.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(decryptionKey.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // intConstants[2] is the length of a two-space string, 2, which is
            // Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encryptedString, String decryptionKey) {
        try {
            // The 16-byte MD5 digest is cut to intConstants[8] bytes to form the DES key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(decryptionKey.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initDecodedStrings() {
        // The size must exceed the highest slot filled below, intConstants[20], which reload uses.
        decodedStrings = new String[intConstants[21]];
        decodedStrings[intConstants[0]] = decodeBase64Xor(encodedStrings[intConstants[0]], encodedStrings[intConstants[1]]);
        decodedStrings[intConstants[1]] = decryptDes(encodedStrings[intConstants[2]], encodedStrings[intConstants[3]]);
        decodedStrings[intConstants[2]] = decodeBase64Xor(encodedStrings[intConstants[4]], encodedStrings[intConstants[5]]);
        decodedStrings[intConstants[3]] = decryptBlowfish(encodedStrings[intConstants[6]], encodedStrings[intConstants[7]]);
        decodedStrings[intConstants[4]] = decryptBlowfish(encodedStrings[intConstants[8]], encodedStrings[intConstants[9]]);
        decodedStrings[intConstants[5]] = decodeBase64Xor(encodedStrings[intConstants[10]], encodedStrings[intConstants[11]]);
        decodedStrings[intConstants[6]] = decodeBase64Xor(encodedStrings[intConstants[12]], encodedStrings[intConstants[13]]);
        decodedStrings[intConstants[7]] = decryptDes(encodedStrings[intConstants[14]], encodedStrings[intConstants[15]]);
        decodedStrings[intConstants[8]] = decryptDes(encodedStrings[intConstants[16]], encodedStrings[intConstants[17]]);
        decodedStrings[intConstants[9]] = decodeBase64Xor(encodedStrings[intConstants[18]], encodedStrings[intConstants[19]]);
        decodedStrings[intConstants[10]] = decryptDes(encodedStrings[intConstants[20]], encodedStrings[intConstants[21]]);
        decodedStrings[intConstants[11]] = decodeBase64Xor(encodedStrings[intConstants[22]], encodedStrings[intConstants[23]]);
        decodedStrings[intConstants[12]] = decryptDes(encodedStrings[intConstants[24]], encodedStrings[intConstants[25]]);
        decodedStrings[intConstants[13]] = decryptDes(encodedStrings[intConstants[26]], encodedStrings[intConstants[27]]);
        decodedStrings[intConstants[14]] = decodeBase64Xor(encodedStrings[intConstants[28]], encodedStrings[intConstants[29]]);
        decodedStrings[intConstants[15]] = decodeBase64Xor(encodedStrings[intConstants[30]], encodedStrings[intConstants[31]]);
        decodedStrings[intConstants[16]] = decodeBase64Xor(encodedStrings[intConstants[32]], encodedStrings[intConstants[33]]);
        decodedStrings[intConstants[17]] = decryptDes(encodedStrings[intConstants[34]], encodedStrings[intConstants[35]]);
        decodedStrings[intConstants[18]] = decryptBlowfish(encodedStrings[intConstants[36]], encodedStrings[intConstants[37]]);
        // The last two entries come from literals, not from the file name, so they do not depend
        // on how many pieces loadEncodedStrings produced.
        decodedStrings[intConstants[19]] = decryptBlowfish("lIJSd32P/aA=", "cQDLe");
        decodedStrings[intConstants[20]] = decryptBlowfish("YzcucydbWqo=", "kzdfu");
        // Nothing may read encodedStrings after this point. loadEncodedStrings runs only from the
        // static block.
        encodedStrings = null;
    }

    static {
        // Order matters: both later steps index into intConstants, and the decoding step reads
        // encodedStrings, so the constants must be built first and the names loaded second. This
        // runs once, before any constructor, so instances can rely on decodedStrings.
        initIntConstants();
        loadEncodedStrings();
        initDecodedStrings();
    }
}
