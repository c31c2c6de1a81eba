package com.evvalia.plugins.platform.bukkit.resources;

import com.evvalia.plugins.platform.bukkit.BukkitVersion;

import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Materials under one name on every version: any material the running server has, by its name,
 * and the player head, which before 1.13 is its legacy name plus a data value.
 */
public class LMaterial {

    public static final LMaterial PLAYER_HEAD = new LMaterial("PLAYER_HEAD", "SKULL_ITEM", 3);

    private final String name;
    private final String legacyName;
    private final int data;

    private LMaterial(String name, String legacyName, int data) {
        this.name = name;
        this.legacyName = legacyName;
        this.data = data;
    }

    /** The player head by its current or legacy name, else the server's material of that name, in any case. */
    public static Optional<LMaterial> matchMaterial(String name) {
        String wanted = name.trim().toUpperCase().replace(' ', '_');
        if (wanted.equals(PLAYER_HEAD.name) || wanted.equals(PLAYER_HEAD.legacyName)) {
            return Optional.of(PLAYER_HEAD);
        }
        Material material = Material.matchMaterial(wanted);
        return material == null ? Optional.empty() : Optional.of(new LMaterial(material.name(), material.name(), 0));
    }

    /** The legacy data value; 0 on versions without data values. */
    public int getData() {
        return isLegacy() ? data : 0;
    }

    public Material parseMaterial() {
        return Material.matchMaterial(isLegacy() ? legacyName : name);
    }

    public ItemStack parseItem() {
        Material material = parseMaterial();
        return material == null ? null : new ItemStack(material, 1, (short) getData());
    }

    private static boolean isLegacy() {
        return !BukkitVersion.getCurrentVersion().isNewerOrEqual(BukkitVersion.v1_13);
    }
}
