/*
 * Checks user input: mobile numbers, real names and 18-character ID numbers, plus emptiness of
 * text and lists. Every check accepts null and answers without throwing: false for validity, true
 * for emptiness.
 */
package com.zero.xbzx.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class PhoneUtils {
    /** A mainland mobile number: 11 digits starting 13–19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneUtils() {
    }

    public static boolean isPhoneNumber(String phone) {
        // matches() requires the whole text to fit, so spaces or a country-code prefix make the
        // check fail.
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }

    public static boolean isTextEmpty(String text) {
        // The literal text "null" also counts as empty, as it appears when a null value has been
        // turned into a string.
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isListEmpty(java.util.List<?> list) {
        return list == null || list.isEmpty();
    }

    /** A real name: 2 to 15 Chinese characters (a middle dot allowed between them). */
    public static boolean isValidName(String name) {
        // The middle dot counts toward the length, and it may not start or end the name or appear
        // twice in a row.
        return name != null && name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*") && name.length() >= 2
                && name.length() <= 15;
    }

    /** An 18-character ID number whose last character is its check digit (0-9 or X). */
    public static boolean isValidIdCard(String id) {
        // Seventeen digits followed by a digit or X in either case; anything else fails before the
        // checksum.
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by the weight at its position. The sum
            // modulo 11 picks a character from the check string; for example, a remainder of 2
            // requires X. The last character is upper-cased, so x passes too.
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
