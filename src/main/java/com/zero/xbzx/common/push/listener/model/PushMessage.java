/*
 * Immutable holder of one push's type and data, either of which may be null, built by PushManager
 * from a received intent.
 */
package com.zero.xbzx.common.push.listener.model;

/** A pass-through push from the app's server: its type ("3" a new question, "8" a test result…) and data (JSON text). */
public class PushMessage {
    private final String type;
    private final String data;

    public PushMessage(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    /**
     * Declared as Object, though the value is always the String given to the constructor.
     */
    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PushMessage{type=" + type + ", data=" + data + "}";
    }
}
