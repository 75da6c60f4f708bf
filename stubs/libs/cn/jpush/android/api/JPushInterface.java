/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (the JPush SDK is not served): no
 * network. The registration id is made once per install and kept, like the SDK's; the alias set
 * for the user is kept too. Both are in the "jpush" SharedPreferences ("registration_id", "alias"),
 * with whether push is stopped ("stopped"). A pass-through message reaches the app as the SDK
 * delivers it: a broadcast ACTION_MESSAGE_RECEIVED to the app's package with EXTRA_MESSAGE (the
 * message) and EXTRA_EXTRA (its extras as JSON); nothing sends one but a test acting as JPush.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences store = store(context);
        String id = store.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            store.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    /**
     * The sequence is ignored and no result is reported. The real SDK registers the alias with
     * JPush's servers and answers, with this sequence, through a JPushMessageReceiver.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        store(context).edit().putString("alias", alias).apply();
    }

    public static void init(Context context) {
        getRegistrationID(context);
    }

    public static void stopPush(Context context) {
        store(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        store(context).edit().putBoolean("stopped", false).apply();
    }
}
