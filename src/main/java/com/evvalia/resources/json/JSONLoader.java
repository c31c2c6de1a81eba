package com.evvalia.resources.json;

import com.evvalia.plugins.ClientSession;
import com.evvalia.plugins.platform.bukkit.BukkitPluginLoader;
import com.evvalia.plugins.platform.bungee.BungeePluginLoader;
import com.google.gson.JsonObject;

/**
 * The plug-in list of the update service, with each plug-in's newest version. Its address is the
 * setting evvalia.service (a system property), this machine by default.
 */
public class JSONLoader {

    private static JsonObject loadedJson;

    public static String getServiceAddress() {
        return System.getProperty("evvalia.service", "localhost:8750");
    }

    /** Fetches the list; it stays unloaded when the service refuses or cannot be reached. */
    public static JsonObject load() {
        loadedJson = ClientSession.get(getServiceAddress(), "plugins");
        return loadedJson;
    }

    public static boolean isLoaded() {
        return loadedJson != null;
    }

    public static JsonObject getLoadedJson() {
        return loadedJson;
    }

    public static String getNewVersion(BukkitPluginLoader pluginLoader) {
        return getNewVersion(pluginLoader.getPluginName());
    }

    public static String getNewVersion(BungeePluginLoader pluginLoader) {
        return getNewVersion(pluginLoader.getPluginName());
    }

    private static String getNewVersion(String pluginName) {
        if (loadedJson == null || !loadedJson.has(pluginName)) {
            return null;
        }
        JsonObject plugin = loadedJson.getAsJsonObject(pluginName);
        return plugin.has("version") ? plugin.get("version").getAsString() : null;
    }
}
