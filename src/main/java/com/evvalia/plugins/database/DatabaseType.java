package com.evvalia.plugins.database;

/**
 * The database backends a plug-in may store its data in.
 */
public enum DatabaseType {
    MySQL,
    SQLite
}
