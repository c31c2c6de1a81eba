package com.evvalia.resources.files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Brings a saved config up to date with the default one bundled in the plug-in: keys the default
 * has and the file lacks are added with their default values. Values already set are kept.
 */
public class ConfigUpdater {

    /**
     * @param resourceName the default config's name inside the plug-in
     * @param ignoredSections sections whose keys are left as the user has them
     */
    public static void update(JavaPlugin plugin, String resourceName, File toUpdate, String[] ignoredSections) throws IOException {
        InputStream resource = plugin.getResource(resourceName);
        if (resource == null) {
            return;
        }
        FileConfiguration defaults;
        try (InputStreamReader reader = new InputStreamReader(resource, StandardCharsets.UTF_8)) {
            defaults = YamlConfiguration.loadConfiguration(reader);
        }
        FileConfiguration current = YamlConfiguration.loadConfiguration(toUpdate);
        List<String> ignored = Arrays.asList(ignoredSections);
        boolean changed = false;
        for (String key : defaults.getKeys(true)) {
            boolean skip = ignored.stream().anyMatch(section -> key.equals(section) || key.startsWith(section + "."));
            if (!skip && !current.contains(key) && defaults.getConfigurationSection(key) == null) {
                current.set(key, defaults.get(key));
                changed = true;
            }
        }
        if (changed) {
            current.save(toUpdate);
        }
    }
}
