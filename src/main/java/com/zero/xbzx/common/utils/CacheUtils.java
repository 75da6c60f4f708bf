/*
 * Serialises values to JSON with the shared Gson instance and stores the text under a key in one
 * SharedPrefs store; put, save and putList all overwrite whatever that key held. getList parses
 * the text back as a List of the given element class, so a key must be read with the element type
 * it was written with.
 */
package com.zero.xbzx.common.utils;

import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.prefs.SharedPrefs;

import java.util.List;

/** Small objects and lists kept on the device as JSON under a key ("cache_utils" store). */
public final class CacheUtils {
    private static final SharedPrefs prefs = SharedPrefs.of("cache_utils");

    private CacheUtils() {
    }

    public static void put(String key, Object value) {
        prefs.putString(key, GsonCreator.getGson().toJson(value));
    }

    public static void save(String key, Object value) {
        put(key, value);
    }

    public static <T> void putList(String key, List<T> list) {
        prefs.putString(key, GsonCreator.getGson().toJson(list));
    }

    /** The list kept under the key, or an empty list. */
    public static <T> List<T> getList(String key, Class<T> type) {
        // A missing key gives null here and skips parsing. JSON text "null" also parses to null.
        // Both cases end as a new empty list, so callers never get null.
        String json = prefs.getString(key, null);
        List<T> list = json == null ? null : GsonCreator.getGson().fromJson(json,
                com.google.gson.reflect.TypeToken.getParameterized(List.class, type).getType());
        return list == null ? new java.util.ArrayList<>() : list;
    }
}
