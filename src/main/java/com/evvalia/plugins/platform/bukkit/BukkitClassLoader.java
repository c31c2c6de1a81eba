/*
 * Registers one package of a server plug-in. Each concrete class found is instantiated through its
 * no-argument constructor. Listeners are registered with the server's plugin manager under the
 * plug-in. Enabled commands receive the plug-in loader, are registered through a CommandRegistry
 * and are added to the loader's command list. Classes that are neither listeners nor commands are
 * ignored.
 */
package com.evvalia.plugins.platform.bukkit;

import com.evvalia.plugins.PluginClassLoader;
import com.evvalia.plugins.platform.bukkit.command.BukkitCommand;
import com.evvalia.plugins.platform.bukkit.command.CommandRegistry;

import java.lang.reflect.Modifier;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;

/**
 * The server's counterpart of BungeeClassLoader: registers the listeners and commands of one
 * package of a plug-in.
 */
public class BukkitClassLoader extends PluginClassLoader {

    private final BukkitPluginLoader pluginLoader;

    public BukkitClassLoader(BukkitPluginLoader pluginLoader, String packageName) {
        super(pluginLoader, packageName);
        this.pluginLoader = pluginLoader;
    }

    @Override
    public void load() {
        CommandRegistry registry = null;
        for (Class<?> clazz : ClassGetter.getClassesForPackage(pluginLoader.getJavaPlugin(), getPackageName())) {
            // Abstract classes and interfaces cannot be instantiated, so they are passed over
            // before any reflection happens.
            if (Modifier.isAbstract(clazz.getModifiers()) || clazz.isInterface()) {
                continue;
            }
            try {
                if (Listener.class.isAssignableFrom(clazz)) {
                    Bukkit.getPluginManager().registerEvents((Listener) clazz.getDeclaredConstructor().newInstance(), pluginLoader.getJavaPlugin());
                } else if (BukkitCommand.class.isAssignableFrom(clazz)) {
                    BukkitCommand command = (BukkitCommand) clazz.getDeclaredConstructor().newInstance();
                    // A disabled command is constructed but never registered or listed.
                    if (!command.enabled) {
                        continue;
                    }
                    // The registry is created lazily, at most once per load, and only when the
                    // package holds an enabled command.
                    if (registry == null) {
                        registry = new CommandRegistry();
                    }
                    command.setPluginLoader(pluginLoader);
                    registry.registerCommand(pluginLoader, command);
                    pluginLoader.getCommands().add(command);
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                // One failing class is logged and does not stop the rest from loading.
                pluginLoader.getLoggingProvider().severe("Could not load " + clazz.getSimpleName() + ": " + e);
            }
        }
    }
}
