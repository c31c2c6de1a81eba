// Stand-in for Spigot's settings: whether the server sits behind a BungeeCord proxy.
package org.spigotmc;

public class SpigotConfig {

    public static boolean bungee;
}
