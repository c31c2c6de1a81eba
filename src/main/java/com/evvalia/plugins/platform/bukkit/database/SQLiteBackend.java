/*
 * Provides a file-backed JDBC database for a Bukkit plugin, built on the Database base class with
 * type SQLite. A static initializer first fills a table of fifteen strings (path pieces,
 * connection text, log messages and SQL fragments) from parts of the source file name and from
 * literals, using Blowfish, DES or XOR decoding. The constructor makes sure the database file
 * exists, and openConnection must then be called before any statement runs. Reads go through
 * query, which waits on the shared executor, while execute and update hand writes to it without
 * waiting.
 */
package com.evvalia.plugins.platform.bukkit.database;

import com.evvalia.plugins.database.DatabaseType;
import com.evvalia.plugins.platform.bukkit.BukkitPluginLoader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Future;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class SQLiteBackend extends Database {

    /**
     * Database file; its path is fixed in the constructor and appended to the connection prefix in
     * openConnection.
     */
    private File file;

    public SQLiteBackend(BukkitPluginLoader plugin) {
        super(DatabaseType.SQLite, plugin);

        // The path joins entry 0, the plugin name, entry 1, the lowercased plugin name and entry 2
        // in that order; the static table is already filled, since class initialization finishes
        // before any constructor runs.
        file = new File(decodedStrings3[0] + plugin.getName() + decodedStrings3[1] + plugin.getName().toLowerCase() + decodedStrings3[2]);

        if (file.exists() == false) {
            // Parent directories are created first because createNewFile throws an IOException
            // when they are absent; that failure is only printed, so the object is still built
            // without a file.
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This initializer must stay above the static block, because static initializers run in source
     * order and the block writes into this array.
     */
    private static String[] decodedStrings3 = new String[15];
    /**
     * Holds the raw parts only during class initialization; initStrings clears it afterwards.
     */
    private static String[] encodedParts3;

    // The encoded parts are kept in the source file name, between 'ä' and 'ü', separated by 'ö'.
    private static void loadEncodedParts() {
        // The top stack frame of a fresh exception is this method, so its file name is the class's
        // recorded source file name; if that debug attribute is absent, getFileName returns null
        // and class loading fails.
        Exception ex = new Exception();
        String fileName = ex.getStackTrace()[0].getFileName();
        String allParts = fileName.substring(fileName.indexOf("ä") + 1, fileName.lastIndexOf("ü"));
        encodedParts3 = allParts.split("ö");
    }
    private static void initStrings() {
        // Entries 0 to 10 are each decoded from a pair of neighbouring parts, the even one as data
        // and the odd one as key, so at least 22 parts are needed or initialization fails with an
        // index error; a cipher failure leaves null in its entry.
        String part0 = encodedParts3[0];
        String part1 = encodedParts3[1];
        decodedStrings3[0] = decryptBlowfish4(part0, part1);

        String part2 = encodedParts3[2];
        String part3 = encodedParts3[3];
        decodedStrings3[1] = decryptDes8(part2, part3);

        String part4 = encodedParts3[4];
        String part5 = encodedParts3[5];
        decodedStrings3[2] = xorDecode(part4, part5);

        String part6 = encodedParts3[6];
        String part7 = encodedParts3[7];
        decodedStrings3[3] = decryptDes8(part6, part7);

        String part8 = encodedParts3[8];
        String part9 = encodedParts3[9];
        decodedStrings3[4] = decryptDes8(part8, part9);

        String part10 = encodedParts3[10];
        String part11 = encodedParts3[11];
        decodedStrings3[5] = decryptDes8(part10, part11);

        String part12 = encodedParts3[12];
        String part13 = encodedParts3[13];
        decodedStrings3[6] = decryptBlowfish4(part12, part13);

        String part14 = encodedParts3[14];
        String part15 = encodedParts3[15];
        decodedStrings3[7] = decryptDes8(part14, part15);

        String part16 = encodedParts3[16];
        String part17 = encodedParts3[17];
        decodedStrings3[8] = decryptBlowfish4(part16, part17);

        String part18 = encodedParts3[18];
        String part19 = encodedParts3[19];
        decodedStrings3[9] = decryptBlowfish4(part18, part19);

        String part20 = encodedParts3[20];
        String part21 = encodedParts3[21];
        decodedStrings3[10] = decryptDes8(part20, part21);

        // Entries 11 to 14 come from literals rather than from the file name and supply the SQL
        // text that createTable uses.
        decodedStrings3[11] = decryptBlowfish4("Jx1G7a5/VN75yR7POHWaCS9iT7AZ6yq7cXWg/V+1vYw=", "DEukK");

        decodedStrings3[12] = decryptBlowfish4("SGR1Rfv7gHY=", "Qlzmm");

        decodedStrings3[13] = decryptDes8("ocmHx2DSMhQvGkH5HPPoFWaBCaei2WBcgYYLaD1IiWKpoiWIa0yCLQ==", "oIiVQ");

        decodedStrings3[14] = decryptDes8("mzWkV4vxZis=", "ecRnn");

        encodedParts3 = null;
    }
    static {
        loadEncodedParts();
        initStrings();
    }
    private static String decryptBlowfish4(String base64Encoded, String key) {
        try {
            // The key is the full 16-byte MD5 digest of the key text's UTF-8 bytes; mode 2 is
            // Cipher.DECRYPT_MODE.
            SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                .digest(key.getBytes(StandardCharsets.UTF_8)),
                "Blowfish");
            Cipher blowfishCipher = Cipher.getInstance("Blowfish");
            blowfishCipher.init(2, spec);
            return new String(blowfishCipher.doFinal(Base64.getDecoder()
                .decode(base64Encoded.getBytes(StandardCharsets.UTF_8))),
                StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as bad Base64 or bad padding, is printed and yields null instead
            // of throwing.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes8(String base64Encoded, String key) {
        try {
            // DES takes only 8 key bytes, so the 16-byte MD5 digest is cut to its first 8.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays
                .copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher desCipher = Cipher.getInstance("DES");
            desCipher.init(2, secretKey);
            return new String(desCipher.doFinal(Base64.getDecoder()
                .decode(base64Encoded.getBytes(StandardCharsets.UTF_8))),
                StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(String base64Encoded, String key) {
        // Each character of the decoded text is XORed with the key character at the same position,
        // with the key repeating: for a 2-character key, characters 0, 1 and 2 use key characters
        // 0, 1 and 0. An empty key makes the modulo divide by zero.
        String base64Decoded = new String(Base64.getDecoder().decode(base64Encoded.getBytes(StandardCharsets.UTF_8)),
            StandardCharsets.UTF_8);
        StringBuilder resultBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIdx = 0;
        for (char ch : base64Decoded.toCharArray()) {
            char keyChar = keyChars[keyIdx % keyChars.length];
            resultBuilder.append((char) (ch ^ keyChar));
            keyIdx++;
        }
        return String.valueOf(resultBuilder);
    }

    @Override
    public void openConnection() {
        if (isConnected()) {
            return;
        }
        try {
            // Loads the class named by entry 3, so a missing class ends in the catch block and is
            // logged.
            Class.forName(decodedStrings3[3]);
            // Checked before the assignment so that createTable runs only on the very first
            // connection; after closeConnection the field stays non-null, so a reconnect skips it.
            boolean isNull = connection == null;
            // The JDBC URL is entry 4 followed by the file's path.
            connection = DriverManager.getConnection(decodedStrings3[4] + file);
            if (isNull) {
                plugin.getLoggingProvider().info(decodedStrings3[5]);
                createTable();
            }
        } catch (Exception e) {
            // Failures are logged, not rethrown, so callers must check isConnected.
            plugin.getLoggingProvider().severe(decodedStrings3[6]);
            plugin.getLoggingProvider().severe(decodedStrings3[7] + e);
        }
    }

    @Override
    public boolean isConnected() {
        try {
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            // The SQLException from isClosed is wrapped unchecked because this method declares no
            // checked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Connection getConnection() {
        return connection;
    }

    @Override
    public void closeConnection() {
        if (connection == null) {
            // Closing before any connection was opened only logs a warning.
            plugin.getLoggingProvider().warning(decodedStrings3[10]);
            return;
        }
        try {
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createTable(String tableName, String fields, boolean idAutoincrement) {
        // The statement joins entry 11, the table name, entry 12, entry 13 only when an
        // auto-increment id is requested, the field list and entry 14; the name and the fields are
        // spliced in as text, not bound as parameters.
        StringBuilder sql = new StringBuilder();
        sql.append(decodedStrings3[11]);
        sql.append(tableName);
        sql.append(decodedStrings3[12]);
        if (idAutoincrement)
            sql.append(decodedStrings3[13]);
        sql.append(fields);
        sql.append(decodedStrings3[14]);
        // Runs asynchronously through update, so the table may not exist yet when this method
        // returns.
        update(String.valueOf(sql));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, Object... params) {
        try {
            PreparedStatement statement = this.getConnection().prepareStatement(sql);
            // JDBC parameters are 1-based, so params[0] binds to placeholder 1.
            for (int i = 0; i < params.length; i++){
                statement.setObject(i + 1, params[i]);
            }
            return statement;
        } catch (SQLException e){
            e.printStackTrace();
        }
        // Returns null when preparing fails; the SQLException is only printed.
        return null;
    }

    @Override
    public CachedRowSet query(String sql, Object... params) {
        CachedRowSet cachedRowSet = null;
        try {
            // The work runs on the shared executor, but future.get() below blocks the calling
            // thread until it finishes.
            Future<CachedRowSet> future = getExecutor().submit(() -> {
                try (PreparedStatement statement = prepareStatement(sql, params);
                     ResultSet resultSet = statement.executeQuery()) {
                    CachedRowSet set = RowSetProvider.newFactory().createCachedRowSet();
                    set.populate(resultSet);
                    // A result with no rows comes back as null; a non-empty one is returned
                    // already positioned on its first row.
                    if (set.next())
                        return set;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            });

            // The result is also null when the task or the wait throws.
            if (future.get() != null)
                cachedRowSet = future.get();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedRowSet;
    }

    @Override
    public void execute(String sql, Object... params) {
        // The caller gets no result, and a SQLException is printed on the executor thread.
        getExecutor().execute(() -> {
            try (PreparedStatement statement = prepareStatement(sql, params)) {
                statement.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void update(String sql, Object... params) {
        execute(sql, params);
    }

    private boolean fieldExists(String fields) {
        // Queries with entries 8 and 9 around the table name; because the result already stands on
        // its first row, beforeFirst rewinds it so the loop also checks that row.
        CachedRowSet rs = query(decodedStrings3[8] + getTable() + decodedStrings3[9]);
        try {
            if (rs != null) {
                rs.beforeFirst();
                while (rs.next()) {
                    // Compares the exact, case-sensitive text of column 2 of each row with the
                    // argument.
                    String name = rs.getString(2);
                    if (fields.equals(name))
                        return true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
