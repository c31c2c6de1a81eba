// Stand-in for the Bukkit server behind org.bukkit.Server: keeps worlds, online players, plug-ins,
// commands and tasks in memory.
package stubs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.UnsafeValues;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * The server starts with one world named "world", and its version and online mode are fixed
 * values.
 */
public class StandInServer implements Server {

    // Read by reflection under this name, as plug-ins do with a real server.
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final StandInPluginManager pluginManager = new StandInPluginManager();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final ConsoleCommandSender console = new StandInConsole(this);
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    // The stand-in keeps no item tags: the text is taken and the item handed back as it is.
    private final UnsafeValues unsafe = (stack, arguments) -> stack;
    private final ScoreboardManager scoreboardManager = new ScoreboardManager() {
        private final Scoreboard mainScoreboard = new StandInScoreboard();

        @Override
        public Scoreboard getMainScoreboard() {
            return mainScoreboard;
        }

        @Override
        public Scoreboard getNewScoreboard() {
            return new StandInScoreboard();
        }
    };
    private final String bukkitVersion = "1.20.4-R0.1-SNAPSHOT";
    private final boolean onlineMode = true;
    private final File updateFolder = new File("plugins", "update");

    public StandInServer() {
        addWorld(new StandInWorld("world"));
    }

    @Override
    public String getBukkitVersion() {
        return bukkitVersion;
    }

    @Override
    public boolean getOnlineMode() {
        return onlineMode;
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // This is a copy taken at the call, whereas Bukkit gives an unmodifiable view that follows
        // players as they join and leave.
        return new ArrayList<>(players.values());
    }

    public void addPlayer(Player player) {
        players.put(player.getUniqueId(), player);
    }

    public void removePlayer(Player player) {
        players.remove(player.getUniqueId());
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact name match, ignoring case, is found here; Bukkit also accepts the start of
        // a name.
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    public void addWorld(World world) {
        worlds.put(world.getName(), world);
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    @Override
    public File getUpdateFolderFile() {
        return updateFolder;
    }

    @Override
    public UnsafeValues getUnsafe() {
        return unsafe;
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        // Colour, style and flags are ignored.
        return new StandInBossBar(title);
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    /** Runs a command line through the command map; false when no command has that label. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        return commandMap.dispatch(sender, commandLine);
    }
}
