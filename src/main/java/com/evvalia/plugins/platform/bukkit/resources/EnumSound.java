package com.evvalia.plugins.platform.bukkit.resources;

import org.bukkit.entity.Player;

/**
 * Sounds by the names used in configs; old and new names of a sound both match it.
 */
public enum EnumSound {
    NOTE_PLING("BLOCK_NOTE_BLOCK_PLING"),
    LEVEL_UP("ENTITY_PLAYER_LEVELUP"),
    CLICK("UI_BUTTON_CLICK"),
    ORB_PICKUP("ENTITY_EXPERIENCE_ORB_PICKUP"),
    VILLAGER_NO("ENTITY_VILLAGER_NO");

    private final String newName;

    EnumSound(String newName) {
        this.newName = newName;
    }

    /** The sound with that old or new name, in any case; NOTE_PLING when none matches. */
    public static EnumSound from(String name) {
        for (EnumSound sound : values()) {
            if (sound.name().equalsIgnoreCase(name) || sound.newName.equalsIgnoreCase(name)) {
                return sound;
            }
        }
        return NOTE_PLING;
    }

    public void play(Player player) {
        player.playSound(player.getLocation(), newName, 1.0F, 1.0F);
    }
}
