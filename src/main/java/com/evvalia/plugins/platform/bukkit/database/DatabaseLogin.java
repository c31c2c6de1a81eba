/*
 * An immutable value holder: every field is final and set once by the constructor without any
 * checks, so an empty host or a zero port is kept exactly as given.
 */
package com.evvalia.plugins.platform.bukkit.database;

/**
 * Where and as whom to reach the MySQL server, as set in the core's config.
 */
public class DatabaseLogin {

    private final String host;
    private final String database;
    private final String user;
    private final String password;
    /**
     * The port is a plain int, and its range is not checked here.
     */
    private final int port;

    public DatabaseLogin(String host, String database, String user, String password, int port) {
        this.host = host;
        this.database = database;
        this.user = user;
        this.password = password;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public String getDatabase() {
        return database;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }
}
