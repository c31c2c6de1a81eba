package com.evvalia.plugins;

import com.evvalia.plugins.database.DatabaseType;
import com.evvalia.plugins.platform.PluginPlatform;
import com.evvalia.plugins.platform.bukkit.BukkitVersion;
import com.evvalia.resources.json.JSONLoader;

import java.time.OffsetDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the server and proxy loaders. Keeps the registry of loaded plug-ins by name, and each
 * plug-in's licence session, licence result and last downloaded update.
 */
public abstract class PluginLoader {

    private static final Map<String, PluginLoader> plugins = new LinkedHashMap<>();

    /** What the licence service said about the session, shown by both cores on start. */
    public static List<String> sessionDetails;

    private ClientSession clientSession;
    private PluginResult pluginResult;
    private PluginUpdater.UpdateDownload lastUpdate;
    private OffsetDateTime timeMillis;

    protected PluginLoader(Object plugin) {
    }

    public abstract PluginInfo pluginInfo();

    public abstract void load();

    public abstract void enable();

    public abstract void disable();

    public abstract void reload();

    public abstract LoggingProvider getLoggingProvider();

    public static Map<String, PluginLoader> getPlugins() {
        return plugins;
    }

    /**
     * Registers this plug-in under its name and gives it a licence result. A plug-in without
     * plug-in info is left out.
     */
    public void loadPlugin() {
        if (pluginInfo() == null) {
            return;
        }
        plugins.put(getName(), this);
        if (pluginResult == null) {
            pluginResult = new PluginResult(this);
        }
        if (!JSONLoader.isLoaded()) {
            JSONLoader.load();
        }
    }

    public String getName() {
        return getPluginName();
    }

    public String getPluginName() {
        return pluginInfo().getPluginName();
    }

    /** Runs the action; a failing action returns what its failed() says. */
    public boolean runAction(CustomAction action) {
        try {
            return action.execute();
        } catch (Exception exception) {
            return action.failed();
        }
    }

    public boolean isSpigot() {
        return PluginPlatform.CURRENT.isSpigot();
    }

    /** Whether this library knows the running server's version; a proxy always qualifies. */
    public boolean canUpdate() {
        return !PluginPlatform.CURRENT.isSpigot() || BukkitVersion.getCurrentVersion() != BukkitVersion.UNKNOWN;
    }

    public ClientSession getClientSession() {
        return clientSession;
    }

    public void setClientSession(ClientSession clientSession) {
        this.clientSession = clientSession;
    }

    public PluginResult getPluginResult() {
        return pluginResult;
    }

    public PluginUpdater.UpdateDownload getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(PluginUpdater.UpdateDownload lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public OffsetDateTime getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(OffsetDateTime timeMillis) {
        this.timeMillis = timeMillis;
    }

    /** What a plug-in declares about itself. */
    public static class PluginInfo {

        private final String pluginName;
        private final DatabaseType databaseType;
        private final boolean useDatabase;
        private final boolean canBungee;

        /**
         * @param databaseType null to follow the core's setting
         * @param canBungee whether the plug-in may run in BungeeCord mode behind a proxy
         * @param proxyPlugin whether the plug-in runs on the proxy
         */
        public PluginInfo(String pluginName, DatabaseType databaseType, boolean useDatabase, boolean canBungee, boolean proxyPlugin) {
            this.pluginName = pluginName;
            this.databaseType = databaseType;
            this.useDatabase = useDatabase;
            this.canBungee = canBungee;
        }

        public String getPluginName() {
            return pluginName;
        }

        public DatabaseType getDatabaseType() {
            return databaseType;
        }

        public boolean isUseDatabase() {
            return useDatabase;
        }

        public boolean isCanBungee() {
            return canBungee;
        }
    }

    /** An action run through {@link #runAction}. */
    public interface CustomAction {

        boolean execute();

        boolean failed();
    }

    /** Where a plug-in's log lines go. */
    public interface LoggingProvider {

        void debug(boolean condition, String message);

        void debug(String message);

        void info(String message);

        void warning(String message);

        void warn(String message);

        void severe(String message);

        void error(String message);
    }
}
