// Stand-in for Bukkit's Score interface: one entry's score in an objective.
package org.bukkit.scoreboard;

public interface Score {

    int getScore();

    void setScore(int score);
}
