/*
 * Checks under the external storage root whether a camera folder exists, under either of two
 * capitalisations. On a file system that ignores case, both checks give the same answer.
 */
package com.zero.xbzx.common.utils;

import android.os.Environment;

import java.io.File;

/** Where the phone keeps its camera's pictures. */
public final class StorageUtils {
    private StorageUtils() {
    }

    /** Whether the pictures folder is DCIM/Camera. */
    public static boolean isCameraDir() {
        // isDirectory is false both when the path is missing and when it is a plain file.
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").isDirectory();
    }

    /** Whether it is DCIM/camera, as some phones name it. */
    public static boolean isCameraDirOther() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/camera").isDirectory();
    }
}
