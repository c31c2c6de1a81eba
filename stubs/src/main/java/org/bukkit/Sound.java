// Stand-in for Bukkit's sounds: only those this code plays, under their names since 1.13.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING, ENTITY_PLAYER_LEVELUP, UI_BUTTON_CLICK, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_VILLAGER_NO
}
