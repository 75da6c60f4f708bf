/*
 * Converts dp and sp to whole pixels using a context's display metrics and reads the screen's size
 * in pixels. The overloads without a Context use App.getInstance()'s context, so the App must
 * already be set up. Every dp conversion ends in TypedValue.applyDimension, rounded to the nearest
 * pixel.
 */
package com.zero.xbzx.common.utils;

import android.content.Context;
import android.util.TypedValue;

import com.zero.xbzx.App;

/** Sizes in dp turned into pixels of the device's screen. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(float dp) {
        // Example: at a density of 2.75, 10 dp is 27.5, which Math.round makes 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                App.getInstance().getContext().getResources().getDisplayMetrics()));
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int convertToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** Scaled pixels (text sizes) as pixels. */
    public static int spToPx(float sp) {
        // scaledDensity includes the user's font-size setting, so the same number of sp can give
        // more pixels than the same number of dp.
        return Math.round(sp * com.zero.xbzx.App.getInstance().getContext().getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getScreenWidth() {
        return App.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return App.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
