/*
 * Holds one user's identifier, username, address, and creation and last-login times in public
 * fields that are also exposed through getters, with no checks on any value.
 */
package com.evvalia.plugins.database;

import com.evvalia.resources.common.DateAPI;

import java.util.UUID;

public class User {
    
    public UUID uuid;
    public DateAPI created;
    public String address;
    public DateAPI lastLogin;
    public String username;

    public String getAddress() {
        return address;
    }

    public UUID getUuid() {
        return uuid;
    }

    public DateAPI getCreated() {
        return created;
    }

    public DateAPI getLastLogin() {
        return lastLogin;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Takes its arguments in the order uuid, username, address, created, lastLogin, which differs
     * from the order the fields are declared in.
     */
    public User(UUID uuid, String username, String address, DateAPI created, DateAPI lastLogin) {
        this.uuid = uuid;
        this.username = username;
        this.address = address;
        this.created = created;
        this.lastLogin = lastLogin;
    }
}
