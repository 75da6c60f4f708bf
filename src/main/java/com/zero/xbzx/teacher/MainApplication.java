/*
 * Application subclass that registers the app initializer with AppConfig in a static block.
 */
package com.zero.xbzx.teacher;

import com.zero.xbzx.MainApp;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.e.AppInitializer;

public class MainApplication extends MainApp {

    //静态代码块必须在App初始化之前执行
    static {
        AppConfig.setAppInitializer(new AppInitializer());
    }
}
