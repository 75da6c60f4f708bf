/*
 * Builds a package URI for the app itself and opens the system app-details screen for it; nothing
 * is changed automatically.
 */
package com.zero.xbzx.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens the system settings where the user lets the app start and run in the background. */
public final class AutoStartUtils {
    private AutoStartUtils() {
    }

    public static void openAutoStartSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Needed when context is not an activity, such as the application context, since starting
        // an activity from one without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
