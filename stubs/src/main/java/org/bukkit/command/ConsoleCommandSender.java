// Stand-in for Bukkit's ConsoleCommandSender interface; stubs.StandInConsole is the console behind it.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
