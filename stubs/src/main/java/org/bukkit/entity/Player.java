// Stand-in for Bukkit's Player interface: the members this code calls. stubs.StandInPlayer is the
// player behind it.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends CommandSender {

    UUID getUniqueId();

    InetSocketAddress getAddress();

    boolean isOnline();

    Location getLocation();

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void setPlayerListHeaderFooter(String header, String footer);

    void chat(String message);

    void kickPlayer(String message);

    Scoreboard getScoreboard();

    void setScoreboard(Scoreboard scoreboard);

    @Override
    Spigot spigot();

    /** Spigot's player methods: chat components, as the client gets them. The server's player class fills them in. */
    class Spigot extends CommandSender.Spigot {

        public void sendMessage(BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported by this server");
        }

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported by this server");
        }
    }
}
