// Stand-in for a world of the server: a name, and blocks that know where they stand.
package stubs;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public class StandInWorld implements World {

    private final String name;

    public StandInWorld(String name) {
        this.name = name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        Location location = new Location(this, x, y, z);
        return () -> location;
    }

    @Override
    public String getName() {
        return name;
    }
}
