package com.zero.xbzx.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class PhoneUtils {
    /** A mainland mobile number: 11 digits starting 13–19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneUtils() {
    }

    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }
}
