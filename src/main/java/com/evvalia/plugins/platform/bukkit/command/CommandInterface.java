package com.evvalia.plugins.platform.bukkit.command;

import java.util.List;

/**
 * This is the base-interface for the plugin's commands.
 * </p>
 * To use these commands, make a class that implements this CommandInterface.
 * The executor and tab completion of the command are handled here.
 */
public interface CommandInterface {

    /**
     * @return all the possible Strings for this command to return when tab completed
     */
    List<String> tabComplete();

    /**
     * Performs the action of this command.
     *
     * @param sender
     *         the {@link BukkitSender} object representing who sent this command
     * @param command
     *         the command which was called
     * @param args
     *         the arguments which were passed to the command
     *
     * @return the result of the execution
     */
    boolean executor(BukkitSender sender, String command, String[] args);

}
