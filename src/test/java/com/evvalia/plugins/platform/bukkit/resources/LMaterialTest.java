/*
 * Checks LMaterial.matchMaterial on a name with a space, a legacy name and an unknown name, and
 * that a match turns into the server's Material and item.
 */
package com.evvalia.plugins.platform.bukkit.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class LMaterialTest {

    @Test
    void anyMaterialOfTheServerIsFoundByNameAndTheHeadByItsLegacyNameToo() {
        LMaterial sword = LMaterial.matchMaterial("diamond sword").orElseThrow();
        assertEquals(Material.DIAMOND_SWORD, sword.parseMaterial());
        assertEquals(Material.DIAMOND_SWORD, sword.parseItem().getType());

        // The legacy SKULL_ITEM name yields the PLAYER_HEAD constant itself, checked by identity.
        assertSame(LMaterial.PLAYER_HEAD, LMaterial.matchMaterial("skull_item").orElseThrow());
        assertEquals(Material.PLAYER_HEAD, LMaterial.PLAYER_HEAD.parseItem().getType());
        assertFalse(LMaterial.matchMaterial("NO_SUCH_THING").isPresent());
    }
}
