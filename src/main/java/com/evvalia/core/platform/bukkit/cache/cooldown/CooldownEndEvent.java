/*
 * Cancelable event carrying a player and the Cooldown involved. Both are fixed in the constructor
 * and only read back through getters, and false is passed to the parent constructor.
 */
package com.evvalia.core.platform.bukkit.cache.cooldown;

import com.evvalia.plugins.platform.bukkit.BukkitCancelableEvent;

import org.bukkit.entity.Player;

public final class CooldownEndEvent extends BukkitCancelableEvent{

    private Cooldown cooldown;
    private Player player;

    public CooldownEndEvent(Player player, Cooldown cooldown) {
        super(false);
        this.player = player;
        this.cooldown = cooldown;
    }

    public Cooldown getCooldown() {
        return this.cooldown;
    }

    public Player getPlayer() {
        return this.player;
    }
}
