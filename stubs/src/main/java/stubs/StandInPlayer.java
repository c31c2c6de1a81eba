// Stand-in for a player on the server: name, id, address, place and the scoreboard it sees; prints
// what it is sent.
package stubs;

import java.net.InetSocketAddress;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissibleBase;
import org.bukkit.scoreboard.Scoreboard;

public class StandInPlayer extends PermissibleBase implements Player {

    private final String name;
    private final UUID uniqueId;
    private final InetSocketAddress address;
    private Location location;
    private boolean online = true;
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();

    public StandInPlayer(String name, UUID uniqueId, InetSocketAddress address) {
        this.name = name;
        this.uniqueId = uniqueId;
        this.address = address;
        this.location = new Location(Bukkit.getWorlds().isEmpty() ? null : Bukkit.getWorlds().get(0), 0, 64, 0);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public InetSocketAddress getAddress() {
        return address;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /**
     * Sets the place directly with no teleport event, unlike Bukkit's teleport, which returns
     * whether it succeeded.
     */
    public void teleport(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // The fade-in, stay and fade-out times are ignored, and the title is printed as a chat
        // line.
        sendMessage(title + " / " + subtitle);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Place, volume and pitch are ignored.
        sendMessage("sound " + sound);
    }

    @Override
    public void setPlayerListHeaderFooter(String header, String footer) {
        sendMessage(header + " / " + footer);
    }

    /** A line starting with a slash runs as a command; anything else is said in chat. */
    @Override
    public void chat(String message) {
        if (message.startsWith("/")) {
            // No chat or command-preprocess event is called before either branch, as a real server
            // would.
            Bukkit.getServer().dispatchCommand(this, message.substring(1));
        } else {
            Bukkit.getOnlinePlayers().forEach(player -> player.sendMessage("<" + name + "> " + message));
        }
    }

    @Override
    public void kickPlayer(String message) {
        sendMessage(message);
        online = false;
        ((StandInServer) Bukkit.getServer()).removePlayer(this);
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    @Override
    public Server getServer() {
        return Bukkit.getServer();
    }

    @Override
    public Player.Spigot spigot() {
        return new Player.Spigot() {
            @Override
            public void sendMessage(BaseComponent... components) {
                StandInPlayer.this.sendMessage(TextComponent.toLegacyText(components));
            }

            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                StandInPlayer.this.sendMessage(position + ": " + TextComponent.toLegacyText(components));
            }
        };
    }
}
