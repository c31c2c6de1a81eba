// Start example for the server half: does a Bukkit server's part and no more. It reads plugin.yml
// from the built jar, creates the main class, calls onLoad and onEnable, then takes lines from
// standard input, and ends with onDisable. Whatever the plug-in throws is printed as it is.
//
// Lines: join NAME | quit NAME | say NAME TEXT (a TEXT starting with / is a command) |
//        move NAME X Y Z | console COMMAND | tick N
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

public final class ServerStart {

    private static final StandInServer server = (StandInServer) Bukkit.getServer();

    public static void main(String[] args) throws Exception {
        File jar = new File(args.length > 0 ? args[0] : "plugin/target/EvvaLia-1.0.0.jar");
        try (LicenceServer licence = LicenceServer.start()) {
            Plugin plugin;
            try {
                plugin = server.getPluginManager().loadPlugin(jar, new File("stubs/target/server/plugins"));
                System.out.println("[server] loaded " + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion());
                plugin.onLoad();
                Bukkit.getPluginManager().enablePlugin(plugin);
            } catch (Throwable error) {
                System.out.println("[server] the plug-in failed to start:");
                error.printStackTrace(System.out);
                return;
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                try {
                    handle(line.trim());
                } catch (Throwable error) {
                    error.printStackTrace(System.out);
                }
            }
            Bukkit.getPluginManager().disablePlugin(plugin);
            System.out.println("[server] stopped");
        }
    }

    private static void handle(String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "join": {
                // The id hashes the name's UTF-8 bytes alone, unlike an offline-mode server, which
                // hashes "OfflinePlayer:" followed by the name.
                Player player = new StandInPlayer(words[1], UUID.nameUUIDFromBytes(words[1].getBytes(StandardCharsets.UTF_8)), new InetSocketAddress("localhost", 25565));
                server.addPlayer(player);
                // The login events a real server calls before PlayerJoinEvent are skipped; only
                // the join event is called.
                Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player, words[1] + " joined the game"));
                break;
            }
            case "quit": {
                Player player = Bukkit.getPlayer(words[1]);
                Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player, words[1] + " left the game"));
                server.removePlayer(player);
                break;
            }
            case "move": {
                StandInPlayer player = (StandInPlayer) Bukkit.getPlayer(words[1]);
                String[] xyz = words[2].split(" ");
                Location to = new Location(player.getWorld(), Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]));
                PlayerMoveEvent move = new PlayerMoveEvent(player, player.getLocation(), to);
                Bukkit.getPluginManager().callEvent(move);
                if (!move.isCancelled()) {
                    player.teleport(to);
                }
                break;
            }
            case "say":
                Bukkit.getPlayer(words[1]).chat(words[2]);
                break;
            case "console":
                if (!Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), line.substring(8))) {
                    System.out.println("[server] unknown command");
                }
                break;
            case "tick":
                // Scheduled tasks run only when a tick line advances the scheduler; nothing ticks
                // on its own as on a server.
                server.getScheduler().tick(Long.parseLong(words[1]));
                break;
            default:
                if (!line.isEmpty()) {
                    System.out.println("[server] lines: join NAME | quit NAME | say NAME TEXT | move NAME X Y Z | console COMMAND | tick N");
                }
        }
    }
}
