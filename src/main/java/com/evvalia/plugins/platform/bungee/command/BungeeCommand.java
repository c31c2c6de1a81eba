/*
 * Base for proxy commands. The proxy calls execute, which checks the sender and then runs the
 * subclass's executor with the sender wrapped in a BungeeSender. It also calls onTabComplete,
 * which passes through to tabComplete. Errors thrown by executor are reported to the sender,
 * logged through the plug-in loader when setPluginLoader has given one, and printed.
 */
package com.evvalia.plugins.platform.bungee.command;

import com.evvalia.plugins.platform.bungee.BungeePluginLoader;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.TabExecutor;

/**
 * The proxy's counterpart of BukkitCommand: checks who may run the command, then hands a
 * {@link BungeeSender} to {@link CommandInterface#executor}.
 */
public abstract class BungeeCommand extends Command implements TabExecutor, CommandInterface {

    public boolean enabled = true;
    public boolean console;
    public String permission;
    private String usage = "";
    private List<String> execute = new ArrayList<>();
    private BungeePluginLoader pluginLoader;

    public BungeeCommand(String name, String permission, String... aliases) {
        // No permission is passed to the superclass, so the permission check is done in execute;
        // getPermission still returns the field.
        super(name, null, aliases);
        this.permission = permission;
    }

    /** The console runs it only when console is set; a player needs the permission, if one is set. */
    @Override
    public void execute(CommandSender sender, String[] args) {
        if (!(sender instanceof ProxiedPlayer)) {
            if (!console) {
                sender.sendMessage("This command can only be run by a player.");
                return;
            }
        } else if (permission != null && !permission.isEmpty() && !sender.hasPermission(permission)) {
            sender.sendMessage("You do not have permission to run this command.");
            return;
        }
        try {
            executor(new BungeeSender(sender), args);
        } catch (Exception e) {
            sender.sendMessage("An error occurred while running this command.");
            // The loader is set only through setPluginLoader; without it, the error is printed but
            // not logged.
            if (pluginLoader != null) {
                pluginLoader.getLoggingProvider().severe("Error running /" + getName() + ": " + e);
            }
            e.printStackTrace();
        }
    }

    @Override
    public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
        Iterable<String> completions = tabComplete(sender, args);
        // A null from tabComplete becomes an empty list, so the proxy gets no suggestions instead
        // of null.
        return completions == null ? new ArrayList<>() : completions;
    }

    @Override
    public String getPermission() {
        return permission;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public List<String> getExecute() {
        return execute;
    }

    public void setExecute(List<String> execute) {
        this.execute = execute;
    }

    public void setPluginLoader(BungeePluginLoader pluginLoader) {
        this.pluginLoader = pluginLoader;
    }
}
