// Stand-in for Bukkit's Scoreboard interface; stubs.StandInScoreboard is the scoreboard behind it.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {

    Objective registerNewObjective(String name, String criteria);

    Objective getObjective(DisplaySlot slot);

    Set<String> getEntries();

    void resetScores(String entry);
}
