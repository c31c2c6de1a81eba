// Stand-in for a Bukkit player: name, id, address, place, and what it was sent.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissibleBase;

public class Player extends PermissibleBase implements CommandSender {

    private final String name;
    private final UUID uniqueId;
    private final InetSocketAddress address;
    private final List<String> received = new ArrayList<>();
    private Location location;
    private boolean online = true;

    public Player(String name, UUID uniqueId, InetSocketAddress address) {
        this.name = name;
        this.uniqueId = uniqueId;
        this.address = address;
        this.location = new Location(Bukkit.getWorlds().isEmpty() ? null : Bukkit.getWorlds().get(0), 0, 64, 0);
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public boolean isOnline() {
        return online;
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public void sendMessage(String message) {
        received.add(message);
        System.out.println("[to " + name + "] " + ChatColor.stripColor(message));
    }

    /** Every message, title and bar text this player was sent, in order. */
    public List<String> getReceived() {
        return received;
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage(title + " / " + subtitle);
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        received.add("sound " + sound);
    }

    public void sendActionBar(String message) {
        sendMessage(message);
    }

    public void setPlayerListHeaderFooter(String header, String footer) {
        sendMessage(header + " / " + footer);
    }

    /** A line starting with a slash runs as a command; anything else is said in chat. */
    public void chat(String message) {
        if (message.startsWith("/")) {
            Bukkit.getServer().dispatchCommand(this, message.substring(1));
        } else {
            Bukkit.getOnlinePlayers().forEach(player -> player.sendMessage("<" + name + "> " + message));
        }
    }

    public void kickPlayer(String message) {
        received.add(message);
        online = false;
        Bukkit.getServer().removePlayer(this);
    }

    @Override
    public Server getServer() {
        return Bukkit.getServer();
    }

    @Override
    public Spigot spigot() {
        return new Spigot();
    }

    /** Spigot's player methods: chat components, as the client gets them. */
    public class Spigot extends CommandSender.Spigot {

        public void sendMessage(BaseComponent... components) {
            Player.this.sendMessage(TextComponent.toLegacyText(components));
        }
    }
}
