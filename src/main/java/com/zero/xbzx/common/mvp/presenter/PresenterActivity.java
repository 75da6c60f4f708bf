/*
 * Asks Android for runtime permissions and turns the answer into one callback. requestPermission
 * answers at once when everything is already granted; otherwise it stores the callback and starts
 * the system request. onRequestPermissionsResult later hands that same callback granted or denied.
 * Only one request is pending at a time, because a new one replaces the stored callback.
 */
package com.zero.xbzx.common.mvp.presenter;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.mvp.permission.PermissionUtils;

/** An activity that asks for runtime permissions and answers through a PermissionCallback. */
public abstract class PresenterActivity<V> extends AppCompatActivity {
    /**
     * Marks this class's results among all permission results; it fits in 16 bits, which
     * FragmentActivity requires of permission request codes.
     */
    private static final int PERMISSION_REQUEST = 0x7001;
    /**
     * The callback of the pending request; null when none is pending.
     */
    private PermissionCallback permissionCallback;

    public boolean checkPermission(String... permissions) {
        return PermissionUtils.hasPermissions(this, permissions);
    }

    /**
     * When every permission is already held, the callback runs synchronously and no dialog
     * appears; otherwise any callback still pending is replaced.
     */
    public void requestPermission(String rationale, String[] permissions, PermissionCallback callback) {
        if (checkPermission(permissions)) {
            callback.onGetPermission();
            return;
        }
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with another code belong to other requests; a null callback means nothing is
        // pending here.
        if (requestCode != PERMISSION_REQUEST || permissionCallback == null) {
            return;
        }
        PermissionCallback callback = permissionCallback;
        // Cleared before calling back, so the callback can start a new request without its new
        // callback being wiped afterwards.
        permissionCallback = null;
        // An empty result, as when the request is interrupted, counts as refused.
        if (grantResults.length == 0) {
            callback.onPermissionDenied();
            return;
        }
        // One refused permission is enough for denial; e.g. results [granted, denied] call
        // onPermissionDenied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionDenied();
                return;
            }
        }
        callback.onGetPermission();
    }
}
