// Stand-in for Bukkit's enchantments: only the one this code names.
package org.bukkit.enchantments;

public class Enchantment {

    public static final Enchantment ARROW_DAMAGE = new Enchantment("power");

    private final String key;

    private Enchantment(String key) {
        this.key = key;
    }
}
