// Stand-in for the server's command map: labels, prefixed labels and aliases point at commands.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SimpleCommandMap implements CommandMap {

    private final Map<String, Command> known = new HashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        String label = command.getName().toLowerCase();
        known.put(fallbackPrefix + ":" + label, command);
        boolean free = known.putIfAbsent(label, command) == null;
        command.getAliases().forEach(alias -> known.putIfAbsent(alias.toLowerCase(), command));
        return free;
    }

    @Override
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        Command command = known.get(parts[0].toLowerCase());
        if (command == null) {
            return false;
        }
        // An exception from execute passes straight out here; Bukkit wraps it in a
        // CommandException.
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }
}
