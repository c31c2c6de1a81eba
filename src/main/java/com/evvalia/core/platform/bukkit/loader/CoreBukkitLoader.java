/*
 * Bukkit entry class: it creates an EvvaLia in its constructor and forwards the load, enable and
 * disable callbacks to it.
 */
package com.evvalia.core.platform.bukkit.loader;

import com.evvalia.core.platform.bukkit.EvvaLia;

import org.bukkit.plugin.java.JavaPlugin;

public class CoreBukkitLoader extends JavaPlugin {

    /**
     * Static field that each construction of this class overwrites.
     */
    private static EvvaLia instance;

    public CoreBukkitLoader() {
        instance = new EvvaLia(this);
    }

    @Override
    public void onLoad() {
        instance.onLoad();
    }

    @Override
    public void onEnable() {
        instance.onEnable();
    }

    @Override
    public void onDisable() {
        instance.onDisable();
    }
}
