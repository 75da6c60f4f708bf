/*
 * Answers whether a user is logged in by asking LoginSettings.
 */
package com.zero.xbzx.common.utils;

import com.zero.xbzx.module.account.LoginSettings;

/** Small checks on the app's state. */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static boolean isLoggedIn() {
        return LoginSettings.isLogin();
    }
}
