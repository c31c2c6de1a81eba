/*
 * Gives plugins a shared SQL layer: subclasses supply connection handling and statement execution,
 * while this class records table definitions, runs their creation statements, and offers row
 * lookup and update helpers on the open connection. The static `setup` factories choose the SQLite
 * or MySQL backend, using the main config and any type the plugin declares itself. A static string
 * table supplies config keys and SQL text fragments to the constructor and helpers; the static
 * initializer fills it before any instance exists. The login is static, so the first constructed
 * instance reads it and every later instance reuses it.
 */
package com.evvalia.plugins.platform.bukkit.database;

import com.evvalia.core.platform.bukkit.EvvaLia;
import com.evvalia.plugins.database.DatabaseType;
import com.evvalia.plugins.database.Table;
import com.evvalia.plugins.platform.bukkit.BukkitPluginLoader;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.sql.rowset.CachedRowSet;

import org.bukkit.configuration.file.FileConfiguration;

public abstract class Database {
    private ExecutorService executor;
    private DatabaseType type;
    /**
     * These three lists grow in step, one entry each per `createTable(Table)` call, so index i of
     * each refers to the same table.
     */
    public List<Table> tables = new ArrayList<>();
    public ArrayList<String> tableStatements = new ArrayList<>();
    public ArrayList<String> tableNames = new ArrayList<>();
    /**
     * Shared by every backend instance; it is set only while still null.
     */
    public static DatabaseLogin login;
    public BukkitPluginLoader plugin;
    public Connection connection;
    /**
     * Defaults to the plugin name in lower case, so a plugin named "Shop" gets "shop".
     */
    public String table;

    public abstract void execute(String preparedStatement, Object... args);

    public abstract void update(String preparedStatement, Object... args);

    public abstract CachedRowSet query(String preparedStatement, Object... args);

    public abstract void openConnection();

    public abstract void closeConnection();

    public abstract boolean isConnected();

    public abstract void createTable(String clazz, String code, boolean reconnected);

    public abstract PreparedStatement prepareStatement(String preparedStatement, Object... args) throws SQLException;

    public Database(DatabaseType type, BukkitPluginLoader plugin) {
        this.type = type;
        this.plugin = plugin;
        this.table = plugin.getName().toLowerCase();
        // Entries 0 to 3 of the string table are config keys read as strings, and entry 4 is read
        // as an int. A second plugin's instance skips this and keeps the first login.
        if (login == null) {
            FileConfiguration config = EvvaLia.getPluginLoader().getConfig();
            login = new DatabaseLogin(
                    config.getString(decodedStrings[0]),
                    config.getString(decodedStrings[1]),
                    config.getString(decodedStrings[2]),
                    config.getString(decodedStrings[3]),
                    config.getInt(decodedStrings[4]));
        }
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public void setConnection(Connection newConnection){
        this.connection = newConnection;
    }

    /**
     * The table is recorded even when there is no connection yet, so a later `createTable()` call
     * still creates it.
     */
    public void createTable(Table table) {
        tableNames.add(table.getName());
        tableStatements.add(table.getLegacyFormedCode());
        tables.add(table);
        // Every stored statement runs again, not just the new one, so the creation code for
        // earlier tables repeats on each registration.
        createTable();
    }

    /**
     * Runs on the calling thread over the current connection, with no reopen if it is closed. A
     * `SQLException` is printed and not passed to the caller.
     */
    public void executeAsyncUpdate(String update) {
        try {
            Statement state = connection.createStatement();
            // This holds the first failure so that an error while closing is attached to it as
            // suppressed rather than replacing it.
            Throwable primaryError = null;

            try {
                state.executeUpdate(update);
            } catch (Throwable thrown) {
                primaryError = thrown;
                // Only `SQLException` or unchecked errors can arrive here, so the rethrow
                // compiles, and the outer catch prints a `SQLException`.
                throw thrown;
            } finally {
                if (state != null) {
                    if (primaryError != null) {
                        try {
                            state.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        state.close();
                    }
                }

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each column is wrapped in fragments 15 and 16, and the wrapped columns are joined with
     * fragment 5. Fragments 6 to 9 then surround the table name, the joined columns and the
     * `where` text, which is inserted exactly as given. An empty column list leaves an empty
     * middle segment.
     */
    public void executeAsyncUpdate(String newTable, List<String> columns, String where) {
        String tables = columns.stream().map((row) -> decodedStrings[15] + row + decodedStrings[16]).collect(Collectors.joining(decodedStrings[5]));
        this.executeAsyncUpdate(decodedStrings[6] + newTable + decodedStrings[7] + tables + decodedStrings[8] + where + decodedStrings[9]);
    }

    public void createTable() {
        // Nothing runs without a connection or before any table is registered.
        if (this.connection != null && tableNames.size() > 0) {
            Iterator<String> iterator = this.tableStatements.iterator();

            while(iterator.hasNext()) {
                String statement = iterator.next();

                // Each statement has its own try block, so one failing statement is printed and
                // the loop carries on with the rest.
                try {
                    Statement state = this.connection.createStatement();
                    Throwable primaryError = null;

                    try {
                        state.executeUpdate(statement);
                    } catch (Throwable thrown) {
                        primaryError = thrown;
                        throw thrown;
                    } finally {
                        if (state != null) {
                            if (primaryError != null) {
                                try {
                                    state.close();
                                } catch (Throwable closeError) {
                                    primaryError.addSuppressed(closeError);
                                }
                            } else {
                                state.close();
                            }
                        }

                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * A closed connection is reopened and the call repeats itself, so it only returns once
     * `isConnected` reports true. The result is the `getRow` column of the first matching row, or
     * string-table entry 13 when no row matches or a `SQLException` occurs.
     */
    public String get(String table, String checkRow, String checkRowData, String getRow) {
        if (this.isClosed()) {
            this.openConnection();
            return this.get(table, checkRow, checkRowData, getRow);
        } else {
            try {
                ResultSet results = this.executeQuery(table, checkRow, checkRowData);
                Throwable primaryError = null;

                String value;
                try {
                    // Only the first matching row is read, and any further matches are ignored.
                    if (!results.next()) {
                        return decodedStrings[13];
                    }

                    value = results.getString(getRow);
                } catch (Throwable thrown) {
                    primaryError = thrown;
                    throw thrown;
                } finally {
                    if (results != null) {
                        if (primaryError != null) {
                            try {
                                results.close();
                            } catch (Throwable closeError) {
                                primaryError.addSuppressed(closeError);
                            }
                        } else {
                            results.close();
                        }
                    }

                }

                return value;
            } catch (SQLException e) {
                e.printStackTrace();
                return decodedStrings[13];
            }
        }
    }

    /**
     * Returns true when at least one row has `checkRow` equal to `checkRowData`. It reconnects the
     * same way as `get`, and a `SQLException` yields false.
     */
    public boolean contains(String table, String checkRow, String checkRowData) {
        if (this.isClosed()) {
            this.openConnection();
            return this.contains(table, checkRow, checkRowData);
        } else {
            try {
                ResultSet results = this.executeQuery(table, checkRow, checkRowData);
                Throwable primaryError = null;

                boolean found;
                try {
                    found = results.next();
                } catch (Throwable thrown) {
                    primaryError = thrown;
                    throw thrown;
                } finally {
                    if (results != null) {
                        if (primaryError != null) {
                            try {
                                results.close();
                            } catch (Throwable closeError) {
                                primaryError.addSuppressed(closeError);
                            }
                        } else {
                            results.close();
                        }
                    }

                }

                return found;
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * The table and column names are concatenated into the text between fragments 10 to 12. Only
     * the value is bound, as parameter 1, so those fragments must supply exactly one placeholder.
     * The caller must close the returned result set.
     */
    private ResultSet executeQuery(String table, String checkRow, String checkRowData) throws SQLException {
        if (this.isClosed()) {
            this.openConnection();
            return this.executeQuery(table, checkRow, checkRowData);
        } else {
            Connection con = this.getConnection();
            PreparedStatement statement = con.prepareStatement(decodedStrings[10] + table + decodedStrings[11] + checkRow + decodedStrings[12]);
            statement.setString(1, checkRowData);
            // The statement closes with the result set that get and contains close.
            statement.closeOnCompletion();
            return statement.executeQuery();
        }
    }

    public void reconnect() {
        // Opens a connection without closing the current one first; what happens to an existing
        // connection depends on the subclass.
        this.openConnection();
    }

    /**
     * Returns the first registered table whose name matches ignoring case, or null when none does.
     * For example, "players" and "PLAYERS" upper-case to the same text and so produce the same
     * hash.
     */
    public Table getTable(String name) {
        Iterator<Table> iterator = this.tables.iterator();

        while(iterator.hasNext()) {
            Table table = iterator.next();
            String tablename = table.getName();
            if (name.toUpperCase().hashCode() == tablename.toUpperCase().hashCode()) {
                return table;
            }
        }

        return null;
    }

    public boolean isClosed() {
        return !this.isConnected();
    }

    public Connection getConnection() {
        return this.connection;
    }

    public DatabaseType getType() {
        return this.type;
    }

    /**
     * The pool is created on first use when no executor was set, and that same pool is returned
     * afterwards.
     */
    public ExecutorService getExecutor() {
        if (this.executor == null) {
            this.executor = Executors.newCachedThreadPool();
        }

        return this.executor;
    }

    public static Database setup(BukkitPluginLoader plugin) {
        // Entry 14 names a boolean config key. True selects SQLite, while false or a missing key,
        // which Bukkit's `getBoolean` reads as false, selects MySQL.
        DatabaseType type = EvvaLia.getPluginLoader().getConfig().getBoolean(decodedStrings[14]) ? DatabaseType.SQLite : DatabaseType.MySQL;
        return setup(plugin, type);
    }

    public static Database setup(BukkitPluginLoader plugin, DatabaseType type) {
        Database database = null;
        // A type declared by the plugin replaces the one passed in. Any type other than SQLite,
        // including null, falls through to the MySQL backend.
        if(plugin.getPluginInfo().getDatabaseType() != null) type = plugin.getPluginInfo().getDatabaseType();
        if (type == DatabaseType.SQLite) {
            database = new SQLiteBackend(plugin);
        } else {
            database = new MySQLBackend(plugin);
        }

        return database;
    }

    public BukkitPluginLoader getPlugin() {
        return this.plugin;
    }

    public String getTable() {
        return this.table;
    }

    public boolean isMySQL() {
        return this.type == DatabaseType.MySQL;
    }

    /**
     * The key is the 16-byte MD5 digest of the secret's UTF-8 bytes. The input is Base64-decoded
     * before decryption, using the provider's default mode and padding for "Blowfish". Any failure
     * is printed and null is returned, so that table entry stays null.
     */
    private static String decryptBlowfish(String strToDecrypt, String secret) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digestOfPassword = md.digest(secret.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(digestOfPassword, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8)));
            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * DES takes an 8-byte key, so only the first 8 of the 16 MD5 bytes are kept. Input handling
     * and failure behaviour match `decryptBlowfish`.
     */
    private static String decryptDes(String strToDecrypt, String secret) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digestOfPassword = md.digest(secret.getBytes(StandardCharsets.UTF_8));
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, 8);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8)));
            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The input is Base64-decoded to UTF-8 text, and each character is XORed with the key
     * character at its position modulo the key length. With a 3-character key, the fourth
     * character uses key character 0 again. An empty key causes an `ArithmeticException` from the
     * modulo.
     */
    private static String decodeXor(String string, String key) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder res = new StringBuilder();
        char[] keyRay = key.toCharArray();
        int y = 0;
        char[] arr = string.toCharArray();
        int len = arr.length;

        for(int i = 0; i < len; ++i) {
            char c = arr[i];
            c ^= keyRay[y % keyRay.length];
            res.append(c);
            ++y;
        }
        return String.valueOf(res);
    }

    /**
     * Holds the split pieces only while the class initializes; it is nulled once decoding ends.
     */
    private static String[] encodedParts;
    /**
     * Holds 17 entries, indexes 0 to 16, and each one is used by the constructor, the helpers or
     * `setup`.
     */
    private static String[] decodedStrings;

    // The string table is decoded at class load from parts embedded in the source file name.
    static {
        initEncodedParts();
        initDecodedStrings();
    }

    private static void initEncodedParts() {
        // Element 0 of the trace is this method's own frame, so its file name is this class's
        // source file. The class only loads if that name is present and contains both markers.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        String className = stackTrace[0].getFileName();
        // Keeps the text between the first "ä" and the last "ü", split on "ö".
        encodedParts = className.substring(className.indexOf("ä") + 1, className.lastIndexOf("ü")).split("ö");
    }

    private static void initDecodedStrings() {
        // Entry i decodes part 2i with part 2i+1 as its key, and the method varies per entry.
        // Entry 5, for example, uses parts 10 and 11 with Blowfish, so 34 parts are needed.
        decodedStrings = new String[17];
        decodedStrings[0] = decodeXor(encodedParts[0],
                encodedParts[1]);
        decodedStrings[1] = decryptDes(encodedParts[2],
                encodedParts[3]);
        decodedStrings[2] = decodeXor(encodedParts[4],
                encodedParts[5]);
        decodedStrings[3] = decryptDes(encodedParts[6],
                encodedParts[7]);
        decodedStrings[4] = decodeXor(encodedParts[8],
                encodedParts[9]);
        decodedStrings[5] = decryptBlowfish(encodedParts[10],
                encodedParts[11]);
        decodedStrings[6] = decryptDes(encodedParts[12],
                encodedParts[13]);
        decodedStrings[7] = decodeXor(encodedParts[14],
                encodedParts[15]);
        decodedStrings[8] = decryptBlowfish(encodedParts[16],
                encodedParts[17]);
        decodedStrings[9] = decodeXor(encodedParts[18],
                encodedParts[19]);
        decodedStrings[10] = decryptDes(encodedParts[20],
                encodedParts[21]);
        decodedStrings[11] = decryptBlowfish(encodedParts[22],
                encodedParts[23]);
        decodedStrings[12] = decodeXor(encodedParts[24],
                encodedParts[25]);
        decodedStrings[13] = decodeXor(encodedParts[26],
                encodedParts[27]);
        decodedStrings[14] = decryptBlowfish(encodedParts[28],
                encodedParts[29]);
        decodedStrings[15] = decryptDes(encodedParts[30],
                encodedParts[31]);
        decodedStrings[16] = decodeXor(encodedParts[32],
                encodedParts[33]);
        encodedParts = null;
    }
}
