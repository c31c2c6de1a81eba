package com.evvalia.plugins.platform;

/**
 * The platform the library runs on, found once from the server classes present.
 */
public enum PluginPlatform {
    SPIGOT,
    BUNGEE,
    UNKNOWN;

    public static final PluginPlatform CURRENT = detect();

    public boolean isSpigot() {
        return this == SPIGOT;
    }

    public boolean isBungee() {
        return this == BUNGEE;
    }

    /** A proxy that has started (its instance is set) wins over server classes on the class path. */
    private static PluginPlatform detect() {
        try {
            if (net.md_5.bungee.api.ProxyServer.getInstance() != null) {
                return BUNGEE;
            }
        } catch (NoClassDefFoundError ignored) {
        }
        try {
            Class.forName("org.spigotmc.SpigotConfig");
            return SPIGOT;
        } catch (ClassNotFoundException ignored) {
            return UNKNOWN;
        }
    }
}
