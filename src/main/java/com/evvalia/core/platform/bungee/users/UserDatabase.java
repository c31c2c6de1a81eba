/*
 * Stores and looks up proxy players' records in a SQL table reached through the plugin loader's
 * Database. The constructor calls setup, which takes the database once and creates the table;
 * findUser, findUserByAddress and getRealName run queries and turn result rows into User objects,
 * while createPlayer and update write rows. Every fixed string these methods pass to the database
 * or logger comes from the static stringTable, which the static block fills before any instance
 * exists: intConstants first, then the encoded parts, then the decoded table. Lookups log SQL
 * errors and return null or an empty list rather than throwing.
 */
package com.evvalia.core.platform.bungee.users;

import com.evvalia.plugins.database.Table;
import com.evvalia.plugins.database.User;
import com.evvalia.plugins.platform.bungee.BungeePluginLoader;
import com.evvalia.plugins.platform.bungee.database.Database;
import com.evvalia.resources.common.DateAPI;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.sql.rowset.CachedRowSet;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public class UserDatabase {

    /**
     * Decoded strings read by index through intConstants; it has 47 slots, indices 0 to 46, and
     * every slot is set in initStringTable.
     */
    private static String[] stringTable;
    /**
     * Raw parts consumed in pairs by initStringTable, then set to null once the table is built.
     */
    private static String[] encodedStrings;
    /**
     * Index table in which each entry equals its own position, so stringTable[intConstants[n]] is
     * slot n; it must be filled before the other two static arrays are built.
     */
    private static int[] intConstants;


    private final BungeePluginLoader pluginLoader;
    private Database database;
    private Table userTable;

    /**
     * The database is taken during construction, so the plugin loader must already be able to
     * supply it.
     */
    public UserDatabase(BungeePluginLoader pluginLoader) {
        this.pluginLoader = pluginLoader;
        setup();
    }

    /**
     * Runs at most once per database: when the field is already set it returns at once. If the
     * database it gets back is closed, the field stays set and tables are not created, so a later
     * call returns at the first check.
     */
    public void setup() {
        if (database != null) return;
        database = pluginLoader.getSQLDatabase();
        if (database == null || database.isClosed()) return;
        setupTables();
    }

    public void setupTables() {
        // userTable keeps only a name (the loader's table prefix plus slot 0); the physical table
        // comes from the createTable call below.
        userTable = new Table(database.getTable() + stringTable[intConstants[0]]);
        getDatabase().createTable(database.getTable() + stringTable[intConstants[1]],  stringTable[intConstants[2]], intConstants[0] != 0);
    }


    public User findUser(UUID uuid) {

        // The UUID is passed as a separate query argument rather than joined into the query text.
        CachedRowSet rs = getDatabase()
                .query(stringTable[intConstants[30]] + database.getTable() + stringTable[intConstants[31]],
                         uuid.toString());
        if (rs != null) {
            // each way out of the lookup reports a failed close with its own message
            String closeError = stringTable[intConstants[40]];
            try {

                // Rewinds the cached rows so the read starts at the first row whatever the cursor
                // position.
                rs.beforeFirst();

                if (rs.next()) {
                    String username = rs.getString(stringTable[intConstants[32]]);
                    String address = rs.getString(stringTable[intConstants[33]]);
                    String firstJoined = rs.getString(stringTable[intConstants[34]]);
                    String lastSeen = rs.getString(stringTable[intConstants[35]]);

                    User user = new User(uuid, username, address, new DateAPI(firstJoined), new DateAPI(lastSeen));
                    // The close message is set just before returning, so the finally block still
                    // logs a failed close with the message for this path.
                    closeError = stringTable[intConstants[36]];
                    return user;
                }
                closeError = stringTable[intConstants[37]];
            } catch (SQLException e) {
                pluginLoader.getLoggingProvider().severe(stringTable[intConstants[38]] + e);
                closeError = stringTable[intConstants[39]];
            } finally {
                try {
                    rs.close();
                } catch (SQLException e) {
                    pluginLoader.getLoggingProvider().severe(closeError + e);
                }
            }
        }
        return null;
    }

    /**
     * Two lookups: getRealName resolves the name case-insensitively, then the UUID stored for that
     * name is fetched and handed to findUser(UUID).
     */
    public User findUser(String username) {
        String realName = getRealName(username);
        if(realName == null) return null;
        // UUID.fromString throws if the stored value is not a valid UUID string, and that
        // exception is not caught here.
        UUID uuid = UUID.fromString(database.get(database.getTable() + stringTable[intConstants[27]], stringTable[intConstants[28]], realName, stringTable[intConstants[29]]));

        return findUser(uuid);
    }

    public List<User> findUserByAddress(String address) {

        List<User> users = new ArrayList<>();


        // try-with-resources skips close when the resource is null, so a null result reaches the
        // check below without failing.
        try (CachedRowSet rs = getDatabase().query(stringTable[intConstants[18]] + database.getTable() + stringTable[intConstants[19]],
                     stringTable[intConstants[20]] + address + stringTable[intConstants[21]])) {

            if (rs == null) return users;
            rs.beforeFirst();
            // One User per matching row; the address passed in is reused for each, not read from
            // the row.
            while (rs.next()) {
                String username = rs.getString(stringTable[intConstants[22]]);
                UUID uuid = UUID.fromString(rs.getString(stringTable[intConstants[23]]));
                String firstJoined = rs.getString(stringTable[intConstants[24]]);
                String lastSeen = rs.getString(stringTable[intConstants[25]]);

                User user = new User(uuid, username, address, new DateAPI(firstJoined), new DateAPI(lastSeen));
                users.add(user);

            }
        } catch (SQLException e) {
            // Users built before the exception stay in the returned list, so a failure partway
            // through yields a partial list.
            pluginLoader.getLoggingProvider().severe(stringTable[intConstants[26]] + e);
        }

        return users;

    }


    public String getRealName(String name) {

        // The name is lowercased before querying, so "Alex" and "alex" find the same row; the
        // stored spelling is returned from slot 43's column.
        CachedRowSet rs = getDatabase().query(stringTable[intConstants[41]] + database.getTable() + stringTable[intConstants[42]], name.toLowerCase());
        if(rs != null) {
            // The Java 9 form closes the existing result set on every path out of the block,
            // including the early return.
            try (rs) {
                rs.beforeFirst();
                if(rs.next()) {
                    return rs.getString(stringTable[intConstants[43]]);
                }
            } catch (SQLException e) {
                pluginLoader.getLoggingProvider().severe(stringTable[intConstants[44]] + e);
            }
        }

        return null;
    }

    public boolean exists(String name) {
        return getRealName(name) != null;
    }

    public boolean exists(UUID uuid) {
        // Checks by UUID through database.contains, without reading a row.
        return database.contains(database.getTable() + stringTable[intConstants[45]], stringTable[intConstants[46]], uuid.toString());
    }

    public void createPlayer(ProxiedPlayer p) {
        // Refuses to write unless a live connection exists; setup may have left the database unset
        // or closed.
        if(database == null || database.getConnection() == null || database.isClosed()) return;
        // Makes the insert happen at most once per UUID as seen here; a second join with the same
        // UUID writes nothing.
        if(exists(p.getUniqueId()))
            return;

        String username = isNull(p) ? stringTable[intConstants[3]] : p.getName();

        // Five column names pair with five values in order: UUID, name, host string of the
        // connection, then two timestamps.
        database.executeAsyncUpdate(database.getTable() + stringTable[intConstants[4]],
                Arrays.asList(stringTable[intConstants[5]], stringTable[intConstants[6]], stringTable[intConstants[7]], stringTable[intConstants[8]], stringTable[intConstants[9]]),
                stringTable[intConstants[10]] + p.getUniqueId().toString() + stringTable[intConstants[11]] + username + stringTable[intConstants[12]] +
                        p.getAddress().getHostString() + stringTable[intConstants[13]] + new DateAPI().getFormatted() + stringTable[intConstants[14]] + new DateAPI().getFormatted() + stringTable[intConstants[15]]);
    }


    /**
     * Only updates rows that already exist; a new player needs createPlayer first. Uses userTable,
     * so setupTables must have run.
     */
    public void update(UUID uniqueId, String username, String ip, boolean async) {
        if(!exists(uniqueId))
            return;
        // Arguments go in the order current time, username, ip, UUID, which must match the
        // placeholders in the text built from slots 16 and 17.
        database.execute(stringTable[intConstants[16]] + userTable.getName() + stringTable[intConstants[17]] , new DateAPI().getFormatted(), username, ip, uniqueId.toString());

    }



    private static boolean isNull(Object obj) {
        return obj == null;
    }

    // the encoded string parts are carried in this class's own source file name
    private static void loadStringSource() {
        // Frame 0 of a fresh stack trace is this method, so getFileName returns the source file
        // name recorded in this class.
        String p = new Exception().getStackTrace()[0].getFileName();
        int start = p.indexOf("")
                + intConstants[1];
        encodedStrings = p.substring(start, p.lastIndexOf(""))
                .split("");
    }

    private static void initStringTable() {
        // Each slot is decoded from two parts (data, then key) using one of three decoders; slots
        // 0 to 17 take consecutive pairs from encodedStrings.
        stringTable = new String[intConstants[47]];
        stringTable[intConstants[0]] = desDecrypt(encodedStrings[intConstants[0]], encodedStrings[intConstants[1]]);
        stringTable[intConstants[1]] = xorDecode(encodedStrings[intConstants[2]], encodedStrings[intConstants[3]]);
        stringTable[intConstants[2]] = desDecrypt(encodedStrings[intConstants[4]], encodedStrings[intConstants[5]]);
        stringTable[intConstants[3]] = decryptWithKey(encodedStrings[intConstants[6]], encodedStrings[intConstants[7]]);
        stringTable[intConstants[4]] = decryptWithKey(encodedStrings[intConstants[8]], encodedStrings[intConstants[9]]);
        stringTable[intConstants[5]] = xorDecode(encodedStrings[intConstants[10]], encodedStrings[intConstants[11]]);
        stringTable[intConstants[6]] = decryptWithKey(encodedStrings[intConstants[12]], encodedStrings[intConstants[13]]);
        stringTable[intConstants[7]] = xorDecode(encodedStrings[intConstants[14]], encodedStrings[intConstants[15]]);
        stringTable[intConstants[8]] = decryptWithKey(encodedStrings[intConstants[16]], encodedStrings[intConstants[17]]);
        stringTable[intConstants[9]] = xorDecode(encodedStrings[intConstants[18]], encodedStrings[intConstants[19]]);
        stringTable[intConstants[10]] = xorDecode(encodedStrings[intConstants[20]], encodedStrings[intConstants[21]]);
        stringTable[intConstants[11]] = decryptWithKey(encodedStrings[intConstants[22]], encodedStrings[intConstants[23]]);
        stringTable[intConstants[12]] = xorDecode(encodedStrings[intConstants[24]], encodedStrings[intConstants[25]]);
        stringTable[intConstants[13]] = decryptWithKey(encodedStrings[intConstants[26]], encodedStrings[intConstants[27]]);
        stringTable[intConstants[14]] = decryptWithKey(encodedStrings[intConstants[28]], encodedStrings[intConstants[29]]);
        stringTable[intConstants[15]] = desDecrypt(encodedStrings[intConstants[30]], encodedStrings[intConstants[31]]);
        stringTable[intConstants[16]] = decryptWithKey(encodedStrings[intConstants[32]], encodedStrings[intConstants[33]]);
        stringTable[intConstants[17]] = xorDecode(encodedStrings[intConstants[34]], encodedStrings[intConstants[35]]);
        stringTable[intConstants[18]] = decryptWithKey("", "");
        stringTable[intConstants[19]] = decryptWithKey("", "");
        stringTable[intConstants[20]] = desDecrypt("", "");
        stringTable[intConstants[21]] = decryptWithKey("", "");
        stringTable[intConstants[22]] = xorDecode("", "");
        stringTable[intConstants[23]] = decryptWithKey("", "");
        stringTable[intConstants[24]] = xorDecode("", "");
        stringTable[intConstants[25]] = desDecrypt("", "");
        stringTable[intConstants[26]] = xorDecode("", "");
        stringTable[intConstants[27]] = xorDecode("", "");
        stringTable[intConstants[28]] = desDecrypt("", "");
        stringTable[intConstants[29]] = decryptWithKey("", "");
        stringTable[intConstants[30]] = desDecrypt("", "");
        stringTable[intConstants[31]] = xorDecode("", "");
        stringTable[intConstants[32]] = desDecrypt("", "");
        stringTable[intConstants[33]] = decryptWithKey("", "");
        stringTable[intConstants[34]] = xorDecode("", "");
        stringTable[intConstants[35]] = desDecrypt("", "");
        stringTable[intConstants[36]] = desDecrypt("", "");
        stringTable[intConstants[37]] = desDecrypt("", "");
        stringTable[intConstants[38]] = decryptWithKey("", "");
        stringTable[intConstants[39]] = decryptWithKey("", "");
        stringTable[intConstants[40]] = xorDecode("", "");
        stringTable[intConstants[41]] = decryptWithKey("", "");
        stringTable[intConstants[42]] = decryptWithKey("", "");
        stringTable[intConstants[43]] = xorDecode("", "");
        stringTable[intConstants[44]] = xorDecode("", "");
        stringTable[intConstants[45]] = desDecrypt("", "");
        stringTable[intConstants[46]] = desDecrypt("", "");
        // Dropping the raw parts leaves only the decoded table reachable after static
        // initialisation.
        encodedStrings = null;
    }


    private static String desDecrypt(String data, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            // The key string is hashed and the digest truncated to 8 bytes, the DES key length;
            // intConstants[8] evaluates to 0xCA ^ 0xC2 = 8.
            byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] actualKey = Arrays.copyOf(digestOfPassword, intConstants[8]);
            SecretKeySpec keySpec = new SecretKeySpec(actualKey, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE; the data is Base64 text, and the plain bytes are read
            // back as UTF-8.
            cipher.init(intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure yields null, so the matching table slot is null and later concatenation
            // or lookups with it receive null.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptWithKey(String data, String key) {
        try {
            // Unlike desDecrypt, the whole digest becomes the key, with no truncation.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the input, then XORs it with the key repeated over its length
    private static String xorDecode(String encoded, String key) {
        // The XOR works on the characters of the UTF-8 decoded text, not on raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int ki = 0;
        for (char c : encoded.toCharArray()) {
            // The key repeats by modulo: with a 3-character key and 5 input characters, key
            // positions used are 0, 1, 2, 0, 1.
            result.append((char) (c ^ keyChars[ki % keyChars.length]));

            ki++;
        }
        return result.toString();
    }

    private static void initIntConstants() {
        // Holds 48 entries, indices 0 to 47; entry 47 is the stringTable length.
        intConstants = new int[48];
        intConstants[0] = 0;
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 0xCA ^ 0xC2;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 11;
        intConstants[12] = 12;
        intConstants[13] = 13;
        intConstants[14] = 14;
        intConstants[15] = 15;
        intConstants[16] = 16;
        intConstants[17] = 17;
        intConstants[18] = 18;
        intConstants[19] = 19;
        intConstants[20] = 20;
        intConstants[21] = 21;
        intConstants[22] = 22;
        intConstants[23] = 23;
        intConstants[24] = 24;
        intConstants[25] = 25;
        intConstants[26] = 26;
        intConstants[27] = 27;
        intConstants[28] = 28;
        intConstants[29] = 29;
        intConstants[30] = 30;
        intConstants[31] = 31;
        intConstants[32] = 32;
        intConstants[33] = 33;
        intConstants[34] = 34;
        intConstants[35] = 35;
        intConstants[36] = 36;
        intConstants[37] = 37;
        intConstants[38] = 38;
        intConstants[39] = 39;
        intConstants[40] = 40;
        intConstants[41] = 41;
        intConstants[42] = 42;
        intConstants[43] = 43;
        intConstants[44] = 44;
        intConstants[45] = 45;
        intConstants[46] = 46;
        intConstants[47] = 47;
    }

    public Database getDatabase() {
        return database;
    }

    /**
     * Null until setupTables has run, which requires an open database at setup time.
     */
    public Table getUserTable() {
        return userTable;
    }


    static {
        // The order matters: loadStringSource reads intConstants[1], and initStringTable needs
        // both intConstants and encodedStrings.
        initIntConstants();
        loadStringSource();
        initStringTable();
    }



}
