// Stand-in for the com.yk.silent.permission library (not served by the package registry here), written from the app's calls.
package com.yk.silent.permission.impl;

/**
 * Results of HiPermission.checkMutiPermission. position is the permission's index in the list
 * given to HiPermission.permissions.
 */
public interface PermissionCallback {

    /** The user closed the explanation dialog without asking for the permissions. */
    void onClose();

    /** Every permission of the list is granted. */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
