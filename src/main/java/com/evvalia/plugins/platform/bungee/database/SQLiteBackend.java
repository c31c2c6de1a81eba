/*
 * Provides an SQLite-backed Database: the constructor ensures a database file exists,
 * openConnection loads a driver and opens a JDBC connection to it, query copies matching rows into
 * a CachedRowSet, and update/execute run writes on the executor. The SQL fragments, path pieces,
 * driver name and log messages all come from decodedStrings. The static initializer builds that
 * array once at class load, from encoded parts read out of the class's own source file name, each
 * decrypted with XOR, Blowfish or DES. Every instance method therefore depends on that initializer
 * having finished.
 */
package com.evvalia.plugins.platform.bungee.database;

import com.evvalia.plugins.database.DatabaseType;
import com.evvalia.plugins.platform.bungee.BungeePluginLoader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class SQLiteBackend extends Database {

    /**
     * Database file built by the constructor; openConnection appends it to the JDBC URL prefix.
     */
    private File file;

    public SQLiteBackend(final BungeePluginLoader plugin) {
        super(DatabaseType.SQLite, plugin);
        // The path is decoded fragments joined with the plugin name and its lowercase form;
        // decodedStrings is already filled because static initialization precedes any constructor.
        file = new File(decodedStrings[0] + plugin.getName() + decodedStrings[1] + plugin.getName().toLowerCase() + decodedStrings[2]);
        // When the file is missing, parent directories and an empty file are created; an
        // IOException is only printed, so construction still succeeds and a later openConnection
        // may fail and log it.
        if (isZero(file.exists() ? 1 : 0)) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (final IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Holds alternating ciphertext/key entries; initStrings reads them and then sets this to null.
     */
    private static String[] encodedParts;
    private static String[] decodedStrings;
    /**
     * Of the 30 entries, the shown code reads only indices 0, 1 and 2.
     */
    private static int[] intConstants;

    static {
        // Order matters: initEncodedParts indexes intConstants, and initStrings reads
        // encodedParts.
        initIntConstants();
        initEncodedParts();
        initStrings();
    }

    /**
     * Asks JDBC metadata for a table named getTable() with the type filter in decodedStrings[14];
     * null catalog and schema leave the search unnarrowed, and any returned row means it exists.
     */
    private boolean tableExists() throws SQLException {
        final DatabaseMetaData metaData = getConnection().getMetaData();
        final String table = getTable();
        try (final ResultSet result = metaData.getTables(null, null, table, new String[]{decodedStrings[14]})) {
            return result.next();
        }
    }

    @Override
    public PreparedStatement prepareStatement(final String query, final Object... vars) {
        try {
            final Connection connection = getConnection();
            final PreparedStatement statement = connection.prepareStatement(query);
            for (int i = 0; i < vars.length; i++) {
                statement.setObject(i + 1, vars[i]);
            }
            return statement;
        } catch (final SQLException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public CachedRowSet query(final String query, final Object... params) {
        CachedRowSet result = null;
        try {
            if (isNonZero(tableExists() ? 1 : 0)) {
                // Try-with-resources closes the statement once the rows are copied; the plug-in's
                // connection stays open for the next query.
                try (
                        PreparedStatement statement = getConnection().prepareStatement(query)
                ) {
                    for (int i = 0; i < params.length; i++) {
                        statement.setObject(i + 1, params[i]);
                    }
                    try (ResultSet rs = statement.executeQuery()) {
                        CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
                        rowSet.populate(rs);
                        // next() is the emptiness test, and it leaves the cursor on row one, so
                        // callers that loop must rewind first.
                        if (isNonZero(rowSet.next() ? 1 : 0)) {
                            result = rowSet;
                        }
                    }
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            return result;
        }
        return result;
    }

    @Override
    public void update(final String query, final Object... parameters) {
        // Delegates to execute, so the write runs on the executor and this returns before it
        // completes.
        execute(query, parameters);
    }

    private static boolean isNotNull(final Object obj) {
        return obj != null;
    }

    private static boolean isLessThan(final int a, final int b) {
        return a < b;
    }

    /**
     * Runs the query built from decodedStrings[7], the table name and decodedStrings[8], then
     * compares column 2 of every row with field. The loop does not stop at a match, and the
     * initial value from intConstants[0] is returned when no row matches or an SQLException
     * occurs.
     */
    private boolean fieldExists(final String field) {
        boolean result = intConstants[0] == 1;
        String query = decodedStrings[7] + getTable() + decodedStrings[8];
        try {
            final CachedRowSet rowSet = query(query);
            if (isNotNull(rowSet)) {
                // Needed because query already moved onto the first row; without the rewind that
                // row would never be compared.
                rowSet.beforeFirst();
                while (isNonZero(rowSet.next() ? 1 : 0)) {
                    final String columnName = rowSet.getString(intConstants[2]);
                    // A column counts as present when its name equals field.
                    if (isNonZero(field.equals(columnName) ? 1 : 0)) {
                        result = true;
                    }
                }
            }
        } catch (final SQLException ex) {
            ex.printStackTrace();
            return result;
        }
        return result;
    }

    @Override
    public void closeConnection() {
        if (isNull(connection)) {
            plugin.getLoggingProvider().warning(decodedStrings[9]);
            return;
        }
        try {
            connection.close();
        } catch (final SQLException ex) {
            ex.printStackTrace();
        }
    }

    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    private static boolean isZero(final int value) {
        return value == 0;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * The key is the 16-byte MD5 digest of the UTF-8 key text, and the ciphertext is Base64.
     * "Blowfish" alone uses the provider's default mode and padding. Any failure prints and yields
     * null.
     */
    private static String decryptBlowfish(final String encrypted, final String key) {
        try {
            final byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            final byte[] decoded = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Entry i is decrypted from encodedParts[2i] with key encodedParts[2i+1]; for example, entry 7
     * uses parts 14 and 15. It must run after initEncodedParts, and only once, since it clears
     * encodedParts.
     */
    private static void initStrings() {
        decodedStrings = new String[15];
        decodedStrings[0] = decryptXor(encodedParts[0], encodedParts[1]);
        decodedStrings[1] = decryptBlowfish(encodedParts[2], encodedParts[3]);
        decodedStrings[2] = decryptDes(encodedParts[4], encodedParts[5]);
        decodedStrings[3] = decryptXor(encodedParts[6], encodedParts[7]);
        decodedStrings[4] = decryptBlowfish(encodedParts[8], encodedParts[9]);
        decodedStrings[5] = decryptXor(encodedParts[10], encodedParts[11]);
        decodedStrings[6] = decryptXor(encodedParts[12], encodedParts[13]);
        decodedStrings[7] = decryptXor(encodedParts[14], encodedParts[15]);
        decodedStrings[8] = decryptDes(encodedParts[16], encodedParts[17]);
        decodedStrings[9] = decryptBlowfish(encodedParts[18], encodedParts[19]);
        decodedStrings[10] = decryptXor(encodedParts[20], encodedParts[21]);
        decodedStrings[11] = decryptDes(encodedParts[22], encodedParts[23]);
        decodedStrings[12] = decryptBlowfish(encodedParts[24], encodedParts[25]);
        decodedStrings[13] = decryptBlowfish(encodedParts[26], encodedParts[27]);
        decodedStrings[14] = decryptXor(encodedParts[28], encodedParts[29]);
        encodedParts = null;
    }

    private static String decryptDes(final String encrypted, final String key) {
        try {
            final byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // DES takes an 8-byte key, so only the first half of the 16-byte MD5 digest is kept.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, 8), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            final byte[] decoded = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // The encoded string parts are stored in this class's source file name
    private static void initEncodedParts() {
        // The stack-trace element at index intConstants[0] supplies the file name to parse.
        final String file = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Takes the text after the first marker character (offset intConstants[1], which is 1) up
        // to the last closing marker, then splits on the separator. For example, a name
        // "preäAöBüpost" yields ["A", "B"].
        encodedParts = file.substring(file.indexOf("\u00e4") + intConstants[1], file.lastIndexOf("\u00fc")).split("\u00f6");
    }

    @Override
    public void openConnection() {
        if (isZero(isConnected() ? 1 : 0)) {
            try {
                Class.forName(decodedStrings[3]);
                boolean link;
                // Checked before the assignment below, so link is true only on the first
                // connection of this instance.
                if (isNull(connection)) {
                    link = true;
                } else {
                    link = false;
                }
                connection = DriverManager.getConnection(decodedStrings[4] + file);
                if (isNonZero(link ? 1 : 0)) {
                    plugin.getLoggingProvider().info(decodedStrings[5]);
                    // Table creation runs only on that first connection, after the info log.
                    createTable();
                }
            } catch (final Exception ex) {
                // Any failure, from driver loading through createTable, is logged as severe with
                // the exception text and leaves the instance unconnected.
                plugin.getLoggingProvider().severe(decodedStrings[6] + ex);
            }
        }
    }

    @Override
    public void execute(String query, final Object... vars) {
        getExecutor().execute(() -> {
            try (final PreparedStatement statement = prepareStatement(query, vars)) {
                statement.executeUpdate();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Fills 30 slots from constant expressions; indices 1 to 3 are simply the lengths of one, two
     * and three spaces.
     */
    private static void initIntConstants() {
        intConstants = new int[30];
        intConstants[0] = (0x6d ^ 0x39) & ~(0xd7 ^ 0x83);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x72 ^ 0x76;
        intConstants[5] = 0x57 ^ 0x63 ^ (0x89 ^ 0xb8);
        intConstants[6] = 93 + 83 - 120 + 130 ^ 10 + 106 - 97 + 169;
        intConstants[7] = 0x67 ^ 9 ^ (0xae ^ 0xc7);
        intConstants[8] = 0xcf ^ 0xb5 ^ (0x75 ^ 7);
        intConstants[9] = 0x45 ^ 0x4c;
        intConstants[10] = 0x94 ^ 0x9e;
        intConstants[11] = 0x20 ^ 4 ^ (0x64 ^ 0x4b);
        intConstants[12] = 107 + 142 - 117 + 12 ^ 29 + 36 - -44 + 47;
        intConstants[13] = 0xe ^ 3;
        intConstants[14] = 78 + 24 - -31 + 16 ^ 110 + 81 - 171 + 135;
        intConstants[15] = 85 + 124 - 141 + 65 ^ 113 + 86 - 75 + 14;
        intConstants[16] = 0x64 ^ 0x74;
        intConstants[17] = 22 + 9 - 6 + 102 ^ (0xc2 ^ 0xac);
        intConstants[18] = 104 + 24 - -14 + 72 ^ 132 + 3 - 24 + 85;
        intConstants[19] = 0x96 ^ 0xb1 ^ (0x95 ^ 0xa1);
        intConstants[20] = 0x16 ^ 2;
        intConstants[21] = 0x3f ^ 0x2a;
        intConstants[22] = 0x52 ^ 0x44;
        intConstants[23] = 0xae ^ 0xb9;
        intConstants[24] = 0x3a ^ 0x22;
        intConstants[25] = 0x7b ^ 0x53 ^ (2 ^ 0x33);
        intConstants[26] = 102 + 95 - 167 + 122 ^ 54 + 99 - 58 + 35;
        intConstants[27] = 34 + 14 - -41 + 69 ^ 98 + 91 - 91 + 35;
        intConstants[28] = 0xa2 ^ 0xbe;
        intConstants[29] = 0x7e ^ 0x63;
    }

    @Override
    public void createTable(final String table, final String query, final boolean exists) {
        final StringBuilder sql = new StringBuilder();
        sql.append(decodedStrings[10]).append(table).append(decodedStrings[11]);
        if (isNonZero(exists ? 1 : 0)) {
            sql.append(decodedStrings[12]);
        }
        sql.append(query).append(decodedStrings[13]);
        update(sql.toString());
    }

    /**
     * Base64-decodes to UTF-8 text, then XORs each character with the key characters in a
     * repeating cycle. For example, with a two-character key, positions 0, 1 and 2 use key[0],
     * key[1] and key[0].
     */
    private static String decryptXor(final String encoded, final String key) {
        final String base64Decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decoded = new StringBuilder();
        final char[] keyArray = key.toCharArray();
        int keyIndex = 0;
        for (char c : base64Decoded.toCharArray()) {
            decoded.append((char) (c ^ keyArray[keyIndex++ % keyArray.length]));
        }
        return decoded.toString();
    }
}
