/*
 * Static wrappers over android.util.Log. The single-message methods pass one string, and the
 * varargs methods join their parts before logging at debug, info or error level. Most names are
 * aliases that forward to log, info, debug or error. formatJson stands apart and only reformats
 * text.
 */
package com.zero.xbzx.common.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The app's log: a tag and a message, or a tag and parts joined into one message. */
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void d(String tag, String message) {
        log(tag, message);
    }

    /**
     * Chosen only when the arguments are not a single String, since a single String selects the
     * overload above.
     */
    public static void d(String tag, Object... parts) {
        debug(tag, parts);
    }

    public static void log(String tag, Object... parts) {
        debug(tag, parts);
    }

    public static String prettyJson(String json) {
        return formatJson(json);
    }

    public static void infoDetail(String tag, Object... parts) {
        info(tag, parts);
    }

    public static void debugDetail(String tag, Object... parts) {
        debug(tag, parts);
    }

    public static void logWith(String tag, Object... parts) {
        debug(tag, parts);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void debug(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void error(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }

    /** JSON text indented for reading; any other text as it is. */
    public static String formatJson(String json) {
        try {
            String text = json.trim();
            // Trimmed text that starts with [ is parsed as an array and anything else as an
            // object, then indented by 2 spaces. Text such as abc fails to parse and comes back
            // unchanged, as does null.
            return text.startsWith("[") ? new JSONArray(text).toString(2) : new JSONObject(text).toString(2);
        } catch (JSONException | NullPointerException e) {
            return json;
        }
    }

    private static String join(Object... parts) {
        // StringBuilder.append uses String.valueOf, so parts join with no separator: "id", 7, null
        // gives id7null.
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
