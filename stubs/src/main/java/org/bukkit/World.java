// Stand-in for a Bukkit world: a name only.
package org.bukkit;

public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public org.bukkit.block.Block getBlockAt(int x, int y, int z) {
        return new org.bukkit.block.Block(new Location(this, x, y, z));
    }

    public String getName() {
        return name;
    }
}
