// Start example for the proxy half: does a BungeeCord proxy's part and no more. A stand-in proxy is
// set as the instance, BungeeCord's own plug-in manager finds bungee.yml in the jar, creates the
// plug-in and calls onLoad and onEnable; then lines from standard input, and onDisable at the end.
// The plug-in manager prints whatever the plug-in throws.
//
// Lines: connect NAME | leave NAME | command NAME COMMAND | console COMMAND
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;

public final class ProxyStart {

    public static void main(String[] args) throws Exception {
        File jar = new File(args.length > 0 ? args[0] : "plugin/target/EvvaLia-1.0.0.jar");
        File pluginsFolder = new File("stubs/target/proxy/plugins");
        pluginsFolder.mkdirs();
        Files.copy(jar.toPath(), new File(pluginsFolder, jar.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        try (LicenceServer licence = LicenceServer.start()) {
            StandInProxy proxy = new StandInProxy(pluginsFolder);
            proxy.getPluginManager().detectPlugins(pluginsFolder);
            proxy.getPluginManager().loadPlugins();
            proxy.getPluginManager().enablePlugins();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                try {
                    handle(proxy, line.trim());
                } catch (Throwable error) {
                    error.printStackTrace(System.out);
                }
            }
            // Each plug-in only gets onDisable; the rest of BungeeCord's shutdown, such as
            // cancelling plug-in tasks, is not done.
            for (Plugin plugin : proxy.getPluginManager().getPlugins()) {
                try {
                    plugin.onDisable();
                } catch (Throwable error) {
                    error.printStackTrace(System.out);
                }
            }
            System.out.println("[proxy] stopped");
        }
    }

    private static void handle(StandInProxy proxy, String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "connect": {
                // BungeeCord calls PreLoginEvent before LoginEvent; here LoginEvent comes first,
                // and its completion callback does nothing.
                LoginEvent login = proxy.getPluginManager().callEvent(new LoginEvent(proxy.pending(words[1]), (event, error) -> { }));
                if (login.isCancelled()) {
                    System.out.println("[proxy] login of " + words[1] + " was refused");
                    break;
                }
                // No backend server is chosen after PostLoginEvent, so none of BungeeCord's
                // server-connect events follow.
                proxy.getPluginManager().callEvent(new PostLoginEvent(proxy.connect(words[1]), null, (event, error) -> { }));
                break;
            }
            case "leave": {
                ProxiedPlayer player = proxy.getPlayer(words[1]);
                if (player == null) {
                    System.out.println("[proxy] " + words[1] + " is not connected");
                    break;
                }
                proxy.getPluginManager().callEvent(new PlayerDisconnectEvent(player));
                proxy.leave(player);
                break;
            }
            case "command":
                dispatch(proxy.getPlayer(words[1]), words[2]);
                break;
            case "console":
                dispatch(ProxyServer.getInstance().getConsole(), line.substring(8));
                break;
            default:
                if (!line.isEmpty()) {
                    System.out.println("[proxy] lines: connect NAME | leave NAME | command NAME COMMAND | console COMMAND");
                }
        }
    }

    private static void dispatch(net.md_5.bungee.api.CommandSender sender, String command) {
        if (!ProxyServer.getInstance().getPluginManager().dispatchCommand(sender, command)) {
            System.out.println("[proxy] unknown command");
        }
    }
}
