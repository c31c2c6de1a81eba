package com.evvalia.core.platform.bungee.loader;

import com.evvalia.core.platform.bungee.EvvaLia;

import net.md_5.bungee.api.plugin.Plugin;

public class CoreBungeeLoader extends Plugin {

    private EvvaLia instance;

    /**
     * Built in onLoad, once the proxy has handed the plugin its description.
     */
    @Override
    public void onLoad() {
        instance = new EvvaLia(this);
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
