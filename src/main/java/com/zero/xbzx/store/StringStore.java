/*
 * Holds one mutable string, which is null until setValue is called. Nothing here copies or checks
 * the value.
 */
package com.zero.xbzx.store;

/** A line of text held for a view (a caption floating over the chat). */
public class StringStore {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
