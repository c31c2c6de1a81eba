// Stand-in for Bukkit's SkullMeta interface: the meta of a player head; stubs.StandInSkullMeta is behind it.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {

    boolean setOwner(String owner);

    @Override
    SkullMeta clone();
}
