// Stand-in for the server console: prints what it is sent and holds every permission.
package stubs;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.permissions.PermissibleBase;

public class StandInConsole extends PermissibleBase implements ConsoleCommandSender {

    private final Server server;

    public StandInConsole(Server server) {
        this.server = server;
        setOp(true);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(ChatColor.stripColor(message));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public Spigot spigot() {
        return new Spigot();
    }
}
