// Stand-in for WorldEdit's World interface; BukkitWorld is the world behind it.
package com.sk89q.worldedit.world;

public interface World {
}
