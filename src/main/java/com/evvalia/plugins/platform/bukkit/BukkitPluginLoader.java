/*
 * Connects the shared PluginLoader lifecycle to a Bukkit JavaPlugin. onEnable checks plugin info,
 * loaded JSON, the default config, the client session and the plugin result, then hands off to
 * loadedEnable. loadedEnable runs a chain of guards, prepares bundled files, the database and
 * bungee mode, then calls enable() and update(). Config files are created under the data folder on
 * demand by loadFile and cached as BukkitConfig objects keyed by file name, and onReload rebuilds
 * that cache. Messages, paths and keys come from a static string table filled once at class load,
 * and the core plugin's loader (EvvaLia) supplies config values and possibly a shared database
 * connection.
 */
package com.evvalia.plugins.platform.bukkit;

import com.evvalia.core.platform.bukkit.EvvaLia;
import com.evvalia.plugins.ClientSession;
import com.evvalia.plugins.Language;
import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.platform.bukkit.command.BukkitCommand;
import com.evvalia.plugins.platform.bukkit.config.BukkitConfig;
import com.evvalia.plugins.platform.bukkit.database.Database;
import com.evvalia.plugins.platform.bukkit.placeholder.Placeholders;
import com.evvalia.resources.files.ConfigUpdater;
import com.evvalia.resources.files.ConfigUtil;
import com.evvalia.resources.json.JSONLoader;
import com.evvalia.resources.strings.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Event;
import org.bukkit.plugin.java.JavaPlugin;
import org.spigotmc.SpigotConfig;

/**
 * onLoad, onEnable, onDisable and onReload forward to load, enable, disable and reload from
 * PluginLoader, wrapped in the checks and setup below.
 */
public abstract class BukkitPluginLoader extends PluginLoader {

    /**
     * Every message, path, separator and config key below is read from this table by a fixed
     * index, so changing the order of entries changes what each call site gets.
     */
    private static String[] strings;

    /**
     * Holds pieces only between loadSourceParts and loadStrings; loadStrings sets it back to null
     * when it is done.
     */
    private static String[] sourceParts;

    private JavaPlugin javaPlugin;

    /**
     * getCommands returns this list itself, so callers add to and remove from the live list.
     */
    private List<BukkitCommand> commands = new ArrayList<>();

    /**
     * Relative paths as loadFile records them, after the extension has been appended and with no
     * duplicates; onReload walks this list to refill the config cache.
     */
    private List<String> loadedFiles = new ArrayList<>();

    /**
     * Keyed by bare file name, not by path, so two files with the same name in different folders
     * resolve to one entry.
     */
    private HashMap<String, BukkitConfig> loadedConfigs = new HashMap<>();

    /**
     * Built in the constructor so early checks can log, and rebuilt in loadedEnable once the
     * guards have passed.
     */
    private LoggingProvider loggingProvider;

    private Placeholders placeholders;

    /**
     * Only loadedEnable sets this, and only ever to true; it decides which of the two startup
     * messages is logged.
     */
    private boolean bungeeMode;

    /**
     * Static and shared by every loader; getMessages dereferences it, so setLanguage must be
     * called first or getMessages throws NullPointerException.
     */
    private static Language language;

    /**
     * Static, so one setting applies to all loaders; constantUpdate checks for updates only while
     * this is true.
     */
    private static boolean alwaysUpdate;

    /**
     * Either opened by this loader, or, for a non-core plugin on MySQL, pointing at the core
     * plugin's connection object; only the core plugin closes it in onDisable.
     */
    private Database SQLDatabase;

    /**
     * Becomes true only after enable() and update() have both returned without throwing.
     */
    private boolean successStart;

    // The string table is decoded once when the class is loaded.
    static {
        // loadStrings reads sourceParts, so loadSourceParts has to run first.
        loadSourceParts();
        loadStrings();
    }

    /**
     * A logging provider has to exist before onEnable runs, because its first checks already log
     * through it.
     */
    public BukkitPluginLoader(JavaPlugin javaPlugin) {
        super(javaPlugin);
        this.javaPlugin = javaPlugin;
        this.loggingProvider = new BukkitLoggingProvider(this).build();
    }

    /**
     * Each guard logs, turns the plugin off through setEnable(false) and returns. Only when all
     * guards pass does the method prepare files, the database and bungee mode and call enable().
     * An exception escaping any step reaches the outer catch, which logs it and disables the
     * plugin.
     */
    private void loadedEnable() {
        try {
            if (notEnabled(this.javaPlugin.isEnabled())) {
                return;
            }
            if (notEnabled(this.isSpigot())) {
                this.getLoggingProvider().severe(BukkitPluginLoader.strings[9]);
                this.getLoggingProvider().severe(BukkitPluginLoader.strings[10]);
                this.setEnable(false);
                try {
                    // Blocks the enabling thread for 8000 ms after disabling; an interrupt is
                    // swallowed and the method still returns.
                    Thread.sleep(8000L);
                } catch (InterruptedException ignored) {
                }
                return;
            }
            // Fails when the server is older than 1.8 or canUpdate() returns false. The log shows
            // only the first piece of Bukkit's version string after it is split on a table entry.
            if (!isEnabled(BukkitVersion.getCurrentVersion().isNewerOrEqual(BukkitVersion.v1_8)) || notEnabled(this.canUpdate())) {
                final String bukkitVersion = Bukkit.getServer().getBukkitVersion();
                this.getLoggingProvider().severe(BukkitPluginLoader.strings[11] + bukkitVersion.split(BukkitPluginLoader.strings[12])[0] + BukkitPluginLoader.strings[13]);
                this.setEnable(false);
                return;
            }
            // A plugin other than the core one stops here when the core plugin is disabled,
            // because later steps read the core loader's config and database.
            if (notSame(this.javaPlugin, EvvaLia.getPluginLoader().getJavaPlugin()) && notEnabled(EvvaLia.getPluginLoader().isEnabled())) {
                this.setEnable(false);
                return;
            }
            final String name = this.getJavaPlugin().getName();
            // Compares hash codes of the upper-cased names from plugin info and from Bukkit, so
            // names that differ only in letter case pass. A mismatch disables the plugin after the
            // same 8 s pause. Here an interrupt is rethrown as RuntimeException, which the outer
            // catch logs as a failure.
            if (notEnabled(Integer.valueOf(this.getPluginInfo().getPluginName().toUpperCase().hashCode()).equals(name.toUpperCase().hashCode()))) {
                try {
                    this.getLoggingProvider().severe(BukkitPluginLoader.strings[14] + this.getJavaPlugin().getName() + BukkitPluginLoader.strings[15]);
                    this.setEnable(false);
                    Thread.sleep(8000L);
                } catch (InterruptedException ex) {
                    throw new RuntimeException(ex);
                }
                return;
            }
            // Unlike the other guards, this one logs and returns without calling setEnable(false),
            // so Bukkit still sees the plugin as enabled but enable() is never called.
            if (isEnabled(this.getPluginResult().isRestricted()) && notEnabled(this.getPluginResult().isAllowed())) {
                this.getLoggingProvider().severe(BukkitPluginLoader.strings[16]);
                return;
            }
            this.loggingProvider = new BukkitLoggingProvider(this).build();
            // When the file at the first path exists, it is copied to the second path and the
            // original is force-deleted, which amounts to a move in two steps. If either step
            // fails, the outer catch disables the plugin.
            if (isEnabled(new File(BukkitPluginLoader.strings[17] + this.getPluginName() + BukkitPluginLoader.strings[18]).exists())) {
                FileUtils.copyFile(new File(BukkitPluginLoader.strings[19] + this.getPluginName() + BukkitPluginLoader.strings[20]), new File(BukkitPluginLoader.strings[21] + this.getPluginName() + BukkitPluginLoader.strings[22]));
                FileUtils.forceDelete(new File(BukkitPluginLoader.strings[23] + this.getPluginName() + BukkitPluginLoader.strings[24]));
                this.loggingProvider.info(BukkitPluginLoader.strings[25]);
            }
            // Only languages whose file is bundled in the jar are passed to keepSaveConfig, with a
            // table prefix added to the resource path; the rest are skipped.
            for (final Language language : Language.validLanguages()) {
                final String s = BukkitPluginLoader.strings[26] + language.getId() + BukkitPluginLoader.strings[27];
                if (isNull(this.getResourceAsReader(s))) {
                    continue;
                }
                this.keepSaveConfig(BukkitPluginLoader.strings[28] + s);
            }
            // The same existence test guards one more bundled resource.
            if (notNull(this.getResourceAsReader(BukkitPluginLoader.strings[29]))) {
                this.keepSaveConfig(BukkitPluginLoader.strings[30]);
            }
            // The session address is logged only when the token is non-empty and the plugin name
            // matches a fixed table entry, compared by upper-cased hash. The session details are
            // added to the log only when that list is non-null and non-empty.
            if (notEnabled(this.getClientSession().getToken().isEmpty())) {
                final String pluginName = this.getPluginInfo().getPluginName();
                if (isEnabled(Integer.valueOf(BukkitPluginLoader.strings[31].toUpperCase().hashCode()).equals(pluginName.toUpperCase().hashCode()))) {
                    this.getLoggingProvider().info(BukkitPluginLoader.strings[32] + this.getClientSession().getAddress() + BukkitPluginLoader.strings[33]);
                    final List<String> sessionDetails = PluginLoader.sessionDetails;
                    if (notNull(sessionDetails) && notEnabled(sessionDetails.isEmpty())) {
                        this.getLoggingProvider().info(BukkitPluginLoader.strings[34] + StringUtils.getStringOfList(sessionDetails));
                    }
                }
            }
            // The startup message measures elapsed time from this instant.
            this.setTimeMillis(OffsetDateTime.now());
            // For a non-MySQL backend, each plugin opens its own connection. A non-core plugin on
            // MySQL takes the core's connection object when the core database is open and its
            // connection is non-null; otherwise it keeps the state Database.setup left. The core
            // plugin opens its own MySQL connection.
            if (isEnabled(this.pluginInfo().isUseDatabase())) {
                SQLDatabase = Database.setup(this);
                if (notEnabled(SQLDatabase.isMySQL())) {
                    SQLDatabase.openConnection();
                } else if (notSame(this.javaPlugin, EvvaLia.getPluginLoader().getJavaPlugin()) && notNull(EvvaLia.getPluginLoader().getSQLDatabase())) {
                    // Reuse the core plugin's open connection
                    if (notEnabled(EvvaLia.getPluginLoader().getSQLDatabase().isClosed()) && notNull(EvvaLia.getPluginLoader().getSQLDatabase().connection)) {
                        SQLDatabase.connection = EvvaLia.getPluginLoader().getSQLDatabase().connection;
                    }
                } else {
                    SQLDatabase.openConnection();
                }
            }
            // Either source can switch bungee mode on. One is the core config flag, when Spigot's
            // bungee setting is on and the server runs in offline mode. The other is this plugin's
            // own config, when it both contains the key and has it set to true.
            if (isEnabled(this.pluginInfo().isCanBungee())) {
                if (isEnabled(EvvaLia.getPluginLoader().getConfig().getBoolean(BukkitPluginLoader.strings[35]))) {
                    if (SpigotConfig.bungee && notEnabled(Bukkit.getServer().getOnlineMode())) {
                        this.setBungeeMode(true);
                    }
                }
                if (isEnabled(this.getConfig().contains(BukkitPluginLoader.strings[36])) && isEnabled(this.getConfig().getBoolean(BukkitPluginLoader.strings[37]))) {
                    this.setBungeeMode(true);
                }
            }
            try {
                this.enable();
                // Milliseconds since setTimeMillis are formatted with a table pattern, and
                // characters 1 to 4 (substring(1, 5)) go into the log. The formatted text must be
                // at least five characters long, or substring throws and the catch below disables
                // the plugin.
                final String format = DateFormatUtils.format(this.getTimeMillis().until(OffsetDateTime.now(), ChronoUnit.MILLIS), BukkitPluginLoader.strings[38]);
                final String substring = format.substring(1, 5);
                this.getLoggingProvider().info(isEnabled(this.isBungeeMode()) ? (BukkitPluginLoader.strings[39] + substring + BukkitPluginLoader.strings[40]) : (BukkitPluginLoader.strings[41] + substring + BukkitPluginLoader.strings[42]));
                // The update check runs only after enable() has returned normally, and
                // successStart is set only if update() also returns without throwing.
                this.update();
                this.successStart = true;
            } catch (Exception ex) {
                this.getLoggingProvider().severe(BukkitPluginLoader.strings[43] + ex);
                ex.printStackTrace();
                Bukkit.getPluginManager().disablePlugin(this.getJavaPlugin());
            }
        } catch (Exception ex) {
            this.getLoggingProvider().severe(BukkitPluginLoader.strings[44] + ex);
            Bukkit.getPluginManager().disablePlugin(this.getJavaPlugin());
        }
    }

    /**
     * Resolves the file through loadFile, which creates it if needed. The first call caches a
     * BukkitConfig under the file name and returns the parsed YAML. Later calls return the cached
     * YAML even if the file changed on disk, until onReload clears the cache.
     */
    public FileConfiguration getYamlConfig(final String path) {
        final File file = this.getFile(path);
        if (notEnabled(this.loadedConfigs.containsKey(file.getName()))) {
            final YamlConfiguration loadConfiguration = YamlConfiguration.loadConfiguration(file);
            this.loadedConfigs.put(file.getName(), new BukkitConfig(this, file, loadConfiguration));
            return loadConfiguration;
        }
        return this.loadedConfigs.get(file.getName()).getRawConfig();
    }

    public static void setAlwaysUpdate(final boolean alwaysUpdate) {
        BukkitPluginLoader.alwaysUpdate = alwaysUpdate;
    }

    /**
     * Returns false when there is no plugin result; otherwise the result comes from
     * BukkitPluginUpdater.
     */
    public boolean update() {
        if (isNull(this.getPluginResult())) {
            return false;
        }
        return new BukkitPluginUpdater(this).update();
    }

    public static boolean isAlwaysUpdate() {
        return BukkitPluginLoader.alwaysUpdate;
    }

    /**
     * Joins parent and child with a table separator and goes through the one-argument loadFile, so
     * its extension, folder and default-resource rules apply here too.
     */
    public File loadFile(final String parent, final String child) {
        return this.loadFile(parent + BukkitPluginLoader.strings[51] + child);
    }

    /**
     * Hashes the second argument to form the key, Base64-decodes the first argument, decrypts it
     * and reads the bytes as UTF-8. Any failure prints a stack trace and returns null, which
     * leaves a null entry in the table.
     */
    private static String decryptCipher(String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Reports Bukkit's enabled state, not successStart.
     */
    public boolean isEnabled() {
        return this.javaPlugin.isEnabled();
    }

    /**
     * Appends a table extension when the path lacks it, records the path once, and creates the
     * folder named by the first segment before a table separator. mkdir makes just that one level,
     * so for deeper paths createNewFile can fail; that IOException is printed, not thrown.
     */
    public File loadFile(String string) {
        if (notEnabled(string.endsWith(BukkitPluginLoader.strings[52]))) {
            string += BukkitPluginLoader.strings[53];
        }
        final File file = new File(this.javaPlugin.getDataFolder(), string);
        if (notEnabled(this.loadedFiles.contains(string))) {
            this.loadedFiles.add(string);
        }
        if (isEnabled(string.contains(BukkitPluginLoader.strings[54]))) {
            String s = string.split(BukkitPluginLoader.strings[55])[0];
            final File folder = new File(this.javaPlugin.getDataFolder(), s);
            folder.mkdir();
        }
        // Existing files are left untouched; bundled defaults are written only into a file created
        // by this call.
        if (notEnabled(file.exists())) {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                // When the path contains this table entry, the resource name becomes the second
                // piece after splitting. Any failure while loading defaults is ignored, leaving
                // the new file empty.
                if (isEnabled(string.contains(BukkitPluginLoader.strings[56]))) {
                    string = string.split(BukkitPluginLoader.strings[57])[1];
                }
                ConfigUtil.load(file, this.javaPlugin.getResource(string));
            } catch (Exception ignored) {
            }
        }
        return file;
    }

    private static boolean notSame(final Object o, final Object o2) {
        return o != o2;
    }

    /**
     * Base64-decodes the first argument to text, then XORs each character with the key character
     * at the same position modulo the key length. For example, with a 3-character key, the fourth
     * character (n = 3) uses key index 3 % 3 = 0.
     */
    private static String decodeXor(String s, String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        int n = 0;
        final char[] charArray = s2.toCharArray();
        for (final char c : s.toCharArray()) {
            sb.append((char) (c ^ charArray[n++ % charArray.length]));
        }
        return String.valueOf(sb);
    }

    /**
     * The path is a table prefix plus the lower-cased id of the static language; going through
     * getConfig creates the file from defaults on first use.
     */
    public BukkitConfig getMessages() {
        return this.getConfig(BukkitPluginLoader.strings[61] + BukkitPluginLoader.language.getId().toLowerCase());
    }

    public void loadFiles(final String... paths) {
        for (final String path : paths) {
            this.loadFile(path);
        }
    }

    /**
     * Creates and loads one BukkitClassLoader per package name, in the order given.
     */
    public void loadPackage(final String... packageNames) {
        for (final String packageName : packageNames) {
            new BukkitClassLoader(this, packageName).load();
        }
    }

    /**
     * getFile creates the file when it is missing, so the exists check fails only when creation
     * failed. The jar resource is looked up by the bare file name, so any folders in the path are
     * dropped. An IOException from ConfigUpdater is logged and not rethrown.
     */
    public void keepSaveConfig(final String path) {
        final File file = this.getFile(path);
        if (notEnabled(file.exists())) {
            return;
        }
        try {
            ConfigUpdater.update(this.javaPlugin, file.getName(), file, new String[0]);
        } catch (IOException ex) {
            this.getLoggingProvider().severe(BukkitPluginLoader.strings[58] + file.getName() + BukkitPluginLoader.strings[59] + ex);
        }
    }

    /**
     * On a cache miss, the file is parsed and a BukkitConfig is stored under its file name; on a
     * hit, the stored instance is returned.
     */
    public BukkitConfig getConfig(final String path) {
        final File file = this.getFile(path);
        if (notEnabled(this.loadedConfigs.containsKey(file.getName()))) {
            final YamlConfiguration loadConfiguration = YamlConfiguration.loadConfiguration(file);
            this.loadedConfigs.put(file.getName(), new BukkitConfig(this, file, loadConfiguration));
            return new BukkitConfig(this, file, loadConfiguration);
        }
        return this.loadedConfigs.get(file.getName());
    }

    /**
     * On 1.12 and older, exceptions thrown by callEvent propagate to the caller; on newer versions
     * they are swallowed here.
     */
    public void callEvent(final Event event) {
        if (isEnabled(BukkitVersion.getCurrentVersion().isLowerOrEqual(BukkitVersion.v1_12))) {
            Bukkit.getPluginManager().callEvent(event);
        } else {
            try {
                Bukkit.getPluginManager().callEvent(event);
            } catch (Exception ignored) {
            }
        }
    }

    public void setBungeeMode(final boolean bungeeMode) {
        this.bungeeMode = bungeeMode;
    }

    public String getVersion() {
        // Returns the plugin.yml version with one table substring replaced by another; onEnable
        // applies a similar replacement with entries 6 and 7 when recording the current version.
        return this.javaPlugin.getDescription().getVersion().replace(BukkitPluginLoader.strings[49], BukkitPluginLoader.strings[50]);
    }

    /**
     * Reads the source file name recorded in the current stack frame, keeps the text between two
     * markers and splits it into the pieces that loadStrings consumes in pairs.
     */
    private static void loadSourceParts() {
        final String fileName = new Exception().getStackTrace()[0].getFileName();
        BukkitPluginLoader.sourceParts = fileName.substring(fileName.indexOf("") + 1, fileName.lastIndexOf("")).split("");
    }

    public boolean isBungeeMode() {
        return this.bungeeMode;
    }

    /**
     * Does nothing unless the shared alwaysUpdate flag is set; otherwise it runs the same check as
     * update().
     */
    public void constantUpdate() {
        if (notEnabled(BukkitPluginLoader.alwaysUpdate)) {
            return;
        }
        this.update();
    }

    public JavaPlugin getJavaPlugin() {
        return this.javaPlugin;
    }

    public List<BukkitCommand> getCommands() {
        return this.commands;
    }

    public Database getSQLDatabase() {
        return this.SQLDatabase;
    }

    /**
     * Returns null when the jar has no resource of that name; callers in this class use it as an
     * existence test.
     */
    public InputStreamReader getResourceAsReader(final String name) {
        final InputStream resource = this.javaPlugin.getResource(name);
        InputStreamReader inputStreamReader;
        if (isNull(resource)) {
            inputStreamReader = null;
        } else {
            inputStreamReader = new InputStreamReader(resource, StandardCharsets.UTF_8);
        }
        return inputStreamReader;
    }

    /**
     * Hashes the second argument and keeps the first 8 bytes as the DES key, Base64-decodes the
     * first argument, decrypts it and reads the bytes as UTF-8. Any failure prints a stack trace
     * and returns null.
     */
    private static String decryptDes(String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Calls, by reflection, a no-argument method declared on JavaPlugin and named by a table
     * entry. Any failure, including the method not existing, yields null.
     */
    public File getPluginFile() {
        try {
            final Method declaredMethod = JavaPlugin.class.getDeclaredMethod(BukkitPluginLoader.strings[60], new Class[0]);
            declaredMethod.setAccessible(true);
            return (File) declaredMethod.invoke(this.javaPlugin, new Object[0]);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Delegates straight to load(), with no checks.
     */
    public void onLoad() {
        this.load();
    }

    public List<String> getLoadedFiles() {
        return this.loadedFiles;
    }

    /**
     * Same as loadFile, so even a lookup creates the file and records its path.
     */
    public File getFile(final String path) {
        return this.loadFile(path);
    }

    public PluginLoader.PluginInfo getPluginInfo() {
        return this.pluginInfo();
    }

    public static Language getLanguage() {
        return BukkitPluginLoader.language;
    }

    /**
     * Only the core plugin closes the database, because other plugins may hold its connection
     * object. After disable(), the plugin is removed from the shared registry by name.
     */
    public void onDisable() {
        if (isSame(this.javaPlugin, EvvaLia.getPluginLoader().getJavaPlugin())) {
            if (notNull(this.getSQLDatabase()) && notEnabled(this.getSQLDatabase().isClosed())) {
                this.getSQLDatabase().closeConnection();
            }
        }
        this.disable();
        PluginLoader.getPlugins().remove(this.getName());
    }

    /**
     * loadPlugin has to run before getPluginInfo is read. Missing plugin info only logs a warning
     * and leaves the plugin enabled, while missing JSON disables it. A present, valid plugin
     * result leads into loadedEnable; any other case logs and disables.
     */
    public void onEnable() {
        if (notEnabled(this.javaPlugin.isEnabled())) {
            return;
        }
        this.loadPlugin();
        if (isNull(this.getPluginInfo())) {
            this.getLoggingProvider().warning(BukkitPluginLoader.strings[0]);
            return;
        }
        if (isNull(JSONLoader.getLoadedJson())) {
            this.getLoggingProvider().severe(BukkitPluginLoader.strings[1]);
            Bukkit.getPluginManager().disablePlugin(this.javaPlugin);
            return;
        }
        // saveDefaultConfig writes config.yml only when it does not exist yet; loadFile then
        // records the path for reloads.
        if (notNull(this.getResourceAsReader(BukkitPluginLoader.strings[2]))) {
            this.javaPlugin.saveDefaultConfig();
            this.loadFile(BukkitPluginLoader.strings[3]);
        }
        if (isNull(this.getClientSession())) {
            // The session is built from a value in the core plugin's config, so the core loader
            // has to be set up before any other plugin enables.
            this.setClientSession(new ClientSession(EvvaLia.getPluginLoader().getConfig().getString(BukkitPluginLoader.strings[4])));
        }
        if (notNull(this.getPluginResult())) {
            if (!isEnabled(this.getPluginResult().isInvalid())) {
                // The current version has to be set before loadResult runs.
                this.getPluginResult().setCurrentVersion(this.javaPlugin.getDescription().getVersion().replace(BukkitPluginLoader.strings[6], BukkitPluginLoader.strings[7]));
                this.getPluginResult().loadResult();
                try {
                    this.loadedEnable();
                } catch (Exception ex) {
                    this.getLoggingProvider().severe(BukkitPluginLoader.strings[8] + ex);
                    this.setEnable(false);
                }
                return;
            }
        }
        this.getLoggingProvider().severe(BukkitPluginLoader.strings[5]);
        this.setEnable(false);
    }

    public FileConfiguration getConfig() {
        return this.javaPlugin.getConfig();
    }

    /**
     * Refreshes config.yml, reopens the database when it is missing or closed, then empties the
     * config cache and refills it. Failures while reopening the database are swallowed; any other
     * exception only prints a stack trace.
     */
    public void onReload() {
        try {
            if (notNull(this.getResourceAsReader(BukkitPluginLoader.strings[45]))) {
                // The folder path is a table prefix plus the plugin name, and mkdir creates only
                // that last level.
                if (notEnabled(new File(BukkitPluginLoader.strings[46] + this.getPluginName()).exists())) {
                    new File(BukkitPluginLoader.strings[47] + this.getPluginName()).mkdir();
                }
                this.javaPlugin.saveDefaultConfig();
                this.javaPlugin.reloadConfig();
            }
            if (isEnabled(this.pluginInfo().isUseDatabase()) && (isNull(SQLDatabase) || isEnabled(SQLDatabase.isClosed()))) {
                try {
                    this.SQLDatabase = Database.setup(this);
                    this.SQLDatabase.openConnection();
                } catch (Exception ex) {
                }
            }
            this.loadedConfigs.clear();
            // Each recorded path goes through getConfig, and so through loadFile, which recreates
            // any file deleted since it was first loaded.
            this.loadedFiles.forEach(this::getConfig);
            this.reload();
            this.getLoggingProvider().info(BukkitPluginLoader.strings[48]);
            // Placeholders are registered again only if setPlaceholders supplied them.
            if (notNull(this.getPlaceholders())) {
                this.getPlaceholders().register();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setPlaceholders(final Placeholders placeholders) {
        this.placeholders = placeholders;
    }

    private static boolean isSame(final Object o, final Object o2) {
        return o == o2;
    }

    public static void setLanguage(final Language language) {
        BukkitPluginLoader.language = language;
    }

    public HashMap<String, BukkitConfig> getLoadedConfigs() {
        return this.loadedConfigs;
    }

    public Placeholders getPlaceholders() {
        return this.placeholders;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    /**
     * Applies the single-path keepSaveConfig to each path in order.
     */
    public void keepSaveConfig(final String... paths) {
        Arrays.stream(paths).forEach(this::keepSaveConfig);
    }

    public LoggingProvider getLoggingProvider() {
        return this.loggingProvider;
    }

    private static boolean notNull(final Object o) {
        return o != null;
    }

    /**
     * false disables and true enables the plugin through Bukkit's plugin manager, which fires the
     * matching lifecycle callbacks.
     */
    public void setEnable(final boolean b) {
        if (notEnabled(b)) {
            Bukkit.getPluginManager().disablePlugin(this.javaPlugin);
        } else {
            Bukkit.getPluginManager().enablePlugin(this.javaPlugin);
        }
    }

    private static boolean notEnabled(final boolean b) {
        return !b;
    }

    private static boolean isEnabled(final boolean b) {
        return b;
    }

    /**
     * Fills 62 entries. Entries 0 to 10 take consecutive source pairs 2k and 2k+1; for example,
     * entry 5 uses parts 10 and 11. Each entry goes through one of the three decoders, and a
     * failed decode leaves that entry null.
     */
    private static void loadStrings() {
        BukkitPluginLoader.strings = new String[62];
        BukkitPluginLoader.strings[0] = decodeXor(BukkitPluginLoader.sourceParts[0], BukkitPluginLoader.sourceParts[1]);
        BukkitPluginLoader.strings[1] = decryptDes(BukkitPluginLoader.sourceParts[2], BukkitPluginLoader.sourceParts[3]);
        BukkitPluginLoader.strings[2] = decryptCipher(BukkitPluginLoader.sourceParts[4], BukkitPluginLoader.sourceParts[5]);
        BukkitPluginLoader.strings[3] = decryptCipher(BukkitPluginLoader.sourceParts[6], BukkitPluginLoader.sourceParts[7]);
        BukkitPluginLoader.strings[4] = decryptDes(BukkitPluginLoader.sourceParts[8], BukkitPluginLoader.sourceParts[9]);
        BukkitPluginLoader.strings[5] = decodeXor(BukkitPluginLoader.sourceParts[10], BukkitPluginLoader.sourceParts[11]);
        BukkitPluginLoader.strings[6] = decodeXor(BukkitPluginLoader.sourceParts[12], BukkitPluginLoader.sourceParts[13]);
        BukkitPluginLoader.strings[7] = decryptDes(BukkitPluginLoader.sourceParts[14], BukkitPluginLoader.sourceParts[15]);
        BukkitPluginLoader.strings[8] = decryptDes(BukkitPluginLoader.sourceParts[16], BukkitPluginLoader.sourceParts[17]);
        BukkitPluginLoader.strings[9] = decryptCipher(BukkitPluginLoader.sourceParts[18], BukkitPluginLoader.sourceParts[19]);
        BukkitPluginLoader.strings[10] = decryptCipher(BukkitPluginLoader.sourceParts[20], BukkitPluginLoader.sourceParts[21]);
        BukkitPluginLoader.strings[11] = decryptDes("", "");
        BukkitPluginLoader.strings[12] = decodeXor("", "");
        BukkitPluginLoader.strings[13] = decodeXor("", "");
        BukkitPluginLoader.strings[14] = decodeXor("", "");
        BukkitPluginLoader.strings[15] = decryptDes("", "");
        BukkitPluginLoader.strings[16] = decryptDes("", "");
        BukkitPluginLoader.strings[17] = decodeXor("", "");
        BukkitPluginLoader.strings[18] = decryptDes("", "");
        BukkitPluginLoader.strings[19] = decryptDes("", "");
        BukkitPluginLoader.strings[20] = decryptCipher("", "");
        BukkitPluginLoader.strings[21] = decodeXor("", "");
        BukkitPluginLoader.strings[22] = decodeXor("", "");
        BukkitPluginLoader.strings[23] = decryptCipher("", "");
        BukkitPluginLoader.strings[24] = decryptCipher("", "");
        BukkitPluginLoader.strings[25] = decodeXor("", "");
        BukkitPluginLoader.strings[26] = decryptCipher("", "");
        BukkitPluginLoader.strings[27] = decodeXor("", "");
        BukkitPluginLoader.strings[28] = decryptDes("", "");
        BukkitPluginLoader.strings[29] = decryptCipher("", "");
        BukkitPluginLoader.strings[30] = decodeXor("", "");
        BukkitPluginLoader.strings[31] = decodeXor("", "");
        BukkitPluginLoader.strings[32] = decryptDes("", "");
        BukkitPluginLoader.strings[33] = decodeXor("", "");
        BukkitPluginLoader.strings[34] = decryptDes("", "");
        BukkitPluginLoader.strings[35] = decryptCipher("", "");
        BukkitPluginLoader.strings[36] = decryptDes("", "");
        BukkitPluginLoader.strings[37] = decryptCipher("", "");
        BukkitPluginLoader.strings[38] = decodeXor("", "");
        BukkitPluginLoader.strings[39] = decryptCipher("", "");
        BukkitPluginLoader.strings[40] = decryptCipher("", "");
        BukkitPluginLoader.strings[41] = decryptCipher("", "");
        BukkitPluginLoader.strings[42] = decryptDes("", "");
        BukkitPluginLoader.strings[43] = decodeXor("", "");
        BukkitPluginLoader.strings[44] = decodeXor("", "");
        BukkitPluginLoader.strings[45] = decryptCipher("", "");
        BukkitPluginLoader.strings[46] = decryptCipher("", "");
        BukkitPluginLoader.strings[47] = decryptDes("", "");
        BukkitPluginLoader.strings[48] = decryptCipher("", "");
        BukkitPluginLoader.strings[49] = decryptCipher("", "");
        BukkitPluginLoader.strings[50] = decodeXor("", "");
        BukkitPluginLoader.strings[51] = decryptCipher("", "");
        BukkitPluginLoader.strings[52] = decodeXor("", "");
        BukkitPluginLoader.strings[53] = decryptCipher("", "");
        BukkitPluginLoader.strings[54] = decryptCipher("", "");
        BukkitPluginLoader.strings[55] = decryptCipher("", "");
        BukkitPluginLoader.strings[56] = decryptCipher("", "");
        BukkitPluginLoader.strings[57] = decryptDes("", "");
        BukkitPluginLoader.strings[58] = decodeXor("", "");
        BukkitPluginLoader.strings[59] = decodeXor("", "");
        BukkitPluginLoader.strings[60] = decryptCipher("", "");
        BukkitPluginLoader.strings[61] = decryptCipher("", "");
        // Drops the pieces once every entry is built, so only the table itself outlives class
        // initialization.
        BukkitPluginLoader.sourceParts = null;
    }
}
