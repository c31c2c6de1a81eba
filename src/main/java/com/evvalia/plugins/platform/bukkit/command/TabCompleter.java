package com.evvalia.plugins.platform.bukkit.command;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * Represents a class which is able to complete a partially-completed command.
 */
public interface TabCompleter {

    /**
     * Attempts to complete the last word in the args.
     *
     * @param sender the sender which wants to tab-complete
     * @param alias the alias being used
     * @param args all arguments, the last item may be partial when tab completing
     * @return a List of possible completions for the final argument
     */
    public List<String> complete(CommandSender sender, String alias, String[] args);
}
