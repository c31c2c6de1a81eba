// Stand-in for Bukkit's UnsafeValues interface; stubs.StandInServer hands one out.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public interface UnsafeValues {

    ItemStack modifyItemStack(ItemStack stack, String arguments);
}
