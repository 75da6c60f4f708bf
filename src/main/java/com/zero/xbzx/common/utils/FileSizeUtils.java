/*
 * Reads a file's length in bytes and divides by 1024 once for each step up: unit 2 is KB, 3 is MB
 * and 4 is GB. Any other unit gives plain bytes. A null path, a missing file or a directory counts
 * as 0. Example: 3,145,728 bytes in unit 3 gives 3.0.
 */
package com.zero.xbzx.common.utils;

import java.io.File;

/** A file's size in a unit: 1 bytes, 2 KB, 3 MB, 4 GB. */
public final class FileSizeUtils {
    private FileSizeUtils() {
    }

    public static double getFileSize(String path, int unit) {
        File file = path == null ? null : new File(path);
        long bytes = file != null && file.isFile() ? file.length() : 0;
        switch (unit) {
            case 2:
                return bytes / 1024.0;
            case 3:
                return bytes / 1024.0 / 1024.0;
            case 4:
                return bytes / 1024.0 / 1024.0 / 1024.0;
            default:
                return bytes;
        }
    }
}
