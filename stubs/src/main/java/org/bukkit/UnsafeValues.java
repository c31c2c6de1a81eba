// Stand-in for Bukkit's UnsafeValues: item data given as text is kept on the item.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class UnsafeValues {

    public ItemStack modifyItemStack(ItemStack stack, String arguments) {
        stack.setData(arguments);
        return stack;
    }
}
