/*
 * Checks LowerWorldGuardAPI's region lookups against regions put into WorldGuardPlugin.inst()'s
 * container, with one region in the main world and one in a second world.
 */
package com.evvalia.plugins.platform.bukkit.resources.worldguard.api.compatibility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.Test;
import stubs.StandInServer;
import stubs.StandInWorld;

class LowerWorldGuardAPITest {

    @Test
    void regionQueriesFindTheRegionsThatHoldALocation() {
        World world = Bukkit.getWorld("world");
        // Gives the arena region a world other than "world", so lookups in "world" miss it.
        World nether = new StandInWorld("lower_test_nether");
        ((StandInServer) Bukkit.getServer()).addWorld(nether);
        // Covers blocks 0 to 10 on x and z; ProtectedRegion stores the id in lower case, as
        // "spawn".
        ProtectedRegion spawn = new ProtectedRegion("Spawn", 0, 0, 0, 10, 100, 10);
        ProtectedRegion arena = new ProtectedRegion("arena", 50, 0, 50, 60, 100, 60);
        WorldGuardPlugin.inst().getRegionContainer().get(world).addRegion(spawn);
        WorldGuardPlugin.inst().getRegionContainer().get(nether).addRegion(arena);

        LowerWorldGuardAPI api = new LowerWorldGuardAPI();

        assertTrue(api.isInRegion(new Location(world, 5, 64, 5), "SPAWN"));
        // Block x 11 lies just past the box's maximum of 10.
        assertFalse(api.isInRegion(new Location(world, 11, 64, 5), "spawn"));
        assertEquals(0, api.getRegions(new Location(world, 55, 64, 55)).size());
        assertSame(arena, api.getRegion("arena"));
        assertNull(api.getRegion("arena", world));
        // WorldGuardPlugin.inst() is one static instance, so this count of 2 across both worlds
        // holds only if no other test has added regions to it.
        assertEquals(2, api.getRegions().size());
    }
}
