/*
 * Base class for a plug-in's proxy-side database. Subclasses supply opening, closing and the
 * statement methods, while this class holds the connection, the table statements to run once
 * connected, and a few SQL helpers that use the connection directly. setup returns an
 * SQLiteBackend for every plug-in. The helpers get and contains need an open connection;
 * executeAsyncUpdate and createTable pass their work to the subclass's update.
 */
package com.evvalia.plugins.platform.bungee.database;

import com.evvalia.plugins.database.DatabaseType;
import com.evvalia.plugins.platform.bungee.BungeePluginLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sql.rowset.CachedRowSet;

/**
 * The proxy's counterpart of the server half's Database: one plug-in's connection and the tables
 * it creates on connecting. The proxy stores its data in SQLite.
 */
public abstract class Database {

    private ExecutorService executor;
    private final DatabaseType type;
    public List<String> tableStatements = new ArrayList<>();
    public BungeePluginLoader plugin;
    public Connection connection;
    public String table;

    public abstract void execute(String preparedStatement, Object... args);

    public abstract void update(String preparedStatement, Object... args);

    public abstract CachedRowSet query(String preparedStatement, Object... args);

    public abstract void openConnection();

    public abstract void closeConnection();

    public abstract void createTable(String table, String query, boolean exists);

    public abstract PreparedStatement prepareStatement(String preparedStatement, Object... args) throws SQLException;

    public Database(DatabaseType type, BungeePluginLoader plugin) {
        this.type = type;
        this.plugin = plugin;
        // The default table name is the plug-in name in lower case, e.g. "Foo" gives "foo";
        // toLowerCase follows the default locale.
        this.table = plugin.getName().toLowerCase();
    }

    public static Database setup(BungeePluginLoader plugin) {
        return new SQLiteBackend(plugin);
    }

    /** Runs the statements of the tables added so far; called once a new connection is open. */
    public void createTable() {
        if (connection != null) {
            // Statements run in the order they were added; with no connection, the call does
            // nothing.
            tableStatements.forEach(this::update);
        }
    }

    /** The getRow value of the first row whose checkRow is checkRowData; null when there is none. */
    public String get(String table, String checkRow, String checkRowData, String getRow) {
        // Only checkRowData is bound as a parameter; the table and column names go into the SQL
        // text inside backticks.
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT `" + getRow + "` FROM `" + table + "` WHERE `" + checkRow + "` = ?")) {
            statement.setString(1, checkRowData);
            try (ResultSet result = statement.executeQuery()) {
                // Only the first matching row is read, and its value is read as a string.
                return result.next() ? result.getString(1) : null;
            }
        } catch (SQLException e) {
            // SQL errors are printed and turned into null, so callers cannot tell a failed query
            // from a missing row.
            e.printStackTrace();
            return null;
        }
    }

    public boolean contains(String table, String checkRow, String checkRowData) {
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT 1 FROM `" + table + "` WHERE `" + checkRow + "` = ?")) {
            statement.setString(1, checkRowData);
            try (ResultSet result = statement.executeQuery()) {
                return result.next();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // As in get, a failed query reads as "not found".
            return false;
        }
    }

    /** Sets the columns, each given as an assignment, in the rows the where clause picks. */
    public void executeAsyncUpdate(String table, List<String> columns, String where) {
        // No thread is started here; the statement goes straight to update. E.g. columns ["a = 1",
        // "b = 2"] with where "id = 3" on table t gives UPDATE `t` SET a = 1, b = 2 WHERE id = 3.
        update("UPDATE `" + table + "` SET " + String.join(", ", columns) + " WHERE " + where);
    }

    public boolean isConnected() {
        try {
            // A null connection, a closed one, or a closed check that throws all count as not
            // connected.
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    public boolean isClosed() {
        return !isConnected();
    }

    public Connection getConnection() {
        return connection;
    }

    public ExecutorService getExecutor() {
        // The pool is created on first use. A cached pool starts threads as tasks arrive and
        // reuses idle ones.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public String getTable() {
        return table;
    }

    public boolean isMySQL() {
        return type == DatabaseType.MySQL;
    }
}
