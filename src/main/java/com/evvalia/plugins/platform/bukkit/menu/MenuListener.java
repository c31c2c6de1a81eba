/*
 * On each player quit, looks up the player's cached user. If a menu is recorded as open, it runs
 * that menu's onClose hook and then clears the record.
 */
package com.evvalia.plugins.platform.bukkit.menu;

import com.evvalia.core.platform.bukkit.cache.CacheUser;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Closes the menu a player has open when the player leaves.
 */
public class MenuListener implements Listener {

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        CacheUser cacheUser = CacheUser.getCache(event.getPlayer());
        // A player without a cache entry, or with no open menu, is skipped.
        if (cacheUser != null && cacheUser.getCurrentMenu() != null) {
            cacheUser.getCurrentMenu().onClose();
            cacheUser.setCurrentMenu(null);
        }
    }
}
