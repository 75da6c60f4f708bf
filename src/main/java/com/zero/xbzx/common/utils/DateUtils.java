/*
 * Formats millisecond times as text in the device's time zone and compares times by calendar day.
 * The three formatters share one rule: 0 or a negative time means no time and gives "". Each call
 * creates its own SimpleDateFormat, so no formatter is shared between threads.
 * updateDateVisibility builds on isSameDay to show a list's date header only on the first row of
 * each day.
 */
package com.zero.xbzx.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates for display. */
public final class DateUtils {
    private DateUtils() {
    }

    /** "yyyy-MM-dd HH:mm" of the time in milliseconds; empty for 0 or less (no time). */
    public static String formatTime(long millis) {
        if (millis <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** A length of time in seconds as 时分秒: 95 gives "1分35秒", 3600 gives "1时0分0秒". */
    public static String formatDuration(long seconds) {
        // Example: 3725 seconds gives 3725/3600 = 1 hour, 3725%3600 = 125, /60 = 2 minutes and
        // 3725%60 = 5 seconds, so "1时2分5秒".
        long hours = seconds / 3600, minutes = seconds % 3600 / 60, secs = seconds % 60;
        if (hours > 0) {
            return hours + "时" + minutes + "分" + secs + "秒";
        }
        // Under an hour the hour part is left out, and under a minute only seconds remain: 45
        // gives "45秒".
        return minutes > 0 ? minutes + "分" + secs + "秒" : secs + "秒";
    }

    /** Whether the time (milliseconds) falls on today. */
    public static boolean isToday(long millis) {
        return isSameDay(millis, System.currentTimeMillis());
    }

    /** Whether the two times (milliseconds) fall on the same day. */
    public static boolean isSameDay(long first, long second) {
        // Both Calendars use the default time zone, so "same day" means the local calendar day.
        // Comparing the year as well as the day of year keeps 1 January of two different years
        // apart.
        java.util.Calendar a = java.util.Calendar.getInstance();
        a.setTimeInMillis(first);
        java.util.Calendar b = java.util.Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR)
                && a.get(java.util.Calendar.DAY_OF_YEAR) == b.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /** "yyyy-MM-dd HH:mm:ss" of the time in milliseconds; empty for 0 or less (no time). */
    public static String formatDateTime(long millis) {
        if (millis <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** A list row's date header shows only where its day differs from the row before's (previous 0: the first row). */
    public static void updateDateVisibility(long time, long previous, android.view.View dateView) {
        // A previous of 0 always shows the header. Otherwise the header is GONE when both times
        // fall on the same local day, and no space is left for it.
        dateView.setVisibility(previous > 0 && isSameDay(time, previous) ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    /** "yyyy-MM-dd" of the time in milliseconds; empty for 0 or less (no time). */
    public static String formatDate(long millis) {
        if (millis <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
