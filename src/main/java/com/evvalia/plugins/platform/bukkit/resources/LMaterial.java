package com.evvalia.plugins.platform.bukkit.resources;

import com.evvalia.plugins.platform.bukkit.BukkitVersion;

import java.util.Arrays;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Materials under one name on every version: before 1.13 a material is its legacy name plus a
 * data value.
 */
public enum LMaterial {
    AIR("AIR", 0),
    STONE("STONE", 0),
    PLAYER_HEAD("SKULL_ITEM", 3);

    private final String legacyName;
    private final int data;

    LMaterial(String legacyName, int data) {
        this.legacyName = legacyName;
        this.data = data;
    }

    /** The material with that current or legacy name, in any case. */
    public static Optional<LMaterial> matchMaterial(String name) {
        String wanted = name.trim().toUpperCase().replace(' ', '_');
        return Arrays.stream(values()).filter(material -> material.name().equals(wanted) || material.legacyName.equals(wanted)).findFirst();
    }

    /** The legacy data value; 0 on versions without data values. */
    public int getData() {
        return isLegacy() ? data : 0;
    }

    public Material parseMaterial() {
        return Material.matchMaterial(isLegacy() ? legacyName : name());
    }

    public ItemStack parseItem() {
        Material material = parseMaterial();
        return material == null ? null : new ItemStack(material, 1, (short) getData());
    }

    private static boolean isLegacy() {
        return !BukkitVersion.getCurrentVersion().isNewerOrEqual(BukkitVersion.v1_13);
    }
}
