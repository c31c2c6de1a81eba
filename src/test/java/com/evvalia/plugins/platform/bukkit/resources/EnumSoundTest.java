/*
 * Checks that EnumSound.from resolves a legacy name, a current Sound name and an unknown name, and
 * that play reaches the player, whose recorded messages are expected to read "sound NAME".
 */
package com.evvalia.plugins.platform.bukkit.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import stubs.StandInPlayer;

class EnumSoundTest {

    @Test
    void oldAndNewNamesPlayTheServersSoundAndAnUnknownNamePlaysThePling() {
        List<String> received = new ArrayList<>();
        StandInPlayer player = new StandInPlayer("Alex", UUID.randomUUID(), null) {
            @Override
            public void sendMessage(String message) {
                received.add(message);
            }
        };

        EnumSound.from("orb_pickup").play(player);
        EnumSound.from("ENTITY_VILLAGER_NO").play(player);
        // An unknown name is not an error: it falls back to BLOCK_NOTE_BLOCK_PLING.
        EnumSound.from("no such sound").play(player);

        assertEquals(List.of("sound ENTITY_EXPERIENCE_ORB_PICKUP", "sound ENTITY_VILLAGER_NO", "sound BLOCK_NOTE_BLOCK_PLING"), received);
    }
}
