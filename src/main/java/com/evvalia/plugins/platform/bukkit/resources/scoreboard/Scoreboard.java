package com.evvalia.plugins.platform.bukkit.resources.scoreboard;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

/**
 * One player's sidebar: a title and numbered lines, shown on a scoreboard of the player's own
 * until it is deleted. A line's number is its score, so higher numbers stand higher.
 */
public class Scoreboard {

    private final Player player;
    private final org.bukkit.scoreboard.Scoreboard board;
    private final Objective objective;
    private final Map<Integer, String> entries = new HashMap<>();
    private boolean deleted;

    public Scoreboard(Player player) {
        this.player = player;
        this.board = Bukkit.getScoreboardManager().getNewScoreboard();
        this.objective = board.registerNewObjective("sidebar", "dummy");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        player.setScoreboard(board);
    }

    public void updateTitle(String title) {
        checkNotDeleted();
        objective.setDisplayName(title);
    }

    /**
     * Each line's entry ends in colour codes made of its number, which the client does not show,
     * so that two lines may hold the same text.
     */
    public void updateLine(int line, String text) {
        removeLine(line);
        StringBuilder codes = new StringBuilder();
        for (char digit : Integer.toHexString(line).toCharArray()) {
            codes.append(ChatColor.COLOR_CHAR).append(digit);
        }
        String entry = text + codes + ChatColor.RESET;
        objective.getScore(entry).setScore(line);
        entries.put(line, entry);
    }

    public void removeLine(int line) {
        checkNotDeleted();
        String entry = entries.remove(line);
        if (entry != null) {
            board.resetScores(entry);
        }
    }

    /** Gives the player back the server's main scoreboard. */
    public void delete() {
        entries.clear();
        deleted = true;
        player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
    }

    public boolean isDeleted() {
        return deleted;
    }

    private void checkNotDeleted() {
        if (deleted) {
            throw new IllegalStateException("This scoreboard is deleted");
        }
    }
}
