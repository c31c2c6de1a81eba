/*
 * MySQL backend that opens a HikariCP pool, keeps one connection from it, and runs parameterized
 * SQL through query, update and execute. Each of those three builds its statement with
 * prepareStatement and closes it afterwards, with close failures added as suppressed errors. Class
 * setup fills a table of int indexes, reads a string table from the class's source file name, and
 * decodes it with Blowfish, DES or XOR into SQL fragments. Those fragments later form the JDBC
 * URL, the connect log message and the CREATE TABLE text, so openConnection must run before any
 * statement method.
 */
package com.evvalia.plugins.platform.bukkit.database;

import com.evvalia.plugins.database.DatabaseType;
import com.evvalia.plugins.platform.bukkit.BukkitPluginLoader;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class MySQLBackend extends Database {
    /**
     * Pool created anew by each openConnection call; null until then, which closeConnection checks
     * for.
     */
    private HikariDataSource dataSource;

    /**
     * Decoded text pieces; createTable and initializeDataSource reach them only through
     * intConstants3 indexes.
     */
    private static String[] sqlFragments;
    private static int[] intConstants3;
    /**
     * Raw parts split from the source file name; cleared once initSqlFragments has decoded them.
     */
    private static String[] encodedParts2;

    static {
        // Order matters: both later steps index intConstants3, and initSqlFragments reads
        // encodedParts2.
        initIntConstants3();
        readEncodedParts();
        initSqlFragments();
    }

    public MySQLBackend(BukkitPluginLoader plugin) {
        super(DatabaseType.MySQL, plugin);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, Object... params) throws SQLException {
        // Uses the inherited connection, so openConnection must have succeeded first; the caller
        // owns and must close the returned statement.
        PreparedStatement statement = this.connection.prepareStatement(sql);
        for (int index = intConstants3[0]; isLessThan(index, params.length); index++) {
            // JDBC parameters are 1-based, so params[i] binds to position i plus intConstants3[1],
            // which is the length of a one-space string.
            statement.setObject(index + intConstants3[1], params[index]);
        }
        return statement;
    }

    @Override
    public CachedRowSet query(String sql, Object... params) {
        try {
            PreparedStatement statement = prepareStatement(sql, params);
            Throwable statementError = null;
            try {
                ResultSet resultSet = statement.executeQuery();
                Throwable resultSetError = null;
                try {
                    // A CachedRowSet copies the rows, so the result stays readable after the
                    // statement and result set close below.
                    CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
                    rowSet.populate(resultSet);
                    return rowSet;
                } catch (Throwable e) {
                    resultSetError = e;
                    // Rethrown so the finally block knows to attach any close error as suppressed
                    // instead of letting it replace this one.
                    throw e;
                } finally {
                    if (isNotNull(resultSet)) if (isNotNull(resultSetError)) try {
                        resultSet.close();
                    } catch (Throwable closeError) {
                        resultSetError.addSuppressed(closeError);
                    }
                    else resultSet.close();
                }
            } catch (Throwable e) {
                statementError = e;
                throw e;
            } finally {
                if (isNotNull(statement)) if (isNotNull(statementError)) try {
                    statement.close();
                } catch (Throwable closeError) {
                    statementError.addSuppressed(closeError);
                }
                else statement.close();
            }
        } catch (SQLException e) {
            // On failure the caller gets null rather than an exception, so results must be
            // null-checked.
            e.printStackTrace();
            return null;
        }
    }

    private static void initSqlFragments() {
        // Each input is a pair of encodedParts2 entries, text then key, picked through
        // intConstants3 indexes; a failed decryption leaves null in that slot.
        sqlFragments = new String[intConstants3[12]];
        sqlFragments[intConstants3[0]] = decryptBlowfish3(encodedParts2[intConstants3[0]], encodedParts2[intConstants3[1]]);
        sqlFragments[intConstants3[1]] = decryptDes7(encodedParts2[intConstants3[2]], encodedParts2[intConstants3[4]]);
        sqlFragments[intConstants3[2]] = decodeXor3(encodedParts2[intConstants3[5]], encodedParts2[intConstants3[6]]);
        sqlFragments[intConstants3[4]] = decryptBlowfish3(encodedParts2[intConstants3[7]], encodedParts2[intConstants3[8]]);
        sqlFragments[intConstants3[5]] = decryptBlowfish3(encodedParts2[intConstants3[9]], encodedParts2[intConstants3[10]]);
        sqlFragments[intConstants3[6]] = decryptBlowfish3(encodedParts2[intConstants3[11]], encodedParts2[intConstants3[12]]);
        sqlFragments[intConstants3[7]] = decryptBlowfish3(encodedParts2[intConstants3[13]], encodedParts2[intConstants3[14]]);
        sqlFragments[intConstants3[8]] = decryptBlowfish3(encodedParts2[intConstants3[15]], encodedParts2[intConstants3[3]]);
        sqlFragments[intConstants3[9]] = decryptBlowfish3(encodedParts2[intConstants3[16]], encodedParts2[intConstants3[17]]);
        sqlFragments[intConstants3[10]] = decodeXor3(encodedParts2[intConstants3[18]], encodedParts2[intConstants3[19]]);
        sqlFragments[intConstants3[11]] = decryptBlowfish3(encodedParts2[intConstants3[20]], encodedParts2[intConstants3[21]]);
        // Dropping the parts means this runs once; a second call would fail on the null array.
        encodedParts2 = null;
    }

    private static boolean isNotNull(Object input) {
        return input != null;
    }

    private static boolean isNonZero(int input) {
        return input != 0;
    }

    @Override
    public void closeConnection() {
        try {
            // Closes the held connection, then the data source built in openConnection.
            if (isNotNull(this.connection) && isZero(this.connection.isClosed() ? 1 : 0))
                this.connection.close();
            if (isNotNull(this.dataSource))
                this.dataSource.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // The encoded string table is carried in the class's source file name.
    private static void readEncodedParts() {
        // Reads the file name from a frame of a fresh stack trace, then keeps the text after the
        // first "ä" and before the last "ü", split on "ö".
        String sourceText = new Exception().getStackTrace()[intConstants3[0]].getFileName();
        encodedParts2 = sourceText.substring(sourceText.indexOf("ä") + intConstants3[1], sourceText.lastIndexOf("ü")).split("ö");
    }

    private static String decryptBlowfish3(String encoded, String key) {
        try {
            // The key is the 16-byte MD5 digest of the key string's UTF-8 bytes.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // Mode intConstants3[2] is two, the value of Cipher.DECRYPT_MODE; the input is Base64
            // text.
            cipher.init(intConstants3[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Errors are printed and null is returned, so that fragment slot stays null.
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isZero(int input) {
        return input == 0;
    }

    @Override
    public void update(String sql, Object... params) {
        try {
            PreparedStatement statement = prepareStatement(sql, params);
            Throwable statementError = null;
            try {
                // Only the executed statement's failure or close failure reaches the outer catch,
                // where it is printed and dropped; callers cannot tell the update failed.
                statement.executeUpdate();
            } catch (Throwable e) {
                statementError = e;
                throw e;
            } finally {
                if (isNotNull(statement)) if (isNotNull(statementError)) try {
                    statement.close();
                } catch (Throwable closeError) {
                    statementError.addSuppressed(closeError);
                }
                else statement.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Base64-decodes the text to UTF-8, then XORs each char with the key chars in turn, wrapping
     * with a modulo: with a two-char key, chars 0, 1 and 2 use key chars 0, 1 and 0. An empty key
     * with non-empty text throws ArithmeticException from the modulo.
     */
    private static String decodeXor3(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intConstants3[0];
        for (char c : encoded.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex++ % keyChars.length]));
        }
        return String.valueOf(result);
    }

    @Override
    public void createTable(String table, String definition, boolean autoIncrement) {
        // Table name and definition go into the statement text as given, not as bound parameters;
        // autoIncrement picks one of two fragment pairs placed around the definition.
        String sql = sqlFragments[intConstants3[5]]
                + table + sqlFragments[intConstants3[6]]
                + (isNonZero(autoIncrement ? 1 : 0) ? sqlFragments[intConstants3[7]] : sqlFragments[intConstants3[8]])
                + definition
                + (isNonZero(autoIncrement ? 1 : 0) ? sqlFragments[intConstants3[9]] : sqlFragments[intConstants3[10]])
                + sqlFragments[intConstants3[11]];
        execute(sql, new Object[intConstants3[0]]);
    }

    private static String decryptDes7(String encoded, String key) {
        try {
            // DES takes a shorter key, so the MD5 digest is cut to intConstants3[9] bytes before
            // use.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants3[9]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants3[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void execute(String sql, Object... params) {
        try {
            PreparedStatement statement = prepareStatement(sql, params);
            Throwable statementError = null;
            try {
                // Same close and error handling as update, using execute, so statements with or
                // without results are accepted.
                statement.execute();
            } catch (Throwable e) {
                statementError = e;
                throw e;
            } finally {
                if (isNotNull(statement)) if (isNotNull(statementError)) try {
                    statement.close();
                } catch (Throwable closeError) {
                    statementError.addSuppressed(closeError);
                }
                else statement.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initializeDataSource() {
        HikariConfig config = new HikariConfig();
        // The URL is fragment 0, host, fragment 1, port, fragment 2, then the database name.
        config.setJdbcUrl(sqlFragments[intConstants3[0]]
                + this.login.getHost() + sqlFragments[intConstants3[1]]
                + this.login.getPort() + sqlFragments[intConstants3[2]]
                + this.login.getDatabase());
        config.setUsername(this.login.getUser());
        config.setPassword(this.login.getPassword());
        config.setMaximumPoolSize(intConstants3[3]);
        config.setConnectionTimeout(60000L);
        // intConstants3[1] is one, so auto-commit is on and each update takes effect at once.
        config.setAutoCommit(intConstants3[1] != 0);
        // In HikariCP a zero idle timeout and zero max lifetime mean pooled connections are never
        // retired for age or idleness.
        config.setIdleTimeout(0L);
        config.setMaxLifetime(0L);
        this.dataSource = new HikariDataSource(config);
    }

    @Override
    public boolean isConnected() {
        try {
            // True only when a connection is held and isValid passes within the intConstants3[6]
            // timeout; SQL errors are rethrown unchecked, unlike the other methods, which print
            // them.
            return (isNotNull(this.connection) && isNonZero(this.connection.isValid(intConstants3[6]) ? 1 : 0) ? intConstants3[1] : intConstants3[0]) != 0;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isLessThan(int index, int length) {
        return index < length;
    }

    @Override
    public void openConnection() {
        try {
            // A fresh pool is built on every call, then one connection is taken from it; the log
            // line runs only if that succeeds.
            initializeDataSource();
            this.setConnection(this.dataSource.getConnection());
            this.plugin.getLoggingProvider().info(sqlFragments[intConstants3[4]]);
        } catch (SQLException e) {
            // On failure the connection is left as it was, so isConnected is the way to check the
            // outcome.
            e.printStackTrace();
        }
    }

    private static void initIntConstants3() {
        // Indexes used across the class; entries 1, 2 and 4 are the lengths of one-, two- and
        // three-space strings.
        intConstants3 = new int[22];
        intConstants3[0] = (0xA9 ^ 0xA7) & ~(7 ^ 9);
        intConstants3[1] = " ".length();
        intConstants3[2] = "  ".length();
        intConstants3[3] = 143 + 88 - 189 + 105 ^ 55 + 24 - -13 + 64;
        intConstants3[4] = "   ".length();
        intConstants3[5] = 0x58 ^ 0x5C;
        intConstants3[6] = "  ".length() ^ (0xE ^ 9);
        intConstants3[7] = 0xA1 ^ 0xA7;
        intConstants3[8] = 0x5C ^ 0x5B;
        intConstants3[9] = 0x38 ^ 0x6B ^ (0x57 ^ 0xC);
        intConstants3[10] = 0x61 ^ 0x68;
        intConstants3[11] = 0x54 ^ 0x5E;
        intConstants3[12] = 3 ^ 8;
        intConstants3[13] = 0x5D ^ 0x51;
        intConstants3[14] = 156 + 53 - 175 + 141 ^ 47 + 101 - 19 + 33;
        intConstants3[15] = 0xB9 ^ 0xB7;
        intConstants3[16] = 0x31 ^ 0x21;
        intConstants3[17] = 0xBE ^ 0xAF;
        intConstants3[18] = 0x34 ^ 0x32 ^ (0x0 ^ 0x14);
        intConstants3[19] = 0x2B ^ 0x38;
        intConstants3[20] = 154 + 63 - 142 + 82 ^ 100 + 62 - 108 + 83;
        intConstants3[21] = 99 + 47 - 91 + 136 ^ 135 + 11 - 39 + 63;
    }
}
