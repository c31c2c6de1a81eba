package com.evvalia.plugins.platform.bukkit.command;

import com.evvalia.core.platform.bukkit.cache.CacheUser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wrapper around a {@link CommandSender} that delegates the {@link CommandSender} methods to it.
 * </p>
 * It adds the following:
 * </p>
 * - {@link #sendMessage(String[])} which sends every String of an array as a message
 * </p>
 * - {@link #getPlayer()} which returns the wrapped sender as a {@link Player} or null
 * </p>
 * - {@link #getCacheUser()}/{@link #getProfile()} which return the cache of the player
 * </p>
 * - {@link #chat(String)} which depending on {@link #isPlayer()} will either chat as the player, or dispatch the command
 * </p>
 * Messages sent to a sender that is not a player are rewritten before they are sent.
 *
 * @see com.evvalia.core.platform.bukkit.cache.CacheUser
 */
@SuppressWarnings("ConstantConditions")
public class BukkitSender implements CommandSender {
    /**
     * Wrapped sender that every CommandSender call is forwarded to. It is fixed at construction
     * and never replaced.
     */
    @NotNull private final CommandSender commandSender;

    static {
        // Order matters. constants is indexed by both later steps, and initLookupStrings reads
        // encodedParts. Each constants[i] below evaluates to i.
        initConstants();
        initEncodedParts();
        initLookupStrings();
    }

    public BukkitSender(@NotNull CommandSender sender) {
        commandSender = sender;
    }

    @Override
    @SuppressWarnings("deprecation")
    @NotNull
    public CommandSender.Spigot spigot() {
        return commandSender.spigot();
    }

    /**
     * This handles simulating a player chat, what this does is if the {@link #isPlayer()} is true
     * then we will simulate them chatting.
     * </p>
     * If the {@link #isPlayer()} is false, the {@param chat} is dispatched as a command by this sender,
     * with its first character removed if it starts with the looked-up prefix.
     *
     * @param chat
     *         the string message to send/dispatch
     */
    public void chat(String chat) {
        // if this is a player
        if(isNonZero(isPlayer() ? 1 : 0)) {
            // simulate chat
            getPlayer().chat(chat);
            return;
        }

        // in the event chat started with the prefix, strip off its first character
        if(isNonZero(chat.startsWith(lookupStrings[6]) ? 1 : 0)) {
            // constants[1] is 1, so only the single leading character is dropped.
            chat = chat.substring(constants[1]);
        }

        // run the command
        Bukkit.getServer().dispatchCommand(this, chat);
    }

    @Override
    public String getName() {
        return commandSender.getName();
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin) {
        return commandSender.addAttachment(plugin);
    }

    /**
     * Key is the 16-byte MD5 digest of secretKey. constants[2] is 2, the value of
     * Cipher.DECRYPT_MODE. Any failure prints the stack trace and yields null.
     */
    private static String decryptBlowfish(String encryptedData, String secretKey) {
        try {
            final MessageDigest sha = MessageDigest.getInstance("MD5");
            final byte[] key = sha.digest(secretKey.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec secretKeySpec = new SecretKeySpec(key, "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isPermissionSet(String permission) {
        return commandSender.isPermissionSet(permission);
    }

    @Override
    public boolean isPermissionSet(Permission permission) {
        return commandSender.isPermissionSet(permission);
    }

    public CommandSender getCommandSender() {
        return commandSender;
    }

    /**
     * Declared without an initializer. Adding "= null" here would wipe the value set by the static
     * block above, because that block runs first.
     */
    private static String[] encodedParts;

    private static void initEncodedParts() {
        // Frame 0 is this method, so this is the source file name of this class. If the class
        // carries no file name, this throws, and class initialization fails.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // Takes the text after the first "ä" up to the last "ü". It is then split on "ö" into
        // pieces that initLookupStrings uses in key/data pairs, 14 pieces in all.
        String encodedPart = fileName.substring(fileName.indexOf("ä") + constants[1], fileName.lastIndexOf("ü"));
        encodedParts = encodedPart.split("ö");
    }

    @Override
    public boolean hasPermission(String permission) {
        // An empty permission string is always granted, and the wrapped sender is not asked.
        if(isNonZero(permission.isEmpty() ? 1 : 0))
            return constants[1] != 0;
        return commandSender.hasPermission(permission);
    }

    @Override
    public boolean hasPermission(Permission permission) {
        return commandSender.hasPermission(permission);
    }

    @Override
    public boolean isOp() {
        return commandSender.isOp();
    }

    @Override
    public void setOp(boolean op) {
        commandSender.setOp(op);
    }

    public Player getPlayer() {
        // Returns null for console and other non-player senders.
        return isNonZero(commandSender instanceof Player ? 1 : 0) ? (Player) commandSender : null;
    }

    private static String[] lookupStrings;

    private static void initLookupStrings() {
        // Seven slots, constants[7] being 7. Each slot is decrypted from one data/key pair of
        // encodedParts.
        lookupStrings = new String[constants[7]];
        lookupStrings[constants[0]] = decryptDes(encodedParts[constants[0]], encodedParts[constants[1]]);
        lookupStrings[constants[1]] = decryptXor(encodedParts[constants[2]], encodedParts[constants[3]]);
        lookupStrings[constants[2]] = decryptBlowfish(encodedParts[constants[4]], encodedParts[constants[5]]);
        lookupStrings[constants[3]] = decryptXor(encodedParts[constants[6]], encodedParts[constants[7]]);
        lookupStrings[constants[4]] = decryptXor(encodedParts[constants[8]], encodedParts[constants[9]]);
        lookupStrings[constants[5]] = decryptDes(encodedParts[constants[10]], encodedParts[constants[11]]);
        lookupStrings[constants[6]] = decryptXor(encodedParts[constants[12]], encodedParts[constants[13]]);
        // The pieces are dropped once decrypted, so this can run only once per class load.
        encodedParts = null;
    }

    @Override
    public Server getServer() {
        return commandSender.getServer();
    }

    /**
     * This is a 1:1 to {@link #getProfile()}
     *
     * @return the sender as a cache, else null if not a player
     */
    public CacheUser getCacheUser() {
        return getProfile();
    }

    /**
     * This returns if the sender is a player or not
     * using instanceof {@link Player}
     *
     * @return false if this is console, else true if it is a player
     */
    public boolean isPlayer() {
        return commandSender instanceof Player;
    }

    /**
     * A 1:1 with sender#addAttachment(Plugin, String, boolean)
     */
    @Override
    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
        return commandSender.addAttachment(plugin, name, value);
    }

    public void sendMessage(@Nullable UUID sender, @NotNull final String... message) {
    }

    /**
     * This sends a plain text message
     */
    @Override
    public void sendMessage(String message) {
        // Only non-player senders get the first two rewrites. The last replace applies to every
        // sender. If decryption failed, lookupStrings holds null and these calls throw.
        if(isZero(commandSender instanceof Player ? 1 : 0)) {
            message = message.replace(lookupStrings[0], lookupStrings[constants[1]]);
            // NFD splits accented characters into a base letter plus combining marks, so the regex
            // on the next line sees them separately.
            message = Normalizer.normalize(message, Normalizer.Form.NFD);
            // replaceAll treats lookupStrings[2] as a regex. The earlier replace calls are
            // literal.
            message = message.replaceAll(lookupStrings[2], lookupStrings[constants[3]]);
        }
        commandSender.sendMessage(message.replace(lookupStrings[4], lookupStrings[5]));
    }

    private static int[] constants;

    private static void initConstants() {
        // Every entry evaluates to its own index. For example, 0x5B ^ 0x5F = 4, and 0x45 ^ 0x42 =
        // 7. Entry 0 is 76 & ~76 = 0.
        constants = new int[14];
        constants[0] = (0x3A ^ 0x4F ^ (0xA ^ 0x33)) & (233 + 169 - 325 + 166 ^ 66 + 78 - 137 + 184 ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x5B ^ 0x5F;
        constants[5] = 0x5F ^ 0x5A;
        constants[6] = 0x54 ^ 0x51 ^ "   ".length();
        constants[7] = 0x45 ^ 0x42;
        constants[8] = 0xC6 ^ 0xB6 ^ (0x26 ^ 0x5E);
        constants[9] = 0x9D ^ 0x94;
        constants[10] = 0x2D ^ 0x54 ^ (0x24 ^ 0x57);
        constants[11] = 14 + 110 - 88 + 139 ^ 123 + 45 - 82 + 78;
        constants[12] = " ".length() ^ (0x70 ^ 0x7D);
        constants[13] = 0x44 ^ 0x2C ^ (0xD0 ^ 0xB5);
    }

    /**
     * This sends an array of messages to the sender.
     * Will call {@link #sendMessage(String)} for each message in the array.
     *
     * @param message
     *         the message array to send
     */
    public void sendMessage(String[] message) {
        // A null array throws. Each element is rewritten separately by sendMessage(String).
        for(String s : message) {
            sendMessage(s);
        }
    }

    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return commandSender.getEffectivePermissions();
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    /**
     * This returns the current cache user of this sender.
     * This returns null if the sender isn't a player
     *
     * @return the cache user for the sender, returns null if {@link #isPlayer()} returns false.
     */
    public CacheUser getProfile() {
        // only a player has a cached user
        return isNonZero(commandSender instanceof Player ? 1 : 0) ? CacheUser.getCache(((Player) commandSender)) : null;
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    @Override
    public void recalculatePermissions() {
        commandSender.recalculatePermissions();
    }

    private static String decryptDes(String encryptedData, String secretKey) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            final byte[] key = digest.digest(secretKey.getBytes(StandardCharsets.UTF_8));
            // DES needs an 8-byte key, constants[8] being 8, so only the first 8 of the 16 MD5
            // bytes are used.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(key, constants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKeySpec);
            final byte[] decodedData = Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decodedData), StandardCharsets.UTF_8);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    @Override
    public void removeAttachment(PermissionAttachment attachment) {
        commandSender.removeAttachment(attachment);
    }

    private static String decryptXor(String encryptedData, String secretKey) {
        // The Base64 bytes are read as UTF-8 before XOR, so the XOR works on chars, not bytes.
        encryptedData = new String(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decryptedData = new StringBuilder();
        char[] key = secretKey.toCharArray();
        int keyIndex = 0;
        char[] charArray;
        for(int length = (charArray = encryptedData.toCharArray()).length, i = 0; isLessThan(i, length); ++i) {
            char c = charArray[i];
            // The key repeats cyclically. With a 3-char key, the character at index 4 uses key[1].
            // An empty key with non-empty data throws ArithmeticException.
            decryptedData.append((char) (c ^ key[keyIndex % key.length]));
            ++keyIndex;
        }
        return String.valueOf(decryptedData);
    }

    /**
     * A 1:1 with sender#addAttachment(Plugin, String, boolean, int)
     */
    @Override
    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value, int ticks) {
        return commandSender.addAttachment(plugin, name, value, ticks);
    }

    public void sendMessage(@Nullable UUID sender, @NotNull final String message) {
    }

    /**
     * A 1:1 with sender#addAttachment(Plugin, int)
     */
    @Override
    public PermissionAttachment addAttachment(Plugin plugin, int ticks) {
        return commandSender.addAttachment(plugin, ticks);
    }

}
