// Stand-in for Bukkit's BossBar interface; stubs.StandInBossBar is the bar behind it.
package org.bukkit.boss;

import org.bukkit.entity.Player;

public interface BossBar {

    void addPlayer(Player player);

    void removeAll();

    void hide();
}
