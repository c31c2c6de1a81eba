// Stand-in for a boss bar of the server: a title shown to a set of players until hidden.
package stubs;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class StandInBossBar implements BossBar {

    private final String title;
    private final List<Player> players = new ArrayList<>();
    private boolean visible = true;

    public StandInBossBar(String title) {
        this.title = title;
    }

    @Override
    public void addPlayer(Player player) {
        players.add(player);
    }

    @Override
    public void removeAll() {
        players.clear();
    }

    @Override
    public void hide() {
        visible = false;
    }
}
