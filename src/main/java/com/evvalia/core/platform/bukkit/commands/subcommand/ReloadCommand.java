/*
 * Backs the reload sub-command, which the console may also run. With no argument it calls onReload
 * on every registered plug-in. With one argument it reloads only the first plug-in whose name
 * matches it, ignoring case, and then returns. Tab completion offers the registered names.
 */
package com.evvalia.core.platform.bukkit.commands.subcommand;

import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.platform.bukkit.BukkitPluginLoader;
import com.evvalia.plugins.platform.bukkit.command.BukkitCommand;
import com.evvalia.plugins.platform.bukkit.command.BukkitSender;

import java.util.ArrayList;
import java.util.List;

/**
 * Reloads the named plug-in, or every loaded plug-in when no name is given.
 */
public class ReloadCommand extends BukkitCommand {

    public ReloadCommand() {
        super("reload");
        console = true;
    }

    @Override
    public boolean executor(BukkitSender sender, String label, String[] args) {
        // The loop runs over a copy of the registry's values, so a reload that adds or removes
        // registry entries does not disturb it.
        for (PluginLoader plugin : new ArrayList<>(PluginLoader.getPlugins().values())) {
            if (args.length == 0 || plugin.getName().equalsIgnoreCase(args[0])) {
                ((BukkitPluginLoader) plugin).onReload();
                sender.sendMessage("Reloaded " + plugin.getName() + ".");
                if (args.length > 0) {
                    return true;
                }
            }
        }
        // With an argument, this is reached only when no name matched, because a match returns
        // early.
        if (args.length > 0) {
            sender.sendMessage("No plugin is called " + args[0] + ".");
        }
        return true;
    }

    @Override
    public List<String> tabComplete() {
        return new ArrayList<>(PluginLoader.getPlugins().keySet());
    }
}
