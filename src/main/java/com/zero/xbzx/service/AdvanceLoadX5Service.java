/*
 * Background service that starts X5 web-kernel initialization through QbSdk as soon as it is
 * created; it accepts no binding.
 */
package com.zero.xbzx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.QbSdk;
import com.zero.xbzx.MainApp;

import java.util.HashMap;

/**
 * X5预加载服务
 */
public class AdvanceLoadX5Service extends Service {
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * When the view initialization finishes, the result flag is stored in the static
     * MainApp.landVideo.
     */
    QbSdk.PreInitCallback initCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean arg0) {
            MainApp.landVideo = arg0;
            // x5內核初始化完成的回调，为true表示x5內核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
        }

        @Override
        public void onCoreInitFinished() {

        }
    };

    private void initX5() {
        // These TBS settings are applied before initX5Environment is called, so they are in place
        // for the initialization.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // x5内核初始化接口
        QbSdk.initX5Environment(this.getApplicationContext(), initCallback);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        initX5();
    }
}
