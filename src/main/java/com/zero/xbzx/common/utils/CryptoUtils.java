/*
 * Hashes text with SHA-256 and writes each of the 32 digest bytes as two hex digits, giving a
 * 64-character string; the same input always gives the same output.
 */
package com.zero.xbzx.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Passwords leave the app only in this form: SHA-256 of the UTF-8 text, lower-case hex. */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The formatter treats a negative byte as unsigned, so -1 gives "ff", and zero
                // padding keeps 10 as "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this exception is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}
