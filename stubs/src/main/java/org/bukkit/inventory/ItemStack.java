// Stand-in for a Bukkit item stack: material, amount, damage, meta and enchantments.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import stubs.StandInItemMeta;
import stubs.StandInSkullMeta;

public class ItemStack {

    private final Material type;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
        this.meta = type == Material.PLAYER_HEAD || type == Material.SKULL_ITEM ? new StandInSkullMeta() : new StandInItemMeta();
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    /** A copy: changes count once handed back through setItemMeta. */
    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // Always true here; Bukkit returns false for meta unfit for the material and clears it on
        // null.
        this.meta = itemMeta.clone();
        return true;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public void addUnsafeEnchantments(Map<Enchantment, Integer> map) {
        enchantments.putAll(map);
    }

    /** Same material, damage, meta and enchantments; the amount may differ. */
    public boolean isSimilar(ItemStack other) {
        // Of the meta only name and lore are compared; Bukkit compares it whole, flags and skull
        // owner included.
        return other != null && type == other.type && durability == other.durability
                && java.util.Objects.equals(meta.getDisplayName(), other.meta.getDisplayName())
                && java.util.Objects.equals(meta.getLore(), other.meta.getLore()) && enchantments.equals(other.enchantments);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + "}";
    }
}
