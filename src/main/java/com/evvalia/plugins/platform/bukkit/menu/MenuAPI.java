package com.evvalia.plugins.platform.bukkit.menu;

import org.bukkit.entity.Player;

/**
 * A menu a plug-in opens for a player; subclasses build and show it in execute.
 */
public abstract class MenuAPI {

    private Player player;

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    /** Shows the menu to its player. */
    public abstract void execute();

    /** Called when the player closes the menu. */
    public void onClose() {
    }
}
