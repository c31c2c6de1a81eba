// Stand-in for Bukkit's JavaPlugin: description, data folder, bundled resources and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

    private static PluginDescriptionFile pendingDescription;
    private static File pendingDataFolder;

    private final PluginDescriptionFile description;
    private final File dataFolder;
    private FileConfiguration config;
    private boolean enabled;

    /** Takes what the plug-in manager prepared for the plug-in it is creating. */
    public JavaPlugin() {
        if (pendingDescription == null) {
            throw new IllegalStateException("JavaPlugin requires to be created by the plug-in manager");
        }
        this.description = pendingDescription;
        this.dataFolder = pendingDataFolder;
        pendingDescription = null;
    }

    public static void prepare(PluginDescriptionFile description, File dataFolder) {
        pendingDescription = description;
        pendingDataFolder = dataFolder;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /** Marks the plug-in enabled before onEnable runs, and disabled before onDisable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, the bundled config.yml is not set as defaults, so keys absent from the
        // data folder's file give the getters' own defaults.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        File target = new File(dataFolder, "config.yml");
        if (target.exists()) {
            return;
        }
        try (InputStream in = getResource("config.yml")) {
            // A missing bundled config.yml is skipped silently; Bukkit throws
            // IllegalArgumentException.
            if (in != null) {
                dataFolder.mkdirs();
                Files.copy(in, target.toPath());
            }
        } catch (IOException e) {
            System.err.println("Could not save config.yml: " + e);
        }
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
