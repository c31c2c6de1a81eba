/*
 * Keeps player records in an SQL table reached through the plugin loader's database and turns
 * query rows into User objects. The constructor runs setup, which stores the database and, if it
 * is open, builds the table names that later queries use. Lookups go by name, UUID or IP address,
 * and the name path resolves the stored spelling first and then loads by UUID. Every SQL fragment,
 * column name and log message is read from a static string table. A static block fills that table
 * once, when the class is initialised, before any instance exists.
 */
package com.evvalia.core.platform.bukkit.users;

import com.evvalia.plugins.database.Table;
import com.evvalia.plugins.database.User;
import com.evvalia.plugins.platform.bukkit.BukkitPluginLoader;
import com.evvalia.plugins.platform.bukkit.database.Database;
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

import lombok.Getter;
import org.bukkit.entity.Player;

public class UserDatabase {
    private static int[] intTable;
    private static String[] stringTable;
    private static String[] fileNameParts;
    private final BukkitPluginLoader pluginLoader;
    @Getter private Database database;
    @Getter private Table userTable;

    /**
     * initialize user database
     */
    public UserDatabase(BukkitPluginLoader pluginLoader) {
        // Because setup runs here, database and userTable are set when the constructor returns
        // only if the loader supplied an open database.
        this.pluginLoader = pluginLoader;
        setup();
    }

    /**
     * sets up tables for the user database
     */
    public void setup() {
        // Once a database has been assigned, later calls return here, so table setup is attempted
        // at most by the first call.
        if (isNotNull(database)) return;
        database = pluginLoader.getSQLDatabase();
        // A missing or closed database leaves userTable null, and update depends on it.
        if (isNull(database) || isTrue(database.isClosed() ? 1 : 0)) return;
        setupTables();
    }

    /**
     * add tables required for the user api to the database
     */
    public void setupTables() {
        // Each table name is the database's own prefix from getTable() followed by a stored
        // suffix.
        userTable = new Table(database.getTable() + stringTable[0]);
        getDatabase().createTable(database.getTable() + stringTable[1], stringTable[2], false);
    }

    /**
     * finds user by player name or unique id
     *
     * @return User object
     */
    public User findUser(String playerNameOrUUID) {
        //check if input was uuid and return user
        if (isTrue(playerNameOrUUID.contains(stringTable[25]) ? 1 : 0)) {
            // A parse failure is swallowed so the input falls through to the name lookup below.
            try {
                final UUID userUniqueID = UUID.fromString(playerNameOrUUID);
                return findUser(userUniqueID);
            } catch (IllegalArgumentException ignored) {}
        }
        // Resolving the stored spelling first lets the following lookup match the name column
        // exactly.
        final String realName = getRealName(playerNameOrUUID);
        if (isNull(realName)) return null;
        // The UUID read for the name goes back through findUser(UUID), which checks again that the
        // record exists.
        final UUID userUniqueID = UUID.fromString(database.get((database.getTable() + stringTable[26]), stringTable[27], realName, stringTable[28]));
        return findUser(userUniqueID);
    }

    /**
     * loads user by unique id
     * @param uuid player's unique id
     * @return User object
     */
    public User findUser(UUID uuid) {
        // Unknown ids return null before the row query is sent.
        if (isZero(exists(uuid) ? 1 : 0)) return null;
        CachedRowSet rowSet = database.query(stringTable[29] + database.getTable() + stringTable[30], uuid.toString());
        if (isNull(rowSet)) return null;
        // the message logged when closing fails depends on how the lookup ended
        String closeErrorMessage = stringTable[39];
        try {
            // Rewinding puts the cursor before the first row, so the next call reads that row
            // whatever position the set was handed back in.
            rowSet.beforeFirst();
            // An id that passed exists but yields no row still ends as null, with its own close
            // message.
            if (isZero(rowSet.next() ? 1 : 0)) {
                closeErrorMessage = stringTable[36];
                return null;
            }
            String name = rowSet.getString(stringTable[31]);
            String lastKnownIP = rowSet.getString(stringTable[32]);
            String firstJoined = rowSet.getString(stringTable[33]);
            String lastJoined = rowSet.getString(stringTable[34]);
            // Both join dates are parsed from their stored text by DateAPI.
            User user = new User(uuid, name, lastKnownIP, new DateAPI(firstJoined), new DateAPI(lastJoined));
            // The message is chosen before returning because the finally block runs after the
            // return value is fixed.
            closeErrorMessage = stringTable[35];
            return user;
        } catch (SQLException exception) {
            // A read failure is logged and turned into a null result, so callers cannot tell it
            // apart from an unknown user.
            pluginLoader.getLoggingProvider().severe(stringTable[37] + exception);
            closeErrorMessage = stringTable[38];
            return null;
        } finally {
            try {
                // Closing here covers the success, empty and error paths alike.
                rowSet.close();
            } catch (SQLException exception) {
                pluginLoader.getLoggingProvider().severe(closeErrorMessage + exception);
            }
        }
    }

    /**
     * returns user's real player name
     * @param playerName user player name
     * @return user's player name
     */
    public String getRealName(String playerName) {
        // The input is lowercased before the query, so "Steve" and "steve" send the same
        // parameter, and the stored spelling is what comes back.
        CachedRowSet rowSet = database.query(stringTable[40] + database.getTable() + stringTable[41], playerName.toLowerCase());
        if (isNull(rowSet)) return null;
        // Try-with-resources on the existing variable closes the row set on every path out of this
        // block.
        try (rowSet) {
            rowSet.beforeFirst();
            if (isZero(rowSet.next() ? 1 : 0)) return null;
            return rowSet.getString(stringTable[42]);
        } catch (SQLException exception) {
            pluginLoader.getLoggingProvider().severe(stringTable[43] + exception);
        }
        // Reached only after an SQLException has been logged.
        return null;
    }

    /**
     * checks if a user exists by player name
     *
     * @return boolean if user exists
     */
    public boolean exists(String playerName) {
        // A failed query also reads as false here, because getRealName returns null on errors.
        return isNotNull(getRealName(playerName));
    }

    /**
     * checks if a user exists by unique id
     *
     * @return boolean if user exists
     */
    public boolean exists(UUID uuid) {
        // The check tests for the UUID's string form in one column of the table named by the
        // prefix and suffix.
        return database.contains(database.getTable() + stringTable[44], stringTable[45], uuid.toString());
    }

    /**
     * finds user by last known ip address
     *
     * @return list of users associated with the ip
     */
    public List<User> findUserByAddress(String ipAddress) {
        // The list starts empty, so no matches or an early SQL error give an empty list, and an
        // error partway through keeps the users read so far.
        List<User> users = new ArrayList<>();
        try {
            // The given address is bound as the query parameter, and the inner try closes the row
            // set before the outer catch runs.
            try (CachedRowSet rowSet = database.query(stringTable[18] + database.getTable() + stringTable[19], ipAddress)) {
                // Rewinding first makes the loop start at the first row.
                rowSet.beforeFirst();
                while (isTrue(rowSet.next() ? 1 : 0)) {
                    String playerName = rowSet.getString(stringTable[20]);
                    UUID uuid = UUID.fromString(rowSet.getString(stringTable[21]));
                    String firstJoined = rowSet.getString(stringTable[22]);
                    String lastJoined = rowSet.getString(stringTable[23]);
                    // Each User gets the searched address as its last known IP instead of a value
                    // read from the row.
                    User user = new User(uuid, playerName, ipAddress, new DateAPI(firstJoined), new DateAPI(lastJoined));
                    users.add(user);
                }
            }
        } catch (SQLException exception) {
            pluginLoader.getLoggingProvider().severe(stringTable[24] + exception);
        }
        return users;
    }

    /**
     * creates the player's entry in the database
     *
     * @param player player bukkit instance
     */
    public void createPlayer(Player player) {
        // Without a usable connection the player is not recorded at all.
        if (isNull(database) || isNull(database.getConnection()) || isTrue(database.isClosed() ? 1 : 0)) return;
        // Players already stored are skipped, so a rejoin never resets their first-join date.
        if (isTrue(exists(player.getUniqueId()) ? 1 : 0)) return;
        final String playerName = isNull(player) ? stringTable[3] : player.getName();
        // The columns list holds five names, and the values string is built from the UUID, name,
        // host string of the player's address and two formatted dates, so first join and last join
        // both start at the current time.
        database.executeAsyncUpdate(database.getTable() + stringTable[4], Arrays.asList(stringTable[5], stringTable[6], stringTable[7], stringTable[8], stringTable[9]), stringTable[10] + player.getUniqueId().toString() + stringTable[11] + playerName + stringTable[12] + player.getAddress().getHostString() + stringTable[13] + new DateAPI().getFormatted() + stringTable[14] + new DateAPI().getFormatted() + stringTable[15]);
    }

    /**
     * updates user instance in database
     *
     * @param uuid      unique id of user
     * @param name      username
     * @param ipAddress ip address
     */
    public void update(UUID uuid, String name, String ipAddress, boolean bungeecord) {
        // Only existing users are updated; this never inserts a row.
        if (isZero(exists(uuid) ? 1 : 0)) return;
        // In bungee mode only calls with bungeecord true go on; outside it the flag is ignored, so
        // with bungee mode on and bungeecord false nothing is written.
        if (isTrue(pluginLoader.isBungeeMode() ? 1 : 0) && isZero(bungeecord ? 1 : 0)) return;
        // Parameters bind in the order current date, name, address, UUID, and userTable is set
        // only by setupTables.
        database.execute(stringTable[16] + userTable.getName() + stringTable[17], new DateAPI().getFormatted(), name, ipAddress, uuid.toString());
    }

    /**
     * These four helpers take or test plain values, so callers turn booleans into 1 or 0 before
     * testing them.
     */
    private static boolean isTrue(int i) {
        return i != 0;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    static {
        // The order is required: file-name parts and string slots are both indexed through
        // intTable, and the strings are built from the parts.
        initIntTable();
        initFileNameParts();
        initStringTable();
    }

    /**
     * Each slot holds a fixed index that initStringTable uses to pick string slots and file-name
     * parts.
     */
    private static void initIntTable() {
        // Forty-seven slots cover indices 0 through 46, and the last one gives the string table's
        // length.
        intTable = new int[47];
        intTable[0] = (102 + 49 - 53 + 76 ^ 17 + 14 - -77 + 58) & (0x86 ^ 0x9e ^ (0x32 ^ 0x22) ^ -" ".length());
        intTable[1] = " ".length();
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = 0xff ^ 0x92 ^ (0x51 ^ 0x38);
        intTable[5] = 0xbd ^ 0xa7 ^ (0x9c ^ 0x83);
        intTable[6] = 0x9c ^ 0x9a;
        intTable[7] = 0x6b ^ 0x77 ^ (0x4c ^ 0x57);
        intTable[8] = 0x5e ^ 0x28 ^ (0xe3 ^ 0x9d);
        intTable[9] = 0xb9 ^ 0xb0;
        intTable[10] = 0x1f ^ 8 ^ (0x1b ^ 6);
        intTable[11] = 8 ^ 3;
        intTable[12] = 0x70 ^ 0x7c;
        intTable[13] = 0x64 ^ 0x2d ^ (0xdf ^ 0x9b);
        intTable[14] = 147 + 65 - 41 + 2 ^ 64 + 128 - 143 + 114;
        intTable[15] = 0xce ^ 0xc1;
        intTable[16] = 0xe6 ^ 0x8a ^ (0x62 ^ 0x1e);
        intTable[17] = 0x98 ^ 0x89;
        intTable[18] = 0xa8 ^ 0xba;
        intTable[19] = 47 + 58 - 95 + 128 ^ 9 + 46 - -89 + 9;
        intTable[20] = 0x91 ^ 0x85;
        intTable[21] = 0x31 ^ 0x4a ^ (0xdc ^ 0xb2);
        intTable[22] = 0x96 ^ 0x80;
        intTable[23] = 0xa9 ^ 0xbe;
        intTable[24] = 0x9a ^ 0x82;
        intTable[25] = 0x93 ^ 0x9e ^ (0x8d ^ 0x99);
        intTable[26] = 0x28 ^ 0x32;
        intTable[27] = 0x2d ^ 0x7e ^ (0x20 ^ 0x68);
        intTable[28] = 51 + 89 - 47 + 35 ^ 91 + 13 - 63 + 115;
        intTable[29] = 0x3f ^ 0x3a ^ (0x1d ^ 5);
        intTable[30] = 0x7b ^ 0x65;
        intTable[31] = 0x4a ^ 0x55;
        intTable[32] = 0x3d ^ 0x1d;
        intTable[33] = 0xba ^ 0xaf ^ (8 ^ 0x3c);
        intTable[34] = 128 + 70 - 163 + 101 ^ 1 + 57 - 19 + 131;
        intTable[35] = 0x9e ^ 0xa0 ^ (4 ^ 0x19);
        intTable[36] = 0xd2 ^ 0x9d ^ (5 ^ 0x6e);
        intTable[37] = 88 + 195 - 230 + 171 ^ 22 + 144 - 20 + 51;
        intTable[38] = 0x7c ^ 0x5a;
        intTable[39] = 0xb1 ^ 0x96;
        intTable[40] = 0xeb ^ 0xc3;
        intTable[41] = 0x74 ^ 0x5d;
        intTable[42] = 0x65 ^ 0x4f;
        intTable[43] = 19 + 36 - 30 + 166 ^ 114 + 76 - 113 + 71;
        intTable[44] = 0x56 ^ 0x79 ^ "   ".length();
        intTable[45] = 134 + 60 - 122 + 95 ^ 89 + 136 - 170 + 83;
        intTable[46] = 0xe8 ^ 0x82 ^ (0xe8 ^ 0xac);
    }

    private static void initFileNameParts() {
        // Index 0 of the stack trace is the frame of this method, so its file name is the source
        // file recorded for this class.
        StackTraceElement thisStackTraceElement = new Exception().getStackTrace()[0];
        String thisFileName = thisStackTraceElement.getFileName();
        // The name is cut to a substring and split into parts that initStringTable reads by
        // position.
        fileNameParts = thisFileName.substring(
                thisFileName.indexOf("") + 1,
                thisFileName.lastIndexOf("")
        ).split("");
    }

    private static void initStringTable() {
        // The table's length comes from intTable[46], so every index written below must stay under
        // that value.
        stringTable = new String[intTable[46]];
        // Each entry is made by one of three helpers from a pair of inputs, the first treated as
        // Base64 text and the second as the key.
        stringTable[intTable[0]] = decryptDigest(fileNameParts[intTable[0]], fileNameParts[intTable[1]]);
        stringTable[intTable[1]] = xorDecode(fileNameParts[intTable[2]], fileNameParts[intTable[3]]);
        stringTable[intTable[2]] = decryptDigest(fileNameParts[intTable[4]], fileNameParts[intTable[5]]);
        stringTable[intTable[3]] = decryptDigest(fileNameParts[intTable[6]], fileNameParts[intTable[7]]);
        stringTable[intTable[4]] = decryptDes(fileNameParts[intTable[8]], fileNameParts[intTable[9]]);
        stringTable[intTable[5]] = decryptDes(fileNameParts[intTable[10]], fileNameParts[intTable[11]]);
        stringTable[intTable[6]] = decryptDes(fileNameParts[intTable[12]], fileNameParts[intTable[13]]);
        stringTable[intTable[7]] = decryptDigest(fileNameParts[intTable[14]], fileNameParts[intTable[15]]);
        stringTable[intTable[8]] = xorDecode(fileNameParts[intTable[16]], fileNameParts[intTable[17]]);
        stringTable[intTable[9]] = decryptDes(fileNameParts[intTable[18]], fileNameParts[intTable[19]]);
        stringTable[intTable[10]] = xorDecode(fileNameParts[intTable[20]], fileNameParts[intTable[21]]);
        stringTable[intTable[11]] = decryptDes(fileNameParts[intTable[22]], fileNameParts[intTable[23]]);
        stringTable[intTable[12]] = decryptDes(fileNameParts[intTable[24]], fileNameParts[intTable[25]]);
        stringTable[intTable[13]] = xorDecode(fileNameParts[intTable[26]], fileNameParts[intTable[27]]);
        stringTable[intTable[14]] = decryptDigest(fileNameParts[intTable[28]], fileNameParts[intTable[29]]);
        stringTable[intTable[15]] = decryptDes(fileNameParts[intTable[30]], fileNameParts[intTable[31]]);
        stringTable[intTable[16]] = decryptDes(fileNameParts[intTable[32]], fileNameParts[intTable[33]]);
        // From this entry on, the helper arguments are literals instead of file-name parts.
        stringTable[intTable[17]] = xorDecode("", "");
        stringTable[intTable[18]] = decryptDigest("", "");
        stringTable[intTable[19]] = decryptDigest("", "");
        stringTable[intTable[20]] = xorDecode("", "");
        stringTable[intTable[21]] = decryptDes("", "");
        stringTable[intTable[22]] = decryptDigest("", "");
        stringTable[intTable[23]] = xorDecode("", "");
        stringTable[intTable[24]] = decryptDigest("", "");
        stringTable[intTable[25]] = decryptDes("", "");
        stringTable[intTable[26]] = decryptDigest("", "");
        stringTable[intTable[27]] = xorDecode("", "");
        stringTable[intTable[28]] = xorDecode("", "");
        stringTable[intTable[29]] = decryptDigest("", "");
        stringTable[intTable[30]] = xorDecode("", "");
        stringTable[intTable[31]] = decryptDigest("", "");
        // These slots are written by plain numeric index instead of through intTable.
        stringTable[32] = decryptDes("", "");
        stringTable[33] = decryptDes("", "");
        stringTable[34] = decryptDes("", "");
        stringTable[35] = decryptDes("", "");
        stringTable[36] = decryptDes("", "");
        stringTable[37] = decryptDes("", "");
        stringTable[38] = decryptDigest("", "");
        stringTable[39] = decryptDigest("", "");
        stringTable[40] = decryptDes("", "");
        stringTable[41] = decryptDes("", "");
        stringTable[42] = xorDecode("", "");
        stringTable[43] = xorDecode("", "");
        stringTable[44] = decryptDigest("", "");
        stringTable[45] = decryptDigest("", "");
        // The parts are dropped once every entry is built, as nothing reads them after this.
        fileNameParts = null;
    }

    private static String xorDecode(String s, String key) {
        // The input is Base64-decoded to text before the character loop.
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int l = 0;
        for (char c : s.toCharArray()) {
            // Key characters repeat cyclically; with a key of length 3, the character at position
            // 4 is XORed with keyChars[1].
            stringBuilder.append((char) (c ^ keyChars[l % keyChars.length]));
            l++;
        }
        return String.valueOf(stringBuilder);
    }

    private static String decryptDigest(String s, String theDigest) {
        try {
            // The key bytes are the message digest of the second argument, so the same key text
            // always yields the same key.
            SecretKeySpec key = new SecretKeySpec((MessageDigest.getInstance("")).digest(theDigest.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // The cipher mode value is read from intTable, so initIntTable must already have run.
            cipher.init(intTable[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure is printed and yields null, which leaves that string table slot null.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String s, String key) {
        try {
            // Arrays.copyOf sets the digest to exactly intTable[8] bytes, dropping the extra bytes
            // or padding with zeros.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // On failure the stack trace is printed and execution falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
