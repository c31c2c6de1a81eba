// Stand-in for Bukkit's HandlerList; the stand-in plug-in manager finds handlers by their parameter type.
package org.bukkit.event;

public class HandlerList {
}
