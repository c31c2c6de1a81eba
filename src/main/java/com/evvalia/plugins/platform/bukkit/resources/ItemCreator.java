/*
 * Wraps one Bukkit ItemStack in a chainable builder whose constructors start from a material,
 * skin, player, head name or existing stack, and whose setters edit that stack in place. The
 * static initializer fills intConstants, then splits encodedParts out of the class's source file
 * name, then decrypts those parts into decodedStrings. This order is required because each step
 * indexes the array built by the step before it. Most lookups go through intConstants to pick a
 * decoded string, used as a separator, a sentinel or a log prefix. ofMaterialAndData turns a text
 * spec into a builder and falls back to stone whenever parsing fails.
 */
package com.evvalia.plugins.platform.bukkit.resources;

import com.evvalia.core.platform.bukkit.EvvaLia;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;

    public class ItemCreator {

    /**
     * Public and shared by every method, so all builders returned by the chain point at this same
     * stack and edit it in place.
     */
    public ItemStack item;
    /**
     * Read by every other static step and by most methods, so initIntConstants must run before
     * anything else.
     */
    private static int[] intConstants;

    /**
     * Read only by the LMaterial constructor, which runs its null-material check only when this is
     * false.
     */
    private static boolean assertionsOff;

    /**
     * Holds ciphertext and key pairs, and is set to null once initDecodedStrings finishes, so it
     * can't be read after class initialization.
     */
    private static String[] encodedParts;

    /**
     * Decoded strings reached only through intConstants indices; a slot stays null if its
     * decryption failed.
     */
    private static String[] decodedStrings;

    static {
        initIntConstants();
        initEncodedParts();
        initDecodedStrings();

        // Example: with assertions disabled, desiredAssertionStatus gives 0, isZero is true, and
        // (intConstants[0] & 1) is (1 & 1), so assertionsOff is true; with assertions enabled, (0
        // & 1) gives false.
        if (isZero(ItemCreator.class.desiredAssertionStatus() ? 1 : 0)){
            assertionsOff = (intConstants[0] & 1) != 0;
        } else {
            assertionsOff = (intConstants[1] & 1) != 0;
        }
    }

    /**
     * The head is built from the skin by JHead and taken as a plain stack.
     */
    public ItemCreator(JSkin skin) {
        this.item = new JHead(skin).buildHead().toItemStack();

    }

    /**
     * Leaves the item unchanged for a null or empty list. It also returns early when the first
     * line matches a sentinel string, compared by the hash codes of the upper-cased forms, so any
     * line whose upper-cased hash is equal also counts as a match.
     */
    public ItemCreator setLore(List<String> lores) {
        if(isNotNull(lores) && isZero(lores.isEmpty() ? 1 : 0)) {
            // intConstants[1] is 0, so this reads the first line.
            final String s = lores.get(intConstants[1]);
            if (isNonZero(Integer.valueOf(decodedStrings[intConstants[11]].toUpperCase().hashCode())
                .equals(s.toUpperCase().hashCode()) ? 1 : 0)) return this;

            // Replaces the whole lore, unlike addLore, and gives each line a decoded prefix before
            // translating colour codes with the character held in intConstants[12].
            composeMeta((meta) -> {
                meta.setLore(lores.stream()
                        .map(s1 -> String.valueOf(new StringBuilder()
                                .append(decodedStrings[intConstants[13]])
                                .append(s1)))
                        .map(s1 -> ChatColor.translateAlternateColorCodes((char) intConstants[12], s1))
                        .collect(Collectors.toList()));
            });
            return this;
        }
        return this;
    }

    /**
     * Splits the spec on a decoded separator with String.split, which treats the separator as a
     * regex, into a main part (index 0) and a second part (index 1). When the main part matches
     * the head sentinel, the result is a head: an online player's head, else a processed skin,
     * else a plain player head while the second part is at most 32 characters. Longer second parts
     * are passed to the JHead name constructor. Otherwise the main part is a numeric ID or a
     * material name, and the second part is the durability.
     */
    public static ItemCreator ofMaterialAndData(String input) {
        try {
            // A spec without the separator gets a decoded suffix, so the split below is meant to
            // produce a second part.
            if (isZero(input.contains(decodedStrings[intConstants[1]]) ? 1 : 0)) input = String.valueOf(new StringBuilder().append(input).append(decodedStrings[intConstants[0]]));
            final String[] data = input.split(decodedStrings[intConstants[2]]);
            final String mainData = data[intConstants[1]];
            if (isNonZero(Integer.valueOf(decodedStrings[intConstants[3]].toUpperCase().hashCode())
                .equals(mainData.toUpperCase().hashCode()) ? 1 : 0)) {
                if (isLessOrEqual(data[intConstants[0]].length(), intConstants[4])) {
                    if (isNotNull(Bukkit.getPlayer(data[intConstants[0]]))) return new ItemCreator(Objects.requireNonNull(Bukkit.getPlayer(data[intConstants[0]])));
                    final JSkin skin = JSkin.processSkin(data[intConstants[0]]);
                    if (isNotNull(skin)) return new ItemCreator(skin);
                    return new ItemCreator(LMaterial.PLAYER_HEAD); 
                }
                return new ItemCreator(data[intConstants[0]]);
            }
            // A main part that parses as an int selects the numeric-ID lookup below; any other
            // text goes to the lookup by material name.
            boolean isMiniID = false;
            try {
                Integer.parseInt(data[intConstants[1]]);
                isMiniID = true;
            } catch (NumberFormatException ignored) {
            }

            // Elements from split are never null, so this always parses the second part;
            // non-numeric text throws NumberFormatException, which the outer catch turns into a
            // logged stone item.
            final int durability = isNotNull(data[intConstants[0]]) ? Integer.parseInt(data[intConstants[0]]) : intConstants[1];
            final ItemCreator itemCreator = isNonZero(isMiniID ? 1 : 0) ? new ItemCreator(getMaterial(
                    Integer.parseInt(data[intConstants[1]]))) : MaterialHelper.buildByMaterialName(data[intConstants[1]]);
            // An unknown material name logs the name and gives stone instead of returning null.
            if (isNull(itemCreator)) {
                EvvaLia.getPluginLoader().getLoggingProvider().severe(String.valueOf(new StringBuilder()
                        .append(decodedStrings[intConstants[5]])
                        .append(data[intConstants[1]])));
                return new ItemCreator(Material.STONE);
            }
            // Only a positive value is applied, so 0 or a negative number keeps the stack's
            // default durability.
            if (isPositive(durability)) itemCreator.setDurability((short) durability);
            return itemCreator;
        } catch (Exception ex) {
            EvvaLia.getPluginLoader().getLoggingProvider().severe(String.valueOf(new StringBuilder()
                    .append(decodedStrings[intConstants[6]])
                    .append(input)
                    .append(decodedStrings[intConstants[7]])));
            return new ItemCreator(Material.STONE);
        }
    }


    /**
     * The meta is read, edited, then written back with setItemMeta; without that write-back the
     * edits would not reach the stack.
     */
    public ItemCreator composeMeta(Consumer<ItemMeta> i) {
        final ItemMeta meta = item.getItemMeta();
        i.accept(meta);
        item.setItemMeta(meta);
        return this;
    }

    /**
     * Runs the consumer directly on the live stack, with no meta copy involved.
     */
    public ItemCreator compose(Consumer<ItemStack> i) {
        i.accept(item);
        return this;
    }

    /**
     * data is cast to short, so values outside the short range wrap around.
     */
    public ItemCreator(Material material, int amount, int data) {
        this.item = new ItemStack(material, amount, (short) data);
    }
    public ItemCreator setAmount(int i) {
        compose((item) -> item.setAmount(i));
        return this;
    }

    /**
     * Builds a player head and sets its owner from the player's name.
     */
    public ItemCreator(Player player) {
        this.item = LMaterial.PLAYER_HEAD.parseItem();
        final SkullMeta skullMeta = (SkullMeta) item.getItemMeta();
        skullMeta.setOwner(player.getName());
        this.item.setItemMeta(skullMeta);
    }

    /**
     * The cast throws ClassCastException when the current item's meta is not SkullMeta.
     */
    public ItemCreator setSkullOwner(String name) {
        this.composeMeta(meta -> {
            final SkullMeta sm = (SkullMeta) meta;
            sm.setOwner(name);
        });
        return this;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }


    private static boolean isGreaterOrEqual(int a, int b) {
        return a >= b;
    }

    /**
     * Does nothing when flag is false; otherwise it behaves like the no-argument addGlow.
     */
    public ItemCreator addGlow( boolean flag) {
        if (isZero(flag ? 1 : 0)) return this;
        compose(i -> i.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, intConstants[0]));
        composeMeta(i -> i.addItemFlags(ItemFlag.HIDE_ENCHANTS));
        return this;
    }


    /**
     * addUnsafeEnchantments applies the levels without Bukkit's level or item-type limits.
     */
    public ItemCreator addEnchantments(HashMap<Enchantment, Integer> map) {
        compose(i -> i.addUnsafeEnchantments(map));
        return this;
    }

    /**
     * Never returns null: a failed match and a thrown exception both log the input, each with its
     * own decoded prefix, and give stone.
     */
    public static Material getMaterial(Object item) {
        try {
            final Material mat = MaterialHelper.matchMaterial(item);
            if (!isNull(mat)) return mat;

            EvvaLia.getPluginLoader().getLoggingProvider()
                .severe(String.valueOf(new StringBuilder().append(decodedStrings[intConstants[8]])
                    .append(item.toString())));
            return Material.STONE;
        } catch (Exception exception) {
            EvvaLia.getPluginLoader().getLoggingProvider().severe(String.valueOf(new StringBuilder().append(decodedStrings[intConstants[9]])
                    .append(item.toString())));
            return Material.STONE;
        }
    }
    /**
     * A null name, or one matching the sentinel by upper-cased hash code, leaves the display name
     * unchanged; otherwise colour codes are translated.
     */
    public ItemCreator setName(String name) {
        if (isNull(name) || isNonZero(Integer.valueOf(decodedStrings[intConstants[10]].toUpperCase().hashCode())
                .equals(name.toUpperCase().hashCode()) ? 1 : 0)) return this;
        composeMeta(meta -> meta.setDisplayName(ChatColor.translateAlternateColorCodes((char) intConstants[12], name)));
        return this;
    }

    /**
     * Reads the count from the shared stack, so it reflects every earlier setAmount or compose.
     */
    public int getAmount() {
        return toItemStack().getAmount();
    }

    /**
     * Appends the raw lines to any existing lore, creating a list when the meta has none, with no
     * prefix or colour translation, unlike setLore.
     */
    public ItemCreator addLore(String... lines) {
        this.composeMeta(meta -> {
            List<String> strings = meta.getLore();
            if (strings == null) {
                strings = new ArrayList<>();
            }
            strings.addAll(Arrays.asList(lines));
            meta.setLore(strings);
        });
        return this;
    }

    /**
     * Each slot decrypts one encodedParts pair, a ciphertext and its key, with one of three
     * routines; the last two slots use keys written inline. encodedParts is dropped at the end.
     */
    private static void initDecodedStrings() /*Static strings init*/ {
        decodedStrings = new String[intConstants[14]];
        decodedStrings[intConstants[1]] = decryptBlowfish(encodedParts[intConstants[1]], encodedParts[intConstants[0]]);
        decodedStrings[intConstants[0]] = decryptDes(encodedParts[intConstants[2]], encodedParts[intConstants[3]]);
        decodedStrings[intConstants[2]] = decryptBlowfish(encodedParts[intConstants[5]], encodedParts[intConstants[6]]);
        decodedStrings[intConstants[3]] = decryptXor(encodedParts[intConstants[7]], encodedParts[intConstants[8]]);
        decodedStrings[intConstants[5]] = decryptBlowfish(encodedParts[intConstants[9]], encodedParts[intConstants[10]]);
        decodedStrings[intConstants[6]] = decryptBlowfish(encodedParts[intConstants[11]], encodedParts[intConstants[13]]);
        decodedStrings[intConstants[7]] = decryptBlowfish(encodedParts[intConstants[14]], encodedParts[intConstants[15]]);
        decodedStrings[intConstants[8]] = decryptBlowfish(encodedParts[intConstants[16]], encodedParts[intConstants[17]]);
        decodedStrings[intConstants[9]] = decryptBlowfish(encodedParts[intConstants[18]], encodedParts[intConstants[19]]);
        decodedStrings[intConstants[10]] = decryptDes(encodedParts[intConstants[20]], encodedParts[intConstants[21]]);
        decodedStrings[intConstants[11]] = decryptDes(encodedParts[intConstants[22]], "Jbsfr");
        decodedStrings[intConstants[13]] = decryptDes("vlMgsAM14ss=", "rcPAX");

        encodedParts = null;
    }


    public ItemCreator setItemStack(ItemStack stack) {
        this.item = stack;
        return this;
    }

    /**
     * Registers a new listener on each call, and none are ever unregistered. The listener reads
     * the item field when an event fires, so after setItemStack it matches the new stack. Events
     * whose held item isSimilar to that stack are passed to the consumer.
     */
    public ItemCreator setClickListener(JavaPlugin plugin, Consumer<PlayerInteractEvent> listener) {
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onInteract(PlayerInteractEvent e) {
                if (isNonZero(e.hasItem() ? 1 : 0)) { if (isNonZero(e.getItem().isSimilar(item) ? 1 : 0)) {
                    listener.accept(e);
                }}
            }
        }, plugin);
        return this;
    }

    /**
     * Base64-decodes the text as UTF-8, then XORs each char with the key's chars in turn, starting
     * at index intConstants[1], which is 0, and wrapping with modulo.
     */
    private static String decryptXor(String string, String key) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder output = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int x = intConstants[1];
        for (char c : string.toCharArray()) {
            output.append((char) (c ^ keyChars[x++ % keyChars.length]));
        }
        return String.valueOf(output);
    }

    /**
     * The head is built from a name through JHead.
     */
    public ItemCreator(String sName) {
        this.item = new JHead(sName).buildHead().toItemStack();
    }

    public ItemCreator addEnchantment(Enchantment object, int level) {
        compose(i -> i.addUnsafeEnchantment(object, level));
        return this;
    }

    public ItemCreator setDurability(int durability) {
        compose(i -> i.setDurability((short) durability));
        return this;
    }

    public ItemCreator addItemFlag(ItemFlag... flags) {
        composeMeta(meta -> meta.addItemFlags(flags));
        return this;
    }

    private static boolean isLessOrEqual(int a, int b) {
        return a <= b;
    }

    /**
     * Throws AssertionError for an unparsable material only when assertions are enabled, as set up
     * for assertionsOff. A data value of 1 or more becomes the durability, so data 0 keeps the
     * default.
     */
    public ItemCreator(LMaterial lMaterial) {
        if (isZero(assertionsOff ? 1 : 0) && isNull(lMaterial.parseMaterial())) {
            throw new AssertionError();
        }
        this.item = new ItemStack(lMaterial.parseMaterial());
        if (isGreaterOrEqual(lMaterial.getData(), intConstants[0])) {
            setDurability(lMaterial.getData());
        }
    }

    /**
     * Index 1 is 0 because its expression is multiplied by zero; index 0 is 1.
     */
    private static void initIntConstants() /*Integer constants used as indices and values*/ {
        intConstants = new int[23];
        intConstants[0] = 1;
        intConstants[1] = (0 * (0x3a ^ 0x64) & ~(0x2c ^ 0x72)) ;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 32;
        intConstants[5] = 4;
        intConstants[6] = 0xc6 ^ 0xc3;
        intConstants[7] = 0x2f ^ 0x29;
        intConstants[8] = 0xa ^ 0x4a ^ (0xcf ^ 0x88);
        intConstants[9] = 8;
        intConstants[10] = 9;
        intConstants[11] = 0x58 ^ 0x52;
        intConstants[12] = 0x3d ^ 0x1b;
        intConstants[13] = 0x35 ^ 0x3e;
        intConstants[14] = 12;
        intConstants[15] = 0x5f ^ 0x52;
        intConstants[16] = 0x61 ^ 0x74 ^ (0xae ^ 0xb5);
        intConstants[17] = 172 + 49 - 159 + 119 ^ 84 + 168 - 220 + 154;
        intConstants[18] = 16;
        intConstants[19] = 17;
        intConstants[20] = 0xc ^ 0x6b ^ (0x5f ^ 0x2a);
        intConstants[21] = 0x19 ^ 0x74 ^ (0x17 ^ 0x69);
        intConstants[22] = 0x67 ^ 0x73;
    }

    /**
     * Frame 0 of a new exception's stack trace is this method, so its file name is this class's
     * source file. The parts lie between the first "ä" and the last "ü", split on "ö". If those
     * markers are missing, substring throws and class initialization fails.
     */
    private static void initEncodedParts() /*Reads the encoded parts embedded in this class's source file name*/ {
        String s = new Exception().getStackTrace()[intConstants[1]].getFileName();
        encodedParts = s.substring(s.indexOf("ä") + intConstants[0],
                s.lastIndexOf("ü")).split("ö");
    }

    public ItemCreator(ItemStack item) {
        this.item = item;
    }

    public ItemStack toItemStack() {
        return this.item;
    }

    private static boolean isPositive(int a) {
        return a > 0;
    }

    private static boolean isZero(int a) {
        return a == 0;
    }

    /**
     * The DES key is the MD5 digest of the key text cut to intConstants[9], that is 8 bytes, with
     * the provider's default mode and padding. Any failure prints the stack trace and returns
     * null.
     */
    private static String decryptDes(String text, String key) {
        try {
            final SecretKeySpec sks = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").
                    digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[9]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, sks);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the live stack, the same reference as toItemStack and getItem, not a copy.
     */
    public ItemStack build() {
        return this.item;
    }

    /**
     * Adds the ARROW_DAMAGE enchantment at level 1 and hides enchantments, so the item shows the
     * glint with no enchantment listed.
     */
    public ItemCreator addGlow() {
        compose(item -> item.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, intConstants[0]));
        composeMeta(i -> i.addItemFlags(ItemFlag.HIDE_ENCHANTS));
        return this;
    }


    public ItemCreator(Material material) {
        this.item = new ItemStack(material);
    }

    /**
     * Unlike decryptDes, this uses the full 16-byte MD5 digest as the Blowfish key; failures print
     * the stack trace and return null.
     */
    private static String decryptBlowfish(String text, String key) {
        try {
            final SecretKeySpec sks = new SecretKeySpec(MessageDigest.getInstance("MD5").
                    digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, sks);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }



    private static boolean isNull(Object player) {
        return player == null;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }


    /**
     * Arrays.asList wraps the array in a fixed-size list backed by it, then passes it to the list
     * overload with the same sentinel and prefix rules.
     */
    public ItemCreator setLore(String... lores) {
        return setLore(Arrays.asList(lores));
    }


    public ItemStack getItem() {
        return this.item;
    }



}
