/*
 * Null-tolerant list checks, plus helpers that split a file path at its last dot. The suffix
 * getters all return everything after the last '.' with its case kept. getMimeType lower-cases
 * that part before looking it up in the platform's MimeTypeMap.
 */
package com.zero.xbzx.common.utils;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.List;

/** Lists and file names. */
public final class ListUtils {
    private ListUtils() {
    }

    /** Whether the index lies within the list (false for a null list). */
    public static boolean isNotEmpty(List<?> list) {
        // True only for a non-null list with at least one element.
        return list != null && !list.isEmpty();
    }

    public static boolean checkIndex(List<?> list, int index) {
        // Valid indexes run from 0 to size − 1; a negative index or a null list gives false.
        return list != null && index >= 0 && index < list.size();
    }

    /** The file's extension (without the dot, as written), or "" when it has none. */
    public static String getFileExtension(String path) {
        return getFileSuffix(path);
    }

    public static String getSuffix(String path) {
        return getFileSuffix(path);
    }

    public static String getFileSuffix(String path) {
        // The last dot anywhere in the path counts. "a.tar.gz" gives "gz", "dir.v2/file" gives
        // "v2/file", and a trailing dot gives "".
        return path == null || path.lastIndexOf('.') < 0 ? "" : path.substring(path.lastIndexOf('.') + 1);
    }

    /** The MIME type of a file by its extension, or null when the extension is unknown. */
    public static String getMimeType(String path) {
        if (path == null || path.lastIndexOf('.') < 0) {
            return null;
        }
        // Lower-casing makes "PHOTO.JPG" find the same type as "photo.jpg".
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /** A folder of that name in the app's cache (not made here). */
    public static File getCacheDir(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }
}
