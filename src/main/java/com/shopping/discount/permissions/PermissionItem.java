/*
 * Immutable pair of a manifest permission string and the display name that HiPermission lists in
 * its explanation dialog.
 */
package com.shopping.discount.permissions;

/**
 * 描述: 一项权限及其显示名称
 */
public class PermissionItem {

    private final String permission;
    private final String name;

    public PermissionItem(String permission, String name) {
        this.permission = permission;
        this.name = name;
    }

    public String getPermission() {
        return permission;
    }

    public String getName() {
        return name;
    }
}
