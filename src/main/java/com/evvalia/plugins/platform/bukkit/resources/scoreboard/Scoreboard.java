package com.evvalia.plugins.platform.bukkit.resources.scoreboard;

import java.util.Map;
import java.util.TreeMap;

import org.bukkit.entity.Player;

/**
 * One player's sidebar: a title and numbered lines, until it is deleted.
 */
public class Scoreboard {

    private final Player player;
    private final Map<Integer, String> lines = new TreeMap<>();
    private String title = "";
    private boolean deleted;

    public Scoreboard(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void updateTitle(String title) {
        checkNotDeleted();
        this.title = title;
    }

    public void updateLine(int line, String text) {
        checkNotDeleted();
        lines.put(line, text);
    }

    public void removeLine(int line) {
        checkNotDeleted();
        lines.remove(line);
    }

    public String getTitle() {
        return title;
    }

    public Map<Integer, String> getLines() {
        return lines;
    }

    public void delete() {
        lines.clear();
        deleted = true;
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
