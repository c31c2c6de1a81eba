// Stand-in for Bukkit's materials: those this code and its tests name, a few that configs name,
// with their legacy ids.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), OAK_LOG(17), DIAMOND_SWORD(276), SKULL_ITEM(397), PLAYER_HEAD(397);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static Material matchMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equalsIgnoreCase(name.trim().replace(' ', '_'))) {
                return material;
            }
        }
        return null;
    }
}
