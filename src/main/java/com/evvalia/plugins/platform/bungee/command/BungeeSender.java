package com.evvalia.plugins.platform.bungee.command;

import com.evvalia.core.platform.bungee.cache.CacheUser;

import java.util.Collection;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class BungeeSender implements CommandSender {

    /**
     * A bungee plugin sender
     *
     */
    public BungeeSender(CommandSender commandSender) {
        this.commandSender = commandSender;
    }

    private final CommandSender commandSender;

    @Override
    public String getName() {
        return commandSender.getName();
    }

    @Override
    public void sendMessage(String s) {
        commandSender.sendMessage(s);
    }

    @Override
    public void sendMessages(String... strings) {
        commandSender.sendMessages(strings);
    }

    @Override
    public Collection<String> getGroups() {
        return commandSender.getGroups();
    }

    @Override
    public void addGroups(String... strings) {
        commandSender.addGroups(strings);
    }

    @Override
    public void removeGroups(String... strings) {
        commandSender.removeGroups(strings);
    }

    @Override
    public boolean hasPermission(String s) {
        // Senders with a non-empty permission are checked; an empty permission is granted
        if (isNotNull(s) && !s.isEmpty()) {
            return commandSender.hasPermission(s);
        }
        return true;
    }

    @Override
    public void setPermission(String s, boolean b) {
        commandSender.setPermission(s, b);
    }

    @Override
    public Collection<String> getPermissions() {
        return commandSender.getPermissions();
    }

    /**
     * Gets if the CommandSender is a proxied player
     *
     * @return If the CommandSender is a proxied player
     */
    public boolean isProxiedPlayer() {
        return isNotNull(getProxiedPlayer());
    }

    /**
     * Gets the CommandSender as a proxied player
     *
     * @return The CommandSender as a proxied player
     */
    public ProxiedPlayer getProxiedPlayer() {
        return isNonZero((commandSender instanceof ProxiedPlayer ? 1 : 0)) ? (ProxiedPlayer) commandSender : null;
    }

    /**
     * Gets the CommandSender as a CacheUser
     *
     * @return The CommandSender as a CacheUser, null if the CommandSender is not a proxied player
     */
    public CacheUser getCacheUser() {
        ProxiedPlayer proxiedPlayer = getProxiedPlayer();
        return isNotNull(proxiedPlayer) ? CacheUser.getCacheUser(proxiedPlayer) : null;
    }

    /**
     * Gets the real CommandSender
     *
     * @return The real CommandSender
     */
    public CommandSender getCommandSender() {
        return commandSender;
    }

    @Override
    public void sendMessage(BaseComponent baseComponent) {
        commandSender.sendMessage(baseComponent);
    }

    @Override
    public void sendMessage(BaseComponent... baseComponents) {
        commandSender.sendMessage(baseComponents);
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }
}
