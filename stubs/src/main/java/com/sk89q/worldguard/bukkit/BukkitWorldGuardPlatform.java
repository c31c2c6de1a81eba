// Stand-in for WorldGuard 7's platform on Bukkit: holds the region container.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.regions.RegionContainer;

public class BukkitWorldGuardPlatform implements WorldGuardPlatform {

    private final RegionContainer regionContainer = new RegionContainer();

    @Override
    public RegionContainer getRegionContainer() {
        return regionContainer;
    }
}
