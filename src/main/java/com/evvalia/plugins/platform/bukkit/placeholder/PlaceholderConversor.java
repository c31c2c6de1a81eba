/*
 * Adapts a Placeholders object to PlaceholderAPI's expansion type. Each override forwards straight
 * to the wrapped object, so the identifier, author, version and placeholder values all come from
 * it. Placeholders.register creates and registers these.
 */
package com.evvalia.plugins.platform.bukkit.placeholder;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PlaceholderConversor extends PlaceholderExpansion {
    /**
     * Public and non-final, so reassigning it changes what every later forwarded call returns.
     */
    public Placeholders leafplaceholders;

    public PlaceholderConversor(Placeholders leafplaceholders) {
        this.leafplaceholders = leafplaceholders;
    }

    @Override
    @NotNull
    public String getIdentifier() {
        return leafplaceholders.getIdentifier();
    }

    @Override
    @NotNull
    public String getAuthor() {
        return leafplaceholders.getAuthor();
    }

    @Override
    @NotNull
    public String getVersion() {
        return leafplaceholders.getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        return leafplaceholders.onPlaceholderRequest(player, params);
    }

    public Placeholders getLeafplaceholders() {
        return leafplaceholders;
    }
}
