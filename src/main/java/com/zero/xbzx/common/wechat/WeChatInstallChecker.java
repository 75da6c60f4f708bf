/*
 * Asks the WeChat OpenSDK whether the WeChat client is installed, building a fresh IWXAPI with the
 * app's WeChat id on every query. getInstance and create each return a new checker that holds only
 * the application context, so no activity is kept alive by it.
 */
package com.zero.xbzx.common.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zero.xbzx.config.AppConfig;

/** Whether the WeChat client is installed, as the WeChat OpenSDK sees it. */
public class WeChatInstallChecker {
    private final Context context;

    private WeChatInstallChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WeChatInstallChecker getInstance(Context context) {
        return new WeChatInstallChecker(context);
    }

    public static WeChatInstallChecker create(Context context) {
        return getInstance(context);
    }

    public boolean isWeChatInstalled(Context context) {
        // The true argument asks the SDK to check the app's signature. The answer comes from the
        // client found on the device, so it can change between calls.
        return WXAPIFactory.createWXAPI(this.context, AppConfig.getWxAppId(), true).isWXAppInstalled();
    }

    public boolean isInstalled(Context context) {
        return isWeChatInstalled(context);
    }
}
