/*
 * A process-wide singleton. start initialises JPush on the application context and registers a
 * broadcast receiver; each received intent becomes a PushMessage whose type is read from the
 * extras JSON, and dispatch calls every listener whose event names include the action and whose
 * acceptsType agrees. stop halts JPush and unregisters the receiver, and a later start brings both
 * back. start and stop hold the same lock, the instance, so they never interleave.
 */
package com.zero.xbzx.common.push.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.push.listener.PushListener;
import com.zero.xbzx.common.push.listener.model.PushMessage;
import com.zero.xbzx.module.account.LoginSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's JPush side: while started it takes JPush's pass-through messages (the message is the
 * data, the extras' "type" its type) and hands each, as action ACTION_PUSH_MESSAGE, to the
 * registered listeners that name the action and accept the type.
 */
public class PushManager {
    /**
     * The only action the receiver dispatches; a listener's getEventNames must contain this exact
     * string.
     */
    public static final String ACTION_PUSH_MESSAGE = "com.zerone.xbzx.push_message";
    private static final PushManager instance = new PushManager();
    /**
     * Copy-on-write, so a listener may register or unregister while dispatch iterates; the loop
     * sees the list as it was when it began.
     */
    private final List<PushListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The application context the receiver was registered on; it is kept after stop, so the next
     * start can compare against it.
     */
    private Context context;
    private BroadcastReceiver receiver;

    public static PushManager instance() {
        return instance;
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void register(PushListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(PushListener listener) {
        listeners.remove(listener);
    }

    /** Starts JPush and takes its messages (again after a stop). */
    public synchronized void start(Context context) {
        Context app = context.getApplicationContext();
        // Comparing application contexts makes a repeated start in the same process a no-op while
        // a receiver is registered.
        if (receiver != null && this.context == app) {
            return;
        }
        // Any receiver from an earlier context is unregistered before the new one, so a message is
        // not delivered twice.
        stopReceiving();
        this.context = app;
        JPushInterface.init(app);
        // stop calls stopPush, so a start after it must resume push as well as initialise it.
        JPushInterface.resumePush(app);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on the main thread, as no handler was given at registration; data is null
                // when the intent carries no message.
                String data = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
                dispatch(ACTION_PUSH_MESSAGE, new PushMessage(typeOf(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)), data));
            }
        };
        IntentFilter filter = new IntentFilter(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // The flag overload exists from API 33; NOT_EXPORTED keeps broadcasts from other apps away
        // from this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    /** Stops JPush and stops taking its messages (at logout). */
    public static void stop() {
        // A static method has no this, so it locks the instance explicitly, the same monitor the
        // synchronized start uses.
        synchronized (instance) {
            // Null when start never ran; stopPush is skipped then, and stopReceiving finds no
            // receiver either.
            if (instance.context != null) {
                JPushInterface.stopPush(instance.context);
            }
            instance.stopReceiving();
        }
    }

    private void stopReceiving() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // registered on an application context that is gone
                Logger.warn("PushManager", e.getMessage());
            }
            // Cleared even when unregistering failed, so the next start registers afresh.
            receiver = null;
        }
    }

    /**
     * Null for absent or empty extras, extras that are not JSON, or JSON without "type"; e.g.
     * {"type":"3"} gives "3".
     */
    private static String typeOf(String extras) {
        if (TextUtils.isEmpty(extras)) {
            return null;
        }
        try {
            return new JSONObject(extras).optString("type", null);
        } catch (JSONException e) {
            Logger.warn("PushManager", "bad extras: " + extras);
            return null;
        }
    }

    /**
     * Public, so a push can also be fed in directly; the account passed on is LoginSettings'
     * username read at the moment of dispatch.
     */
    public void dispatch(String action, PushMessage message) {
        for (PushListener listener : listeners) {
            // Both tests must pass; a listener naming the action but refusing the type, which the
            // PushListener default does, is skipped.
            if (Arrays.asList(listener.getEventNames()).contains(action) && listener.acceptsType(message.getType())) {
                listener.onPushMessage(LoginSettings.getUsername(), action, message);
            }
        }
    }
}
