package com.evvalia.plugins.platform.bukkit.resources;

import org.bukkit.Sound;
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

    /** Plays the server's sound of the new name, or else of the old one; a server with neither plays nothing. */
    public void play(Player player) {
        for (Sound sound : Sound.values()) {
            if (sound.name().equals(newName) || sound.name().equals(name())) {
                player.playSound(player.getLocation(), sound, 1.0F, 1.0F);
                return;
            }
        }
    }
}
