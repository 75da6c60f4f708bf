/*
 * The two outcomes PresenterActivity reports for a permission request: every permission granted,
 * or at least one refused.
 */
package com.zero.xbzx.common.mvp.permission;

public interface PermissionCallback {
    void onGetPermission();

    void onPermissionDenied();
}
