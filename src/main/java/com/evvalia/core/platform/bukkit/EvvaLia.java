/*
 * Starts a Bukkit plugin on top of BukkitPluginLoader. The constructor stores the instance in a
 * static field. enable() loads the configuration files, applies the time zone, language and update
 * settings, and sets up the user database, scoreboard patterns, metrics, the menu and WorldGuard
 * listeners and the NMS bridge. It then schedules two repeating tasks. Every configuration key,
 * file name, package name and chart id comes from the static strings2 table, looked up through the
 * ints table; both tables are filled by the static initializer before any instance exists.
 */
package com.evvalia.core.platform.bukkit;

import com.evvalia.core.platform.bukkit.cache.CacheUser;
import com.evvalia.core.platform.bukkit.users.UserDatabase;
import com.evvalia.plugins.Language;
import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.platform.bukkit.BukkitPluginLoader;
import com.evvalia.plugins.platform.bukkit.command.BukkitCommand;
import com.evvalia.plugins.platform.bukkit.menu.MenuListener;
import com.evvalia.plugins.platform.bukkit.nms.NMS;
import com.evvalia.plugins.platform.bukkit.nms.interfaces.INMS;
import com.evvalia.plugins.platform.bukkit.resources.scoreboard.ScoreboardPatterns;
import com.evvalia.plugins.platform.bukkit.resources.worldguard.WorldGuardEvents;
import com.evvalia.resources.common.DateAPI;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import org.bstats.bukkit.Metrics;
import org.bstats.charts.SingleLineChart;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class EvvaLia extends BukkitPluginLoader {

    /**
     * Assigned in the constructor, so getPluginLoader returns null until an instance exists;
     * enable reads configuration through it and relies on it being this instance.
     */
    private static BukkitPluginLoader pluginLoader;
    /**
     * Stays null until enable constructs and sets it up, so getUserDatabase returns null before
     * that.
     */
    private static UserDatabase userDatabase;

    /**
     * Assigned and set up in enable, so the generated getter returns null before enable runs.
     */
    @Getter private static INMS nms;

    /**
     * strings2 holds the decoded strings; every lookup goes through an index taken from ints.
     */
    private static String[] strings2;
    private static int[] ints;
    private static String[] encodedParts;

    // The string table is decoded at class load from data embedded in the source file name.
    static {
        // The order is required: loadEncodedParts and decryptStrings both index through ints, and
        // decryptStrings reads encodedParts, so reordering these calls would throw a
        // NullPointerException.
        initInts();
        loadEncodedParts();
        decryptStrings();
    }

    public EvvaLia(JavaPlugin plugin) {
        super(plugin);
        pluginLoader = this;
    }

    @Override
    public PluginLoader.PluginInfo pluginInfo() {
        // The three boolean flags come from testing table entries against zero rather than from
        // literals.
        return new PluginLoader.PluginInfo(strings2[ints[12]], null, ints[2] != 0, ints[2] != 0, ints[1] != 0);
    }

    @Override
    public void enable() {
        // Files are loaded before any getConfig call below, because the time zone, language and
        // update flag are read from them.
        loadFiles(new String[] {strings2[ints[1]], strings2[ints[2]]});
        keepSaveConfig(strings2[ints[0]]);

        DateAPI.timeZone = pluginLoader.getConfig().getString(strings2[ints[3]]);

        EvvaLia.setLanguage(Language.getLanguage(getConfig().getString(strings2[ints[4]])));
        EvvaLia.setAlwaysUpdate(getConfig().getBoolean(strings2[ints[5]]));
        BukkitCommand.Messages.setMessages();

        loadPackage(new String[] {strings2[ints[6]], strings2[ints[7]]});

        // The database is ready before the repeating tasks are scheduled.
        userDatabase = new UserDatabase(this);
        userDatabase.setup();

        ScoreboardPatterns.loadPatterns();
        loadMetrics();

        Bukkit.getPluginManager().registerEvents(new MenuListener(), getJavaPlugin());
        new WorldGuardEvents().setup();

        nms = new NMS().getBRIDGE();
        nms.setup();

        // Runs on the main thread after a 20-tick delay and then every 20 ticks, updating
        // cooldowns only for cached users that are online.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(getJavaPlugin(),
                () -> CacheUser.getCaches().asMap().values().stream().filter(CacheUser::isOnline).forEach(CacheUser::updateCooldown), 20L, 20L);

        // First runs after 20 ticks, then every 72000 ticks; the cast requires every registered
        // plugin to be a BukkitPluginLoader, otherwise the task throws ClassCastException.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(getJavaPlugin(),
                () -> BukkitPluginLoader.getPlugins().values().forEach(plugin -> ((BukkitPluginLoader) plugin).constantUpdate()), 20L, 72000L);
    }

    @Override
    public void disable() {

    }

    @Override
    public void reload() {
        // Only messages, language and the update flag are refreshed; the database, listeners, NMS
        // bridge and scheduled tasks keep their state from enable.
        BukkitCommand.Messages.setMessages();

        EvvaLia.setLanguage(Language.getLanguage(getConfig().getString(strings2[ints[8]])));
        EvvaLia.setAlwaysUpdate(getConfig().getBoolean(strings2[ints[9]]));
    }

    @Override
    public void load() {

    }

    public static UserDatabase getUserDatabase() {
        return userDatabase;
    }

    public static BukkitPluginLoader getPluginLoader() {
        return pluginLoader;
    }

    private void loadMetrics() {
        int pluginId = ints[10];
        Metrics metrics = new Metrics(pluginLoader.getJavaPlugin(), pluginId);

        // bStats calls the supplier each time it samples, so the chart reports the online player
        // count at that moment.
        metrics.addCustomChart(new SingleLineChart(strings2[ints[11]], () -> Bukkit.getOnlinePlayers().size()));
    }

    private static void loadEncodedParts() {
        // Reads the source file name recorded in a stack frame of a freshly created exception;
        // ints[1] selects the frame.
        String fileName = new Exception().getStackTrace()[ints[1]].getFileName();
        // Keeps the text from just after the first marker character up to the last marker, then
        // splits on a third marker; decryptStrings consumes the pieces in data/key pairs.
        encodedParts = fileName.substring(fileName.indexOf("\u00e4") + ints[2], fileName.lastIndexOf("\u00fc"))
                .split("\u00f6");
    }

    private static void initInts() {
        // Holds 25 entries, matching the highest index, 24, that decryptStrings reads.
        ints = new int[25];
        ints[0] = "  ".length();
        ints[1] = (0xd5 ^ 0x9f) & ~(0xfe ^ 0xb4);
        ints[2] = " ".length();
        ints[3] = "   ".length();
        ints[4] = 0x87 ^ 0x83;
        ints[5] = 0x84 ^ 0x81;
        ints[6] = 31 + 14 - 8 + 157 ^ 75 + 10 - -33 + 78;
        ints[7] = 0xbe ^ 0xb9;
        ints[8] = 0x71 ^ 0x79;
        ints[9] = 0x30 ^ 0x39;
        ints[10] = ~0x42c9 & 0x7fef;
        ints[11] = 0xaf ^ 0xa5;
        ints[12] = 0x91 ^ 0x83 ^ (0x2c ^ 0x35);
        ints[13] = 126 + 135 - 136 + 22 ^ 29 + 40 - -55 + 35;
        ints[14] = 0x2c ^ 0x21;
        ints[15] = 0xb8 ^ 0xb6;
        ints[16] = 115 + 119 - 179 + 115 ^ 63 + 52 - -7 + 43;
        ints[17] = 0x23 ^ 0x33;
        ints[18] = 90 + 108 - 95 + 52 ^ 28 + 34 - 12 + 88;
        ints[19] = 0xc ^ 0x11 ^ (0x8c ^ 0x83);
        ints[20] = 7 ^ 0x17 ^ "   ".length();
        ints[21] = 0x7a ^ 0x6e;
        ints[22] = 0x57 ^ 0x42;
        ints[23] = 32 + 127 - 154 + 125 ^ 17 + 8 - -108 + 15;
        ints[24] = 52 + 44 - 15 + 53 ^ 44 + 70 - 25 + 56;
    }

    private static void decryptStrings() {
        strings2 = new String[ints[13]];
        // Each entry is produced by one of three decoders from an encoded piece and the piece
        // after it, which serves as the key.
        strings2[ints[1]] = decodeXor2(encodedParts[ints[1]], encodedParts[ints[2]]);
        strings2[ints[2]] = decodeXor2(encodedParts[ints[0]], encodedParts[ints[3]]);
        strings2[ints[0]] = decryptDes2(encodedParts[ints[4]], encodedParts[ints[5]]);
        strings2[ints[3]] = decryptBlowfish(encodedParts[ints[6]], encodedParts[ints[7]]);
        strings2[ints[4]] = decodeXor2(encodedParts[ints[8]], encodedParts[ints[9]]);
        strings2[ints[5]] = decryptDes2(encodedParts[ints[11]], encodedParts[ints[12]]);
        strings2[ints[6]] = decodeXor2(encodedParts[ints[13]], encodedParts[ints[14]]);
        strings2[ints[7]] = decryptDes2(encodedParts[ints[15]], encodedParts[ints[16]]);
        strings2[ints[8]] = decodeXor2(encodedParts[ints[17]], encodedParts[ints[18]]);
        strings2[ints[9]] = decryptBlowfish(encodedParts[ints[19]], encodedParts[ints[20]]);
        strings2[ints[11]] = decryptDes2(encodedParts[ints[21]], encodedParts[ints[22]]);
        strings2[ints[12]] = decryptBlowfish(encodedParts[ints[23]], encodedParts[ints[24]]);
        // Released once decoding is done, which happens once per class load.
        encodedParts = null;
    }

    private static boolean isLess2(int input, int input1) {
        return input < input1;
    }

    private static String decodeXor2(String s1, String s2) {
        // The input is Base64 of UTF-8 text, and the XOR then runs over the characters of the
        // decoded string.
        s1 = new String(Base64.getDecoder().decode(s1.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = s2.toCharArray();
        int keyIndex = ints[1];
        char[] chars = s1.toCharArray();
        int length = chars.length;
        for (int i = ints[1]; isLess2(i, length); ++i) {
            char c = chars[i];
            // The key index wraps by modulo, so with a three-character key the character at index
            // 4 uses key character 1.
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }
        return String.valueOf(builder);
    }

    private static String decryptBlowfish(String input1, String input2) {
        try {
            // The key is the full MD5 digest of the key string; the bare "Blowfish" transformation
            // uses the provider's default mode and padding.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(input2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input1
                    .getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as bad Base64, a wrong key or a padding error, prints the trace
            // and leaves that table entry null.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes2(String input1, String input2) {
        try {
            // Arrays.copyOf truncates the MD5 digest to ints[8] bytes to form the DES key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(input2.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input1.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            // Failures fall through to the null return below, so the matching table entry stays
            // null.
            exception.printStackTrace();
        }
        return null;
    }

}
