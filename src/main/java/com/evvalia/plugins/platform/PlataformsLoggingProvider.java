/*
 * Routes static logging calls to the logging provider of whichever platform is running, Spigot or
 * Bungee, which is chosen once when the class loads.
 */
package com.evvalia.plugins.platform;

import com.evvalia.core.platform.bukkit.EvvaLia;
import com.evvalia.plugins.PluginLoader;

public class PlataformsLoggingProvider {

    /**
     * Stays null if the platform is neither Spigot nor Bungee, so every method here needs one of
     * the two.
     */
    private static PluginLoader.LoggingProvider loggingProvider;

    /**
     * Forwards to the same provider method as warning.
     */
    public static void warn(String format) {
        loggingProvider.warning(format);
    }
    static {
        if (PluginPlatform.CURRENT.isSpigot()) {
            loggingProvider = EvvaLia.getPluginLoader().getLoggingProvider();
        } else if (PluginPlatform.CURRENT.isBungee()) {
            loggingProvider = com.evvalia.core.platform.bungee.EvvaLia.getPluginLoader().getLoggingProvider();
        }
    }

    public static PluginLoader.LoggingProvider getLoggingProvider() {
        return loggingProvider;
    }

    public static void warning(String format) {
        loggingProvider.warning(format);
    }

    public static void severe(String format) {
        loggingProvider.severe(format);
    }

    public static void info(String message) {
        loggingProvider.info(message);
    }

    public static void debug(String format) {
        loggingProvider.debug(format);
    }

    public static void error(String format) {
        loggingProvider.error(format);
    }

    public static void debug(String format, boolean bypass) {
        // The provider's overload takes the flag first, so the two arguments are swapped here.
        loggingProvider.debug(bypass, format);
    }

}
