// Stand-in for Bukkit's ScoreboardManager interface: the server's main scoreboard and new ones.
package org.bukkit.scoreboard;

public interface ScoreboardManager {

    Scoreboard getMainScoreboard();

    Scoreboard getNewScoreboard();
}
