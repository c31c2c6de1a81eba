// Stand-in for WorldGuard 7's entry point; its regions are those of the WorldGuard plug-in stand-in.
package com.sk89q.worldguard;

import com.sk89q.worldguard.bukkit.BukkitWorldGuardPlatform;
import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;

public final class WorldGuard {

    private static final WorldGuard instance = new WorldGuard();

    private final WorldGuardPlatform platform = new BukkitWorldGuardPlatform();

    public static WorldGuard getInstance() {
        return instance;
    }

    public WorldGuardPlatform getPlatform() {
        return platform;
    }
}
