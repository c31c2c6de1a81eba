/*
 * Keeps the per-player cache in step with the Bukkit connection lifecycle. On join it builds and
 * loads a CacheUser, then passes the event to the NMS layer. On a kick that is not cancelled, or
 * on quit, it drops any cached entry. It also sends a cooldown's end message when the cooldown end
 * event is not cancelled.
 */
package com.evvalia.core.platform.bukkit.events;

import com.evvalia.core.platform.bukkit.EvvaLia;
import com.evvalia.core.platform.bukkit.cache.CacheUser;
import com.evvalia.core.platform.bukkit.cache.cooldown.Cooldown;
import com.evvalia.core.platform.bukkit.cache.cooldown.CooldownEndEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class CacheListener implements Listener {

    @EventHandler
    public void onCooldownEnd(CooldownEndEvent event) {
        // If another listener cancels the event, no end message is sent.
        if (!event.isCancelled()) {
            Cooldown cooldown = event.getCooldown();
            cooldown.sendEndMessage(event.getPlayer());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent event) {
        // The cache user is loaded before the NMS join hook runs.
        CacheUser cacheUser = new CacheUser(event.getPlayer());
        cacheUser.load();
        EvvaLia.getNms().onPlayerJoin(event);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onKick(PlayerKickEvent event) {
        // A cancelled kick leaves the player online, so the cache stays.
        if (event.isCancelled()) {
            return;
        }
        // The lookup can return null for a player who was never cached, so unload only runs when
        // an entry exists.
        CacheUser cacheUser = CacheUser.getCache(event.getPlayer());
        if (cacheUser != null) {
            cacheUser.unload();
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent event) {
        // On quit the NMS hook runs before the cache entry is dropped, which is the reverse of the
        // order used on join.
        EvvaLia.getNms().onPlayerQuit(event);
        CacheUser cacheUser = CacheUser.getCache(event.getPlayer());
        if (cacheUser != null) {
            cacheUser.unload();
        }
    }
}
