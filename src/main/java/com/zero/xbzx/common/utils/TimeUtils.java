/*
 * Formats a millisecond time with the pattern of a Format constant; the enum has a single
 * constant, for the year. Each call makes a new SimpleDateFormat with the China locale and the
 * device's time zone.
 */
package com.zero.xbzx.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times in milliseconds written in one of a few fixed patterns. */
public final class TimeUtils {
    private TimeUtils() {
    }

    public enum Format {
        yyyy("yyyy");

        final String pattern;

        Format(String pattern) {
            this.pattern = pattern;
        }
    }

    public static String format(Format format, long millis) {
        return new SimpleDateFormat(format.pattern, Locale.CHINA).format(new Date(millis));
    }
}
