// Stand-in for Bukkit's event priorities, called from lowest to monitor.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
