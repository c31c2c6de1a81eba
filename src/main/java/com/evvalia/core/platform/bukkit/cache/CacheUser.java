/*
 * Keeps one session object per player in a shared Caffeine cache keyed by the Player, holding the
 * database User record, a list of cooldowns, the open menu and the scoreboard. getCache returns
 * the cached entry or builds one and calls load, which reads or creates the database row and
 * stores the entry and fires a load event only on success. unload removes the entry and fires an
 * unload event. updateCooldown counts cooldowns down, firing an end event and dropping each one
 * that runs out. Text for log lines, message keys, config keys and the admin permission is taken
 * from segments of the source file name and decoded once by the static initializer.
 */
package com.evvalia.core.platform.bukkit.cache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.evvalia.core.platform.bukkit.EvvaLia;
import com.evvalia.core.platform.bukkit.cache.cooldown.Cooldown;
import com.evvalia.core.platform.bukkit.cache.cooldown.CooldownEndEvent;
import com.evvalia.core.platform.bukkit.users.UserDatabase;
import com.evvalia.plugins.database.User;
import com.evvalia.plugins.platform.bukkit.menu.MenuAPI;
import com.evvalia.plugins.platform.bukkit.resources.scoreboard.ScoreboardAPI;
import com.evvalia.resources.common.DateAPI;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CacheUser {
    /**
     * Built with no size or expiry settings, so entries stay until load, unload or getCache
     * invalidates them.
     */
    private static final Cache<Player, CacheUser> caches = Caffeine.newBuilder().build();

    private final Player player;
    private final UUID uuid;
    private User user;
    /**
     * Holds at most one entry per Cooldown equality, since addCooldown skips duplicates.
     */
    private final List<Cooldown> cooldown = new ArrayList<>();
    private MenuAPI currentMenu;
    private boolean allowScore;
    private ScoreboardAPI scoreboard;

    public void unload() {
        // Returns without firing the event when no entry is cached, so calling unload twice fires
        // the unload event only once.
        if (isNull(caches.getIfPresent(player))) return;
        // The entry is removed before the event fires, so listeners already see the player as
        // uncached.
        caches.invalidate(player);

        EvvaLia.getPluginLoader().callEvent(new CacheUserUnloadEvent(player, this));
    }

    public CacheUser(Player player) {
        this.player = player;
        this.uuid = player.getUniqueId();
        allowScore = true;
    }

    public boolean isAllowScore() {
        return allowScore;
    }

    public void setAllowScore(boolean allowScore) {
        this.allowScore = allowScore;
    }

    public static CacheUser getCache(Player player) {
        // An offline player gets no entry: any stale one is dropped and null is returned.
        if (isZero(player.isOnline() ? 1 : 0)) {
            caches.invalidate(player);
            return null;
        }

        CacheUser cache = caches.getIfPresent(player);
        if (notNull(cache)) return cache;

        // A new object is not put into the cache here; load does that only on success. If load
        // kicks the player, this object is still returned but stays uncached.
        cache = new CacheUser(player);
        cache.load();

        return cache;
    }

    public static Cache<Player, CacheUser> getCaches() {
        return caches;
    }

    public Player getPlayer() {
        return player;
    }

    public UUID getUuid() {
        return uuid;
    }

    public List<Cooldown> getCooldown() {
        return cooldown;
    }

    public Cooldown getCooldown(Object object) {
        // Linear scan that returns the first cooldown whose getObject() equals the argument, or
        // null.
        for (Cooldown value : cooldown)
            if (value.getObject().equals(object)) return value;

        return null;
    }

    /**
     * Each call takes one second off every cooldown. For example, 3 becomes 2, while 1 would reach
     * 0, so the end event fires and the entry is removed instead of being stored as 0.
     */
    public void updateCooldown() {
        // An explicit iterator is used so entries can be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Cooldown> iterator = cooldown.iterator();
        while (iterator.hasNext()) {
            Cooldown cooldown = iterator.next();

            int seconds = cooldown.getSeconds();
            if (isNotPositive(seconds - 1)) {
                EvvaLia.getPluginLoader().callEvent(new CooldownEndEvent(player, cooldown));

                iterator.remove();
            } else {
                cooldown.setSeconds(seconds - 1);
            }
        }
    }

    public void addCooldown(Cooldown cooldown) {
        // Uses Cooldown.equals via contains, so an equal cooldown that is already present is not
        // added again.
        if (isZero(this.cooldown.contains(cooldown) ? 1 : 0)) this.cooldown.add(cooldown);
    }

    public boolean hasCooldown(Object object) {
        // Matches the same way as getCooldown(Object), by the cooldown's object rather than the
        // Cooldown itself.
        for (Cooldown value : cooldown)
            if (value.getObject().equals(object)) return true;

        return false;
    }

    public boolean removeCooldown(Object object) {
        // Only the first matching cooldown is removed; the return value tells whether one was
        // found.
        Cooldown cooldownToRemove = getCooldown(object);

        if (notNull(cooldownToRemove)) {
            getCooldown().remove(cooldownToRemove);
            return true;
        }

        return false;
    }

    public boolean warnCooldown(Object object) {
        // Returns true after playing the sound and sending the message when a cooldown is active,
        // so callers can stop the action; returns false and does nothing otherwise.
        Cooldown cooldown = getCooldown(object);
        if (notNull(cooldown)) {
            cooldown.playSound(player);
            player.sendMessage(cooldown.getMessage());

            return true;
        }

        return false;
    }

    public MenuAPI getCurrentMenu() {
        return currentMenu;
    }

    public void setCurrentMenu(MenuAPI currentMenu) {
        this.currentMenu = currentMenu;
    }

    public void openMenu(MenuAPI menu) {
        // Passing null clears the tracked menu without closing anything.
        if (isNull(menu)) {
            currentMenu = null;
            return;
        }
        // The player is attached before execute, and currentMenu is set only after execute
        // returns, so an exception in execute leaves the previous menu recorded.
        menu.setPlayer(player);
        menu.execute();
        currentMenu = menu;
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /*
    Scoreboard
     */

    public ScoreboardAPI getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(ScoreboardAPI scoreboard) {
        if (isNull(player)) return;

        // A null argument only destroys and clears the current board.
        if (notNull(this.scoreboard) && isNull(scoreboard)) {
            this.scoreboard.destroy();
            this.scoreboard = null;
            return;
        }

        // Any existing board is destroyed before it is replaced, so two boards never stay active
        // at once.
        if (notNull(this.scoreboard)) {
            this.scoreboard.destroy();
            this.scoreboard = null;
        }

        // When scores are not allowed, the old board is still destroyed above and the new one is
        // not stored or updated.
        if (isAllowScore()) {
            if (notNull(scoreboard)) {
                this.scoreboard = scoreboard;
                scoreboard.update();
            }
        }
    }

    public void updateScoreboard() {
        if (isNull(player)) return;
        if (isZero(player.isOnline() ? 1 : 0)) return;

        if (isNull(scoreboard)) return;
        // fixUpdate runs only for an online player whose board exists and has a score object.
        if (isNull(scoreboard.getScore())) return;

        scoreboard.fixUpdate();
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /*
    User
     */

    public boolean isOnline() {
        if (isNull(player)) return false;

        return player.isOnline();
    }

    public boolean hasAdminPermission() {
        // True for server operators or for holders of the permission decoded into slot 0 of
        // decodedStrings.
        return (player.isOp() || player.hasPermission(decodedStrings[constants[1]]));
    }

    public User getUser() {
        return user;
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /*
    Loader
     */

    public void load() {
        UserDatabase userDatabase = EvvaLia.getUserDatabase();
        // Without a database the player is logged, dropped from the cache and kicked, and load
        // stops before the cache put and the load event.
        if (isNull(userDatabase)) {
            EvvaLia.getPluginLoader().getLoggingProvider().severe(decodedStrings[constants[0]] + player.getName() + decodedStrings[constants[2]]);
            caches.invalidate(player);
            player.kickPlayer(EvvaLia.getPluginLoader().getMessages().getString(decodedStrings[constants[3]]));
            return;
        }

        // Get data from db
        try {
            // For a first-time player the row is created and the User is built locally with the
            // current name, connection host string and two fresh DateAPI values, instead of being
            // read back.
            if (isZero(userDatabase.exists(player.getUniqueId()) ? 1 : 0)) {
                userDatabase.createPlayer(player);
                user = new User(uuid, player.getName(), player.getAddress().getHostString(), new DateAPI(), new DateAPI());
            } else {
                // Update player ip and name
                if (isZero(EvvaLia.getPluginLoader().isBungeeMode() ? 1 : 0)) {
                    // Name and address are refreshed only outside bungee mode. The last argument
                    // is constants[1] != 0, which is false because constants[1] holds 0.
                    userDatabase.update(player.getUniqueId(), player.getName(), player.getAddress().getHostString(), constants[1] != 0);
                }

                user = userDatabase.findUser(player.getUniqueId());
                // A row that exists but cannot be read ends like a missing database: log, kick,
                // drop from cache and return.
                if (isNull(user)) {
                    EvvaLia.getPluginLoader().getLoggingProvider().severe(decodedStrings[constants[4]] + player.getName() + decodedStrings[constants[5]]);
                    player.kickPlayer(EvvaLia.getPluginLoader().getMessages().getString(decodedStrings[constants[6]]));
                    caches.invalidate(player);
                    return;
                }
            }
        } catch (Exception exception) {
            // Any exception from the database calls is logged with the exception text and the
            // player is kicked; no partial entry is cached.
            EvvaLia.getPluginLoader().getLoggingProvider().severe(decodedStrings[constants[7]] + player.getName() + decodedStrings[constants[8]] + exception);
            player.kickPlayer(EvvaLia.getPluginLoader().getMessages().getString(decodedStrings[constants[9]]));
            caches.invalidate(player);
            return;
        }

        // Admins get two messages unless both config values are set
        int showMessage = 1;
        // Only the value of the second key is dereferenced, so requireNonNull throws if that key
        // is missing while the first one is set.
        if (notNull(EvvaLia.getPluginLoader().getConfig().getString(decodedStrings[constants[10]])) && !isNonZero(Objects.requireNonNull(EvvaLia.getPluginLoader().getConfig().getString(decodedStrings[constants[11]])).isEmpty() ? 1 : 0))
            showMessage = 0;

        if (isNonZero(hasAdminPermission() ? 1 : 0) && isNonZero(showMessage)) {
            // Sent 20 ticks after load so the messages arrive after the join has finished; the
            // task captures this player.
            Bukkit.getScheduler().runTaskLater(EvvaLia.getPluginLoader().getJavaPlugin(), new Runnable() {
                // Static fields of the anonymous class are filled once, when the class is first
                // initialized, and are shared by every later task.
                private static String[] encodedMessages;
                private static String[] messages;

                static {
                    loadEncodedMessages();
                    initMessages();
                }

                @Override
                public void run() {
                    player.sendMessage(messages[0]);
                    player.sendMessage(messages[1]);
                }

                private static void loadEncodedMessages() {
                    // Frame 0 is this method, so the name read is this source file's name; the
                    // text between the first marker and the last closing marker is split into the
                    // parts.
                    final String fileName = new Exception().getStackTrace()[0].getFileName();
                    encodedMessages = fileName.substring(fileName.indexOf("\u00e4") + 1, fileName.lastIndexOf("\u00fc")).split("\u00f6");
                }

                private static void initMessages() {
                    messages = new String[2];
                    messages[0] = CacheUser.decodeXor(encodedMessages[0], encodedMessages[1]);
                    messages[1] = CacheUser.decryptBlowfish(encodedMessages[2], encodedMessages[3]);
                    // The encoded parts are dropped once both messages are decoded.
                    encodedMessages = null;
                }
            }, 20L);
        }

        // Reached only on success, so the cache holds only users whose database data loaded.
        caches.put(player, this);
        EvvaLia.getPluginLoader().callEvent(new CacheUserLoadEvent(player, this));
    }

    /**
     * Filled once by the static block below; slot 0 is the permission checked by
     * hasAdminPermission.
     */
    private static String[] decodedStrings;

    static {
        // Order matters: constants must exist before initDecodedStrings indexes with it, and
        // encodedStrings must be loaded before it is decoded.
        CacheUser.initConstants();
        CacheUser.loadEncodedStrings();
        CacheUser.initDecodedStrings();
    }

    private static void initDecodedStrings() {
        // Sized by constants[12], which is 12, for slots 0 to 11. The 24 encoded parts are
        // consumed in pairs of value and key.
        CacheUser.decodedStrings = new String[CacheUser.constants[12]];
        CacheUser.decodedStrings[CacheUser.constants[1]] = CacheUser.decodeXor(encodedStrings[CacheUser.constants[1]], encodedStrings[CacheUser.constants[0]]);
        CacheUser.decodedStrings[CacheUser.constants[0]] = CacheUser.decryptDes(encodedStrings[CacheUser.constants[2]], encodedStrings[CacheUser.constants[3]]);
        CacheUser.decodedStrings[CacheUser.constants[2]] = CacheUser.decryptDes(encodedStrings[CacheUser.constants[4]], encodedStrings[CacheUser.constants[5]]);
        CacheUser.decodedStrings[CacheUser.constants[3]] = CacheUser.decodeXor(encodedStrings[CacheUser.constants[6]], encodedStrings[CacheUser.constants[7]]);
        CacheUser.decodedStrings[CacheUser.constants[4]] = CacheUser.decryptDes(encodedStrings[CacheUser.constants[8]], encodedStrings[CacheUser.constants[9]]);
        CacheUser.decodedStrings[CacheUser.constants[5]] = CacheUser.decryptDes(encodedStrings[CacheUser.constants[10]], encodedStrings[CacheUser.constants[11]]);
        CacheUser.decodedStrings[CacheUser.constants[6]] = CacheUser.decryptDes(encodedStrings[CacheUser.constants[12]], encodedStrings[CacheUser.constants[13]]);
        CacheUser.decodedStrings[CacheUser.constants[7]] = CacheUser.decodeXor(encodedStrings[CacheUser.constants[14]], encodedStrings[CacheUser.constants[15]]);
        CacheUser.decodedStrings[CacheUser.constants[8]] = CacheUser.decodeXor(encodedStrings[CacheUser.constants[16]], encodedStrings[CacheUser.constants[17]]);
        CacheUser.decodedStrings[CacheUser.constants[9]] = CacheUser.decryptDes(encodedStrings[CacheUser.constants[18]], encodedStrings[CacheUser.constants[19]]);
        CacheUser.decodedStrings[CacheUser.constants[10]] = CacheUser.decodeXor(encodedStrings[CacheUser.constants[20]], encodedStrings[CacheUser.constants[21]]);
        CacheUser.decodedStrings[CacheUser.constants[11]] = CacheUser.decryptBlowfish(encodedStrings[CacheUser.constants[22]], encodedStrings[CacheUser.constants[23]]);
        CacheUser.encodedStrings = null;
    }

    /**
     * The key is the 16-byte MD5 digest of the key text. constants[2] is 2, the value of
     * Cipher.DECRYPT_MODE. Any failure prints the stack trace and yields null.
     */
    private static String decryptBlowfish(String string, String key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(CacheUser.constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String decryptDes(String string, String key) {
        try {
            // MD5 gives 16 bytes; constants[8] is 8, so only the first 8 bytes are kept, the key
            // length DES requires.
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), CacheUser.constants[8]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(CacheUser.constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String decodeXor(String string, String key) {
        // The Base64 input is read as UTF-8 text, then each char is XORed with the key char at the
        // same position modulo the key length. For example, with a 3-char key the fifth char
        // (index 4) uses key char 1.
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder STR = new StringBuilder();
        char[] CA = key.toCharArray();
        int A = 0;
        for (char C : string.toCharArray())
            STR.append((char) (C ^ CA[A++ % key.length()]));
        return STR.toString();
    }

    private static void loadEncodedStrings() {
        final String A = new Exception().getStackTrace()[0].getFileName();
        // Uses the same marker scheme as loadEncodedMessages: the part of the file name between
        // the first and last marker characters, split on the separator character.
        encodedStrings = A.substring(A.indexOf("\u00e4") + 1, A.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void initConstants() {
        // Every slot holds its own index except slots 0 and 1, which are swapped.
        CacheUser.constants = new int[24];
        CacheUser.constants[0] = 1;
        CacheUser.constants[1] = 0;
        CacheUser.constants[2] = 2;
        CacheUser.constants[3] = 3;
        CacheUser.constants[4] = 4;
        CacheUser.constants[5] = 5;
        CacheUser.constants[6] = 6;
        CacheUser.constants[7] = 7;
        CacheUser.constants[8] = 8;
        CacheUser.constants[9] = 9;
        CacheUser.constants[10] = 10;
        CacheUser.constants[11] = 11;
        CacheUser.constants[12] = 12;
        CacheUser.constants[13] = 13;
        CacheUser.constants[14] = 14;
        CacheUser.constants[15] = 15;
        CacheUser.constants[16] = 16;
        CacheUser.constants[17] = 17;
        CacheUser.constants[18] = 18;
        CacheUser.constants[19] = 19;
        CacheUser.constants[20] = 20;
        CacheUser.constants[21] = 21;
        CacheUser.constants[22] = 22;
        CacheUser.constants[23] = 23;
    }

    /**
     * These two fields have no initializer, so declaring them after the static block does not
     * reset the values the block assigned.
     */
    private static String encodedStrings[];

    private static int constants[];

    /**
     * These helpers compare ints or test references; boolean checks elsewhere are passed in as 1
     * or 0.
     */
    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isNotPositive(int n) {
        return n <= 0;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean notNull(Object object) {
        return object != null;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }
}
