// Stand-in for the BungeeCord proxy: only what the plug-in and the start example use is answered;
// everything else refuses. Players are made with java.lang.reflect.Proxy for the same reason.
package stubs;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

    private final Logger logger = Logger.getLogger("Proxy");
    private final PluginManager pluginManager;
    private final Map<UUID, ProxiedPlayer> players = new LinkedHashMap<>();
    private final File pluginsFolder;
    private final CommandSender console;

    public StandInProxy(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        this.console = sender("CONSOLE", null, null, true);
        ProxyServer.setInstance(this);
        this.pluginManager = new PluginManager(this);
    }

    /** A connection or player that answers name, id, address, permissions and messages. */
    @SuppressWarnings("unchecked")
    public <T> T sender(String name, UUID uuid, Class<T> type, boolean op) {
        Map<String, Boolean> permissions = new HashMap<>();
        InetSocketAddress address = new InetSocketAddress("localhost", 25577);
        Class<?> face = type == null ? CommandSender.class : type;
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {face}, (self, method, args) -> {
            switch (method.getName()) {
                case "getName":
                    return name;
                case "getUniqueId":
                    return uuid;
                case "getAddress":
                case "getSocketAddress":
                    return address;
                case "isConnected":
                    return players.containsKey(uuid);
                case "hasPermission":
                    // A permission never set falls back to the op flag; BungeeCord takes a
                    // player's permissions from its configured groups.
                    return permissions.getOrDefault(String.valueOf(args[0]), op);
                case "setPermission":
                    permissions.put(String.valueOf(args[0]), (Boolean) args[1]);
                    return null;
                case "sendMessage":
                case "sendMessages":
                    System.out.println("[to " + name + "] " + text(args[args.length - 1]));
                    return null;
                case "disconnect":
                    System.out.println("[proxy] " + name + " disconnected: " + text(args[0]));
                    // Only the player map entry is removed; no PlayerDisconnectEvent is called, as
                    // BungeeCord does when a connection closes.
                    players.remove(uuid);
                    return null;
                case "toString":
                    return name;
                case "hashCode":
                    return System.identityHashCode(self);
                case "equals":
                    return self == args[0];
                default:
                    // Any method not named above throws, so plug-in calls on a player outside this
                    // set fail at once.
                    throw new UnsupportedOperationException("The stand-in proxy has no " + method.getName());
            }
        });
    }

    private static String text(Object message) {
        if (message instanceof BaseComponent[]) {
            return TextComponent.toLegacyText((BaseComponent[]) message);
        }
        if (message instanceof BaseComponent) {
            return ((BaseComponent) message).toLegacyText();
        }
        return message instanceof Object[] ? String.join(" ", (String[]) message) : String.valueOf(message);
    }

    public ProxiedPlayer connect(String name) {
        // The id hashes the name alone, so it differs from BungeeCord's offline-mode id, which
        // hashes "OfflinePlayer:" and the name.
        UUID uuid = UUID.nameUUIDFromBytes(name.getBytes());
        ProxiedPlayer player = sender(name, uuid, ProxiedPlayer.class, false);
        players.put(uuid, player);
        return player;
    }

    public PendingConnection pending(String name) {
        return sender(name, UUID.nameUUIDFromBytes(name.getBytes()), PendingConnection.class, false);
    }

    public void leave(ProxiedPlayer player) {
        players.remove(player.getUniqueId());
    }

    @Override
    public String getName() {
        return "StandInProxy";
    }

    @Override
    public String getVersion() {
        return "1.21";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return new ArrayList<>(players.values());
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public int getOnlineCount() {
        return players.size();
    }

    @Override
    public Collection<String> getDisabledCommands() {
        // Always empty; BungeeCord reads disabled commands from its config.
        return new ArrayList<>();
    }

    @Override
    public void stop() {
        stop("Proxy stopping");
    }

    @Override
    public void stop(String reason) {
        // Only prints; nothing shuts down and no player is disconnected.
        System.out.println("[proxy] asked to stop: " + reason);
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Gives the key back unformatted, with the arguments ignored, where BungeeCord looks the
        // message up and fills them in.
        return name;
    }

    private static UnsupportedOperationException refuse() {
        return new UnsupportedOperationException("The stand-in proxy does not do this");
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        throw refuse();
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        throw refuse();
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        throw refuse();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw refuse();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        throw refuse();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw refuse();
    }

    @Override
    public void registerChannel(String channel) {
        throw refuse();
    }

    @Override
    public void unregisterChannel(String channel) {
        throw refuse();
    }

    @Override
    public Collection<String> getChannels() {
        throw refuse();
    }

    @Override
    public String getGameVersion() {
        throw refuse();
    }

    @Override
    public int getProtocolVersion() {
        throw refuse();
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw refuse();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw refuse();
    }

    @Override
    public TaskScheduler getScheduler() {
        throw refuse();
    }

    @Override
    public void broadcast(String message) {
        throw refuse();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        throw refuse();
    }

    @Override
    public void broadcast(BaseComponent message) {
        throw refuse();
    }

    @Override
    public ProxyConfig getConfig() {
        throw refuse();
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String partialName) {
        throw refuse();
    }

    @Override
    public Title createTitle() {
        throw refuse();
    }

    @Override
    public Unsafe unsafe() {
        throw refuse();
    }
}
