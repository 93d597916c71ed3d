/*
 * Wraps one permission string. Equality and hash code depend only on that string, null included,
 * so two items with the same permission count as one in sets and maps.
 */
package com.cyroza.ecmall.gpermission;

import android.text.TextUtils;

/**
 * One Android permission asked through GomePermissionManager.Builder.
 */
public class PermissionItem {
    public String permission;

    public PermissionItem(String permission) {
        this.permission = permission;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PermissionItem && TextUtils.equals(permission, ((PermissionItem) obj).permission);
    }

    @Override
    public int hashCode() {
        return permission == null ? 0 : permission.hashCode();
    }
}
