package com.evvalia.plugins.platform.bukkit;

import org.bukkit.Bukkit;

/**
 * The Minecraft versions the server half tells apart, oldest first; UNKNOWN for any other.
 */
public enum BukkitVersion {
    UNKNOWN,
    v1_8, v1_9, v1_10, v1_11, v1_12, v1_13, v1_14, v1_15, v1_16, v1_17, v1_18, v1_19, v1_20, v1_21;

    private static BukkitVersion currentVersion;

    /** The running server's version, read once from its Bukkit version such as 1.20.4-R0.1-SNAPSHOT. */
    public static BukkitVersion getCurrentVersion() {
        if (currentVersion == null) {
            currentVersion = fromString(Bukkit.getServer().getBukkitVersion());
        }
        return currentVersion;
    }

    public static BukkitVersion fromString(String bukkitVersion) {
        String[] parts = bukkitVersion.split("-")[0].split("\\.");
        if (parts.length < 2) {
            return UNKNOWN;
        }
        for (BukkitVersion version : values()) {
            if (version.name().equals("v" + parts[0] + "_" + parts[1])) {
                return version;
            }
        }
        return UNKNOWN;
    }

    public boolean isNewerOrEqual(BukkitVersion other) {
        return this != UNKNOWN && ordinal() >= other.ordinal();
    }

    public boolean isLowerOrEqual(BukkitVersion other) {
        return this != UNKNOWN && ordinal() <= other.ordinal();
    }

    /** The version as written by players, such as 1.8. */
    public String getVersionFormat() {
        return this == UNKNOWN ? name() : name().substring(1).replace('_', '.');
    }
}
