// Stand-in for Bukkit's World interface; stubs.StandInWorld is the world behind it.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {

    Block getBlockAt(int x, int y, int z);

    String getName();
}
