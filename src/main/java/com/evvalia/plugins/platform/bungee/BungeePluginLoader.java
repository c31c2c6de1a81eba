package com.evvalia.plugins.platform.bungee;

import com.evvalia.core.platform.bungee.EvvaLia;
import com.evvalia.plugins.ClientSession;
import com.evvalia.plugins.Language;
import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.platform.bungee.command.BungeeCommand;
import com.evvalia.plugins.platform.bungee.config.BungeeConfig;
import com.evvalia.plugins.platform.bungee.database.Database;
import com.evvalia.resources.files.ConfigUtil;
import com.evvalia.resources.json.JSONLoader;
import com.evvalia.resources.strings.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public abstract class BungeePluginLoader extends PluginLoader {

    private static String[] encodedParts;
    private static String[] strings;
    private static Language language;

    private List<BungeeCommand> commands = new ArrayList<BungeeCommand>();
    private String configName;
    private LoggingProvider loggingProvider;
    private Database SQLDatabase;
    private Plugin bungeePlugin;

    // All string constants are decoded once when the class is loaded
    static {
        loadEncodedParts();
        decodeStrings();
    }

    public BungeePluginLoader(final Plugin plugin) {
        super(plugin);
        this.bungeePlugin = plugin;
    }

    public static void setLanguage(final Language language) {
        BungeePluginLoader.language = language;
    }

    public static Language getLanguage() {
        return BungeePluginLoader.language;
    }

    public void onLoad() {
        applyUpdate();
        load();
    }

    public void onEnable() {
        loadPlugin();

        prepareConfig();

        loggingProvider = new BungeeLoggingProvider(this).build();
        if (getPluginInfo().getPluginName().toUpperCase().hashCode()
                != bungeePlugin.getDescription().getName().toUpperCase().hashCode()) {
            try {
                getLoggingProvider().severe(strings[0] + bungeePlugin.getDescription().getName()
                                                    + strings[1]);
                onDisable();
                Thread.sleep(8000L);
            } catch (final InterruptedException ex) {
                throw new RuntimeException(ex);
            }

            return;
        }

        if (JSONLoader.getLoadedJson() == null) {
            getLoggingProvider().severe(strings[2]);
            onDisable();
            return;
        }

        if (getClientSession() == null) {
            setClientSession(new ClientSession(EvvaLia.getPluginLoader().getConfig().getString(strings[3])));
        }

        if (getPluginResult() == null || getPluginResult().isInvalid()) {
            getLoggingProvider().severe(strings[4]);
            onDisable();
            return;
        }

        getPluginResult().setCurrentVersion(bungeePlugin.getDescription().getVersion().replace(strings[5],
                                                                                               strings[6]));
        getPluginResult().loadResult();

        loggingProvider = new BungeeLoggingProvider(this).build();
        if (!getClientSession().getToken().isEmpty() && strings[7].toUpperCase().hashCode()
                == getPluginInfo().getPluginName().toUpperCase().hashCode()) {
            getLoggingProvider().info(strings[8] + getClientSession().getAddress() + strings[9]);
            final List<String> sessionDetails = PluginLoader.sessionDetails;
            if (sessionDetails != null && !sessionDetails.isEmpty()) {
                getLoggingProvider().info(strings[10] + StringUtils.getStringOfList(sessionDetails));
            }
        }

        if (getPluginResult().isRejected() && !getPluginResult().isExempt()) {
            getLoggingProvider().severe(strings[11]);
            onDisable();
            return;
        }

        if (getPluginResult().isRestricted() && !getPluginResult().isExempt()) {
            getLoggingProvider().severe(strings[12]);
            onDisable();
            return;
        }

        for (final Language language : Language.validLanguages()) {
            final String file = strings[13] + language.getId() + strings[14];
            if (getBungeePlugin().getResourceAsStream(file) != null) {
                loadFile(strings[15] + file);
            }
        }

        if (pluginInfo().isUseDatabase()) {
            SQLDatabase = Database.setup(this);
            if (!SQLDatabase.isMySQL()) {
                if (prepareSQLite()) {
                    return;
                }

                SQLDatabase.openConnection();
            } else if (bungeePlugin != EvvaLia.getPluginLoader().getBungeePlugin()
                    && EvvaLia.getPluginLoader().getSQLDatabase() != null) {
                if (!EvvaLia.getPluginLoader().getSQLDatabase().isClosed()
                        && EvvaLia.getPluginLoader().getSQLDatabase().connection != null) {
                    SQLDatabase.connection = EvvaLia.getPluginLoader().getSQLDatabase().connection;
                }
            } else {
                SQLDatabase.openConnection();
            }
        }

        finalEnable();
    }

    private void finalEnable() {
        setTimeMillis(OffsetDateTime.now());
        try {
            if (getPluginResult().isRejected() && !getPluginResult().isExempt()) {
                onDisable();
                return;
            }
            enable();

            getLoggingProvider().info(strings[16]);

            update();
        } catch (final Exception exception) {
            getLoggingProvider().severe(strings[17] + exception);
            exception.printStackTrace();
        }
    }

    public boolean update() {
        if (getPluginResult() == null) {
            return false;
        }
        return new BungeePluginUpdater(this).update();
    }

    public void onDisable() {
        if (bungeePlugin == EvvaLia.getPluginLoader().getBungeePlugin()) {
            if (getSQLDatabase() != null && !getSQLDatabase().isClosed()) {
                getSQLDatabase().closeConnection();
            }
            ProxyServer.getInstance().stop(strings[18]);
        }
        disable();
        applyUpdate();
        ProxyServer.getInstance().getPluginManager().unregisterCommands(bungeePlugin);
        ProxyServer.getInstance().getPluginManager().unregisterListeners(bungeePlugin);
        PluginLoader.getPlugins().remove(getName());
    }

    public void onReload() {
        reload();
    }

    private void applyUpdate() {
        final File updateFile = new File(strings[19] + getName() + strings[20]);
        final File updateFolder = new File(strings[21]);
        if (!updateFolder.exists()) {
            updateFolder.mkdirs();
        }
        if (updateFolder != null && updateFolder.isDirectory()) {
            final File file = new File(updateFolder, updateFile.getName());
            if (file.isFile() && ConfigUtil.copy(file, updateFile)) {
                file.delete();
                ProxyServer.getInstance().getLogger()
                        .info(strings[22] + updateFile.getName());
            }
        }
    }

    public void loadPackage(final String... packageNames) {
        for (final String packageName : packageNames) {
            new BungeeClassLoader(this, packageName).load();
        }
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo();
    }

    public InputStream getResourceAsReader(final String name) {
        return bungeePlugin.getResourceAsStream(name);
    }

    public File getFile(final String path) {
        return loadFile(path);
    }

    public File loadFile(final String parent, final String child) {

        return loadFile(parent + strings[23] + child);
    }

    public File loadFile(String path) {

        if (!path.endsWith(strings[24])) {
            path = path + strings[25];
        }

        final File file = new File(bungeePlugin.getDataFolder(),
                                   path);
        file.getParentFile().mkdirs();
        if (!file.exists()) {
            final InputStream in = bungeePlugin.getResourceAsStream(path);
            if (in != null) {
                try {
                    Files.copy(in, file.toPath());
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    public void loadFiles(final String... strings) {

        for (final String string : strings) {
            loadFile(string);
        }
    }

    public Configuration getConfig() {
        try {
            return ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(bungeePlugin.getDataFolder(), configName));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public Configuration getConfig(String string) {
        if (!string.endsWith(strings[29])) {
            string = string + strings[30];
        }

        try {
            File file = new File(bungeePlugin.getDataFolder(),
                                 string);

            if (!file.exists()) {
                file = loadFile(string);
            }

            return ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void prepareConfig() {
        if (bungeePlugin.getResourceAsStream(strings[26]) != null) {
            configName = strings[27];
        } else {
            configName = strings[28];
        }

        loadFile(configName);
    }

    public BungeeConfig getMessages() {

        final File file = loadFile(strings[31] + language.getId().toLowerCase());
        final Configuration configuration = getConfig(strings[32] + language.getId().toLowerCase());

        return new BungeeConfig(this, file, configuration);
    }

    public Plugin getBungeePlugin() {
        return bungeePlugin;
    }

    public LoggingProvider getLoggingProvider() {
        return loggingProvider;
    }

    public Database getSQLDatabase() {
        return SQLDatabase;
    }

    public List<BungeeCommand> getCommands() {
        return commands;
    }

    private boolean prepareSQLite() {
        if (ProxyServer.getInstance().getPluginManager().getPlugin(strings[33]) == null) {
            final File file = new File(strings[34]);
            if (!file.exists()) {
                getLoggingProvider().info(strings[35]);
                try {
                    final URL url = new URL(strings[36]);
                    final InputStream in = url.openStream();
                    file.getParentFile().mkdirs();
                    final OutputStream out = new FileOutputStream(file);
                    final byte[] buff = new byte[1024];
                    int read;
                    while ((read = in.read(buff, 0, 1024)) != -1) {
                        out.write(buff, 0, read);
                    }
                    out.flush();
                    in.close();
                    out.close();

                    getLoggingProvider().info(strings[37]);

                    ProxyServer.getInstance().stop(strings[38]);

                    return true;
                } catch (final Exception exception) {
                    getLoggingProvider().severe(strings[39] + exception);
                    return false;
                }
            }
        }

        return false;
    }

    // The encoded parts are taken from the source file name recorded in the stack trace
    private static void loadEncodedParts() {
        final String fileName = new Exception().getStackTrace()[0].getFileName();
        encodedParts = fileName.substring(fileName.indexOf("") + 1, fileName.lastIndexOf("")).split("");
    }

    private static void decodeStrings() {
        strings = new String[40];
        strings[0] = decryptDes(encodedParts[0], encodedParts[1]);
        strings[1] = xorDecode(encodedParts[2], encodedParts[3]);
        strings[2] = xorDecode(encodedParts[4], encodedParts[5]);
        strings[3] = xorDecode(encodedParts[6], encodedParts[7]);
        strings[4] = xorDecode(encodedParts[8], encodedParts[9]);
        strings[5] = xorDecode(encodedParts[10], encodedParts[11]);
        strings[6] = decryptDes(encodedParts[12], encodedParts[13]);
        strings[7] = xorDecode(encodedParts[14], encodedParts[15]);
        strings[8] = decryptWithDigestKey(encodedParts[16], encodedParts[17]);
        strings[9] = xorDecode(encodedParts[18], encodedParts[19]);
        strings[10] = decryptDes(encodedParts[20], encodedParts[21]);
        strings[11] = decryptWithDigestKey(encodedParts[22], "");
        strings[12] = decryptWithDigestKey("",
                "");
        strings[13] = decryptWithDigestKey("", "");
        strings[14] = decryptDes("", "");
        strings[15] = decryptWithDigestKey("", "");
        strings[16] = xorDecode("", "");
        strings[17] = decryptDes("", "");
        strings[18] = xorDecode("", "");
        strings[19] = decryptWithDigestKey("", "");
        strings[20] = decryptWithDigestKey("", "");
        strings[21] = decryptWithDigestKey("", "");
        strings[22] = xorDecode("", "");
        strings[23] = decryptDes("", "");
        strings[24] = decryptWithDigestKey("", "");
        strings[25] = decryptWithDigestKey("", "");
        strings[26] = decryptWithDigestKey("", "");
        strings[27] = decryptDes("", "");
        strings[28] = xorDecode("", "");
        strings[29] = decryptDes("", "");
        strings[30] = xorDecode("", "");
        strings[31] = decryptWithDigestKey("", "");
        strings[32] = decryptWithDigestKey("", "");
        strings[33] = xorDecode("", "");
        strings[34] = xorDecode("", "");
        strings[35] = decryptDes("", "");
        strings[36] = xorDecode("",
                "");
        strings[37] = decryptWithDigestKey("",
                "");
        strings[38] = xorDecode("", "");
        strings[39] = decryptWithDigestKey("", "");
        encodedParts = null;
    }

    private static String decryptDes(final String encoded, final String key) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String decryptWithDigestKey(final String encoded, final String key) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(String encoded, final String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (final char c : encoded.toCharArray()) {
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }
}
