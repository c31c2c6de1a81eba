// Stand-in for Bukkit's PermissibleBase: operator status plus attachments decide each permission.
package org.bukkit.permissions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public class PermissibleBase {

    private final List<PermissionAttachment> attachments = new ArrayList<>();
    private final Map<String, Boolean> effective = new LinkedHashMap<>();
    private boolean op;

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isPermissionSet(String name) {
        return effective.containsKey(name.toLowerCase());
    }

    public boolean isPermissionSet(Permission permission) {
        return isPermissionSet(permission.getName());
    }

    public boolean hasPermission(String name) {
        return effective.getOrDefault(name.toLowerCase(), op);
    }

    public boolean hasPermission(Permission permission) {
        return hasPermission(permission.getName());
    }

    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment(plugin);
        // Nothing is recalculated here or when the attachment is changed later; Bukkit
        // recalculates in both cases, so call recalculatePermissions before new values count.
        attachments.add(attachment);
        return attachment;
    }

    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
        PermissionAttachment attachment = addAttachment(plugin);
        attachment.setPermission(name, value);
        recalculatePermissions();
        return attachment;
    }

    /** The stand-in runs no clock, so an attachment given for some ticks stays. */
    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value, int ticks) {
        return addAttachment(plugin, name, value);
    }

    public PermissionAttachment addAttachment(Plugin plugin, int ticks) {
        return addAttachment(plugin);
    }

    public void removeAttachment(PermissionAttachment attachment) {
        // An attachment not held is ignored here; Bukkit throws IllegalArgumentException.
        attachments.remove(attachment);
        recalculatePermissions();
    }

    public void recalculatePermissions() {
        effective.clear();
        attachments.forEach(attachment -> effective.putAll(attachment.getPermissions()));
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> infos = new LinkedHashSet<>();
        effective.forEach((name, value) -> infos.add(new PermissionAttachmentInfo(name, value)));
        return infos;
    }
}
