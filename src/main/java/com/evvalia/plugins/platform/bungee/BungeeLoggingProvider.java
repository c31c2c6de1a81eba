/*
 * Builds a PluginLoader.LoggingProvider in which every method writes to the proxy's logger with
 * the plug-in's name in brackets in front. warning and severe forward to warn and error. Debug
 * lines are logged at INFO level with a [DEBUG] tag.
 */
package com.evvalia.plugins.platform.bungee;

import com.evvalia.plugins.PluginLoader;

import java.util.logging.Logger;

import net.md_5.bungee.api.ProxyServer;

/**
 * The proxy's counterpart of BukkitLoggingProvider: log lines go to the proxy's logger, prefixed
 * with the plug-in's name.
 */
public class BungeeLoggingProvider {

    private final BungeePluginLoader pluginLoader;

    public BungeeLoggingProvider(BungeePluginLoader pluginLoader) {
        this.pluginLoader = pluginLoader;
    }

    public PluginLoader.LoggingProvider build() {
        return new PluginLoader.LoggingProvider() {
            // The logger is looked up on each message, and the plug-in's name is read on each
            // message too.
            private Logger logger() {
                return ProxyServer.getInstance().getLogger();
            }

            private String prefix(String message) {
                return "[" + pluginLoader.getName() + "] " + message;
            }

            @Override
            public void debug(boolean condition, String message) {
                if (condition) {
                    // The conditional form logs only when condition is true; otherwise nothing is
                    // written.
                    debug(message);
                }
            }

            @Override
            public void debug(String message) {
                // No setting gates debug output here, so "x" always goes out at INFO as "[<name>]
                // [DEBUG] x".
                logger().info(prefix("[DEBUG] " + message));
            }

            @Override
            public void info(String message) {
                logger().info(prefix(message));
            }

            @Override
            public void warning(String message) {
                warn(message);
            }

            @Override
            public void warn(String message) {
                logger().warning(prefix(message));
            }

            @Override
            public void severe(String message) {
                error(message);
            }

            @Override
            public void error(String message) {
                logger().severe(prefix(message));
            }
        };
    }
}
