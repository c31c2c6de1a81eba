// Stand-in for Bukkit's BukkitTask interface: a task the scheduler runs.
package org.bukkit.scheduler;

public interface BukkitTask {

    int getTaskId();

    void cancel();
}
