/*
 * Turns a text into the lower-case hex of its MD5, 32 characters long, for use as a stable key
 * such as a cache file name. md5 and hash give the same result.
 */
package com.zero.xbzx.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Short stable names for texts (a file's path, a URL). */
public final class HashUtils {
    private HashUtils() {
    }

    public static String md5(String text) {
        return hash(text);
    }

    /** The MD5 of the text, in hex. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run. If it
            // did, the result would be a decimal hashCode instead of hex.
            return String.valueOf(text.hashCode());
        }
    }
}
