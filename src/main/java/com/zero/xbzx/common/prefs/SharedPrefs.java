/*
 * Named SharedPreferences stores, one small object per name. getInstance keeps those objects in a
 * static map, and every read or write goes through preferences, which fetches the store from App's
 * context each time. Writes use apply: in-memory values change at once and the disk write follows
 * in the background. markShown and markGuideShown are static shortcuts into the "guide" store.
 */
package com.zero.xbzx.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zero.xbzx.App;

import java.util.HashMap;
import java.util.Map;

/**
 * One named SharedPreferences store of the app. Stores are cached by name; each call reaches the
 * store of the current application (so a holder kept in a static field stays right when the
 * application is a new one, as in tests); each put is applied at once.
 */
public class SharedPrefs {
    /**
     * Guarded by the synchronized getInstance; entries are never removed, so each name keeps one
     * object for the life of the process.
     */
    private static final Map<String, SharedPrefs> stores = new HashMap<>();
    private final String name;

    private SharedPrefs(String name) {
        this.name = name;
    }

    private SharedPreferences preferences() {
        // Android caches SharedPreferences per name, so repeating this lookup on every call stays
        // cheap.
        return App.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The same name always gives the same object; e.g. getInstance("guide") is the store
     * markGuideShown writes to.
     */
    public static synchronized SharedPrefs getInstance(String name) {
        SharedPrefs prefs = stores.get(name);
        if (prefs == null) {
            prefs = new SharedPrefs(name);
            stores.put(name, prefs);
        }
        return prefs;
    }

    public static SharedPrefs of(String name) {
        return getInstance(name);
    }

    public static SharedPrefs get(String name) {
        return getInstance(name);
    }

    /** Records that the guide of this key has been shown ("guide" store). */
    public static void markShown(String key) {
        markGuideShown(key);
    }

    /**
     * Only ever writes true; a key is unset again only through remove or clear on the "guide"
     * store.
     */
    public static void markGuideShown(String key) {
        getInstance("guide").putBoolean(key, true);
    }

    /**
     * A new editor on each call; its changes take effect only when the caller applies or commits
     * it.
     */
    public SharedPreferences.Editor edit() {
        return preferences().edit();
    }

    public void clear() {
        preferences().edit().clear().apply();
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }

    /**
     * The default comes back when the key is absent; a key stored with another type throws
     * ClassCastException instead.
     */
    public boolean getBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return preferences().getInt(key, def);
    }

    public long getLong(String key, long def) {
        return preferences().getLong(key, def);
    }

    public String getString(String key, String def) {
        return preferences().getString(key, def);
    }

    /**
     * Each put is its own edit, so two puts in a row are two separate applies, not one
     * transaction.
     */
    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
