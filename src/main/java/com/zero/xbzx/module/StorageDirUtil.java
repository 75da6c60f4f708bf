/*
 * Gives the files folder inside the app's cache directory; getCacheDir only names it, so
 * createCacheDir must run before files are written there.
 */
package com.zero.xbzx.module;

import com.zero.xbzx.App;

import java.io.File;

/** The app's cache folder for files made on the way (a cropped picture). */
public final class StorageDirUtil {
    private StorageDirUtil() {
    }

    public static File getCacheDir() {
        return new File(App.getInstance().getContext().getCacheDir(), "files");
    }

    public static void createCacheDir() {
        getCacheDir().mkdirs();
    }
}
