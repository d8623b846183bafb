// Stand-in for the com.yk.silent.permission library (not served by the package registry here), written from the app's calls.
package com.yk.silent.permission.model;

/**
 * One permission to ask for: the Android permission string and the name shown to the user (the
 * dialog shows no icon).
 */
public class PermissionItem {

    private final String mPermission;
    private final String mPermissionName;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        mPermission = permission;
        mPermissionName = permissionName;
    }

    public String getPermission() {
        return mPermission;
    }

    public String getPermissionName() {
        return mPermissionName;
    }
}
