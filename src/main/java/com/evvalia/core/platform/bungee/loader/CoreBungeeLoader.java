package com.evvalia.core.platform.bungee.loader;

import com.evvalia.core.platform.bungee.EvvaLia;

import net.md_5.bungee.api.plugin.Plugin;

public class CoreBungeeLoader extends Plugin {

    private static EvvaLia instance;

    /**
     * Built in the constructor so the delegate exists before the proxy calls onLoad.
     */
    public CoreBungeeLoader() {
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
