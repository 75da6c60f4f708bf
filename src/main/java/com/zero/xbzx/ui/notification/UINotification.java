/*
 * Static helpers around the system NotificationManager. show builds a high-importance notification
 * whose tap opens the app's launch activity, posts it under the pair (tag, id), and records tag →
 * id in shown. cancelByMessageId can then cancel by tag alone. cancel clears that record only
 * while it still points at the same id.
 */
package com.zero.xbzx.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.App;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's system notifications (channel "xbzx_message"); a tap opens the app. */
public final class UINotification {
    private static final String CHANNEL = "xbzx_message";
    /** The id each shown tag was notified under. */
    private static final Map<String, Integer> shown = new ConcurrentHashMap<>();

    private UINotification() {
    }

    private static NotificationManager manager() {
        return (NotificationManager) App.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void show(NotificationMessage message) {
        Context context = App.getInstance().getContext();
        // The channel is created on every show from API 26 on. Creating a channel that already
        // exists does not reset the user's settings for it.
        if (Build.VERSION.SDK_INT >= 26) {
            manager().createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // The launch intent can be null. The notification is then posted without a tap action and
        // still clears itself when tapped.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setAutoCancel(true);
        if (launch != null) {
            // Using the id as the request code gives each id its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes one that already exists. FLAG_IMMUTABLE is required
            // from Android 12 on.
            builder.setContentIntent(PendingIntent.getActivity(context, message.getId(), launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // A null tag is allowed. The notification is then keyed by id alone and isn't recorded in
        // shown.
        manager().notify(message.getTag(), message.getId(), builder.build());
        if (message.getTag() != null) {
            shown.put(message.getTag(), message.getId());
        }
    }

    public static void cancel(int id, String tag) {
        manager().cancel(tag, id);
        if (tag != null) {
            // The two-argument remove clears the entry only if the tag still maps to this id, so
            // cancelling an older id leaves a newer notification's record in place.
            shown.remove(tag, id);
        }
    }

    /** Cancels the notification shown about the tag, whatever its id. */
    public static void cancelByMessageId(String tag) {
        // remove returns and clears the entry in one step, so the record and the cancel refer to
        // the same id.
        Integer id = tag == null ? null : shown.remove(tag);
        if (id != null) {
            manager().cancel(tag, id);
        }
    }

    public static boolean isAllowNotify() {
        // This reports the app-wide notification switch only, not whether the channel itself is
        // blocked.
        return NotificationManagerCompat.from(App.getInstance().getContext()).areNotificationsEnabled();
    }

    /** Opens the system's notification settings of this app. */
    public static void openNotificationSetting() {
        Context context = App.getInstance().getContext();
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
