/*
 * Checks that Scoreboard puts a titled sidebar on the player's board, keeps one entry per line
 * number through rewrites and removal, and on delete gives the player back the board they had and
 * rejects later updates.
 */
package com.evvalia.plugins.platform.bukkit.resources.scoreboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetSocketAddress;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.junit.jupiter.api.Test;
import stubs.StandInPlayer;

class ScoreboardTest {

    @Test
    void thePlayerSeesTheSidebarUntilItIsDeleted() {
        Player player = new StandInPlayer("Steve", UUID.randomUUID(), new InetSocketAddress("localhost", 25565));
        // Kept so that the test can check that delete restores this very board.
        org.bukkit.scoreboard.Scoreboard main = player.getScoreboard();

        Scoreboard scoreboard = new Scoreboard(player);
        scoreboard.updateTitle("Lobby");
        scoreboard.updateLine(1, "same");
        scoreboard.updateLine(2, "old");
        scoreboard.updateLine(2, "same");
        scoreboard.updateLine(3, "gone");
        scoreboard.removeLine(3);

        assertEquals("Lobby", player.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getDisplayName());
        // Bukkit's getEntries is a set, so two lines that both read "same" can only show as two
        // entries if their entry strings differ, here in colour codes that stripColor drops; each
        // score is the line number.
        assertEquals(List.of("2 same", "1 same"), sidebar(player));

        scoreboard.delete();
        assertSame(main, player.getScoreboard());
        // Once deleted, the scoreboard refuses further updates with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> scoreboard.updateLine(1, "late"));
    }

    /**
     * Sorts entries by negated score so that the highest comes first: scores 2 and 1 give "2 same"
     * and then "1 same".
     */
    private static List<String> sidebar(Player player) {
        Objective objective = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        return player.getScoreboard().getEntries().stream()
                .sorted(Comparator.comparingInt(entry -> -objective.getScore(entry).getScore()))
                .map(entry -> objective.getScore(entry).getScore() + " " + ChatColor.stripColor(entry))
                .collect(Collectors.toList());
    }
}
