/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (the JPush SDK is not served): no
 * network. The registration id is made once per install and kept, like the SDK's; the alias set
 * for the user is kept too. Both are in the "jpush" SharedPreferences ("registration_id", "alias").
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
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

    public static void setAlias(Context context, int sequence, String alias) {
        store(context).edit().putString("alias", alias).apply();
    }
}
