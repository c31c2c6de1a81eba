// Stand-in for Bukkit's Block interface: the location it stands at.
package org.bukkit.block;

import org.bukkit.Location;

public interface Block {

    Location getLocation();
}
