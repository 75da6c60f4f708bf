package com.zero.xbzx.ui.chatview.keyboard.utils;

import android.os.Environment;

/** Checks on the device's storage. */
public final class FileHelper {
    private FileHelper() {
    }

    /** Whether external storage is mounted and writable. */
    public static boolean isSdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
