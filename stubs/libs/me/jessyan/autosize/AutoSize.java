/*
 * Stand-in for AndroidAutoSize's AutoSize (me.jessyan:autosize, not served): fits the activity's
 * density to a design size, so that the screen is sizeInDp wide (or high) in dp.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class AutoSize {
    private AutoSize() {
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        // Only the activity's metrics change here, while AndroidAutoSize also sets the
        // application's.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float density = (isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels) / sizeInDp;
        float fontScale = metrics.scaledDensity / metrics.density;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontScale;
    }
}
