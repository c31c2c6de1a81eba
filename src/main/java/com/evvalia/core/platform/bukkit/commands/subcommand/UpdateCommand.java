/*
 * Backs the update sub-command, which the console may also run. It calls update on every
 * registered plug-in, or on each one whose name matches the argument ignoring case. It tells the
 * sender, per plug-in, whether a download was started. Unlike reload, it does not stop at the
 * first match.
 */
package com.evvalia.core.platform.bukkit.commands.subcommand;

import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.platform.bukkit.BukkitPluginLoader;
import com.evvalia.plugins.platform.bukkit.command.BukkitCommand;
import com.evvalia.plugins.platform.bukkit.command.BukkitSender;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks for a newer version of the named plug-in, or of every loaded plug-in, and downloads it.
 */
public class UpdateCommand extends BukkitCommand {

    public UpdateCommand() {
        super("update");
        console = true;
    }

    @Override
    public boolean executor(BukkitSender sender, String label, String[] args) {
        boolean found = false;
        // The loop runs over a copy of the registry's values, so an update that changes the
        // registry does not disturb it.
        for (PluginLoader plugin : new ArrayList<>(PluginLoader.getPlugins().values())) {
            if (args.length == 0 || plugin.getName().equalsIgnoreCase(args[0])) {
                found = true;
                boolean downloading = ((BukkitPluginLoader) plugin).update();
                sender.sendMessage(plugin.getName() + (downloading ? ": downloading a new version." : ": no new version."));
            }
        }
        if (!found) {
            sender.sendMessage("No plugin is called " + args[0] + ".");
        }
        return true;
    }

    @Override
    public List<String> tabComplete() {
        return new ArrayList<>(PluginLoader.getPlugins().keySet());
    }
}
