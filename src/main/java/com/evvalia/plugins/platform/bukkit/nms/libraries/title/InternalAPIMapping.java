package com.evvalia.plugins.platform.bukkit.nms.libraries.title;

/**
 * Picks the title implementation for the running server: Bukkit's own title calls, which every
 * supported version has.
 */
class InternalAPIMapping {

    static InternalTitleAPI create() {
        return new BukkitTitleAPI();
    }
}
