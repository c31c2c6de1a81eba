// Stand-in for a WorldEdit location: wraps the Bukkit location.
package com.sk89q.worldedit.util;

public class Location {

    private final org.bukkit.Location bukkitLocation;

    public Location(org.bukkit.Location bukkitLocation) {
        this.bukkitLocation = bukkitLocation;
    }

    public org.bukkit.Location getBukkitLocation() {
        return bukkitLocation;
    }
}
