/*
 * Answers whether WeChat or QQ is on the device. WeChat is asked through its SDK's API object,
 * made with the configured app id; QQ by looking up its package in the package manager.
 * getInstance returns a fresh stateless object on every call.
 */
package com.zero.xbzx.common.share;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zero.xbzx.config.AppConfig;

/** Whether the apps a share goes to are installed: WeChat (as its SDK sees it) and QQ. */
public class ShareManager {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private ShareManager() {
    }

    public static ShareManager getInstance(Context context) {
        return new ShareManager();
    }

    public boolean isWeChatInstalled(Context context) {
        // A new API object is built on every call; the third argument turns on the SDK's signature
        // check.
        return WXAPIFactory.createWXAPI(context, AppConfig.getWxAppId(), true).isWXAppInstalled();
    }

    public boolean isQqInstalled(Context context) {
        try {
            // Any failure to find the package, including one hidden by the platform's package
            // visibility rules, reads as not installed.
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
