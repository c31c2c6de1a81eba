package com.evvalia.plugins.platform.bungee.command;

import net.md_5.bungee.api.CommandSender;

public interface CommandInterface {
    /**
     * Runs when the command is run
     *
     * @param sender The sender that runs the command
     * @param args   The arguments used in the command
     * @return Whether the command was successful
     */
    boolean executor(BungeeSender sender, String[] args);

    /**
     * Provides players with arguments to tab complete
     *
     * @param sender The command sender
     * @param args   The arguments used in the command
     * @return All arguments that can be tab completed
     */
    Iterable<String> tabComplete(CommandSender sender, String[] args);
}
