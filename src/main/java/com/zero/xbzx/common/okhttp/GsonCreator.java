/*
 * Holds one default-configured Gson, built when the class loads and shared, among others, by the
 * Retrofit body converter.
 */
package com.zero.xbzx.common.okhttp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** The app's one Gson instance. */
public final class GsonCreator {
    private static final Gson gson = new GsonBuilder().create();

    private GsonCreator() {
    }

    public static Gson getGson() {
        return gson;
    }
}
