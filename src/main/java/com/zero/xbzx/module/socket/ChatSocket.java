/*
 * Holds the one socket.io connection and the listeners that ride on it. Listeners are attached
 * from two places: register attaches to the open socket at once, and connect attaches every known
 * listener to each new socket. A listener therefore hears its events whatever the order of those
 * calls. connect wires the connect and chat handlers before calling connect on the socket, and
 * close removes every handler before disconnecting. All handlers hop to the main thread, and the
 * synchronized methods guard the socket field.
 */
package com.zero.xbzx.module.socket;

import android.net.Uri;
import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.message.ChatMessage;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.im.provider.IMProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The app's socket.io connection to the real-time server (AppConfig.getSocketUrl()), opened with
 * the login token while logged in. The registered SocketEventListeners hear the events they name,
 * and "chatevent" brings the other side's chat messages into the IM store; all of them on the
 * main thread. lastSyncTime is when the socket last connected.
 */
public class ChatSocket {
    private static final String TAG = "ChatSocket";
    private static final ChatSocket instance = new ChatSocket();
    /**
     * Written on socket.io's thread in the connect handler and read from other threads, hence
     * volatile; it is 0 after a releasing close.
     */
    public volatile long lastSyncTime;
    /**
     * Copy-on-write, so connect can iterate it while register adds; this class never removes an
     * entry.
     */
    private final List<SocketEventListener> listeners = new CopyOnWriteArrayList<>();
    private Socket socket;
    /**
     * Only a flag for callers; nothing in this class reads it to change how events are sent.
     */
    private volatile boolean busy;

    public static ChatSocket getInstance() {
        return instance;
    }

    public static ChatSocket instance() {
        return instance;
    }

    /** Adds a handler for the events it names (once; the open socket hears them at once). */
    public synchronized void register(SocketEventListener listener) {
        // Membership is by equals, so registering the same listener twice attaches its handlers
        // once.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // Without this, a listener registered after connect would hear nothing until the next
        // forced reconnect.
        if (socket != null) {
            listen(socket, listener);
        }
    }

    /**
     * Opens the socket when logged in. An open (or opening) socket is kept unless force, which
     * opens a new one (as after the network came back).
     */
    public synchronized void connect(boolean force) {
        // Both the login flag and a non-empty token are needed, since the token goes into the
        // query.
        if (!LoginSettings.isLogin() || TextUtils.isEmpty(LoginSettings.getAccessToken())) {
            return;
        }
        if (socket != null) {
            if (!force) {
                return;
            }
            // close(false) keeps lastSyncTime, so a forced reconnect does not lose the last
            // connect time.
            close(false);
        }
        IO.Options options = new IO.Options();
        // forceNew gives this socket its own manager, apart from the one just closed. reconnection
        // lets socket.io retry by itself after a drop.
        options.forceNew = true;
        options.reconnection = true;
        // Uri.encode escapes characters such as '+' or '=' that would otherwise break the query
        // string.
        options.query = "token=" + Uri.encode(LoginSettings.getAccessToken());
        Socket opened;
        try {
            opened = IO.socket(AppConfig.getSocketUrl(), options);
        } catch (URISyntaxException e) {
            // A malformed URL leaves socket null, so a later connect(false) tries again.
            Logger.warn(TAG, "bad socket url: " + e.getMessage());
            return;
        }
        opened.on(Socket.EVENT_CONNECT, args -> lastSyncTime = System.currentTimeMillis());
        // receiveChat, including its JSON parsing, runs on the main thread because the handler
        // posts there first.
        opened.on("chatevent", args -> ThreadUtils.runOnMainThread(() -> receiveChat(args)));
        for (SocketEventListener listener : listeners) {
            listen(opened, listener);
        }
        // The field is set before connect() is called, so an isConnected or close that comes
        // quickly already sees this socket.
        socket = opened;
        opened.connect();
    }

    private static void listen(Socket socket, SocketEventListener listener) {
        for (String name : listener.getEventNames()) {
            // Each event name gets its own handler. The socket passed to onEvent lets a listener
            // answer on the same connection.
            socket.on(name, args -> ThreadUtils.runOnMainThread(() -> {
                try {
                    listener.onEvent(name, socket, args);
                } catch (RuntimeException e) {
                    Logger.warn(TAG, name + " failed: " + e);
                }
            }));
        }
    }

    /** A "chatevent": the ChatMessage whose content is the other side's message. */
    private static void receiveChat(Object... args) {
        if (args.length == 0 || args[0] == null) {
            return;
        }
        // args[0] may be a JSONObject or a String; toString gives the JSON text either way for
        // Gson.
        ChatMessage chatMessage = GsonCreator.getGson().fromJson(args[0].toString(), ChatMessage.class);
        if (chatMessage != null) {
            // Only the content goes to the message manager; the outer ChatMessage is dropped.
            IMProvider.getInstance().getMessageManager().receive(chatMessage.getContent());
        }
    }

    /** Closes the socket; release also forgets when it last connected (the user left). */
    public synchronized void close(boolean release) {
        if (socket != null) {
            // off() with no event name removes every handler, so the dropped socket's events no
            // longer reach any listener.
            socket.off();
            socket.disconnect();
            socket = null;
        }
        if (release) {
            lastSyncTime = 0;
        }
    }

    public synchronized boolean isConnected() {
        // A socket that exists but has not finished connecting counts as not connected, so emit
        // refuses during that window.
        return socket != null && socket.connected();
    }

    /** Sends an event with its arguments; false when the socket is not connected. */
    public synchronized boolean emit(String event, Object... args) {
        if (!isConnected()) {
            Logger.warn(TAG, "not connected, " + event + " not sent");
            return false;
        }
        socket.emit(event, args);
        return true;
    }

    /** Sends an event whose data is a JSON object's text. */
    public boolean sendEvent(String event, String json) {
        // Starts as the raw text, so that if parsing fails the string itself is sent.
        Object data = json;
        try {
            // A JSONObject makes socket.io send an object rather than a quoted string. For
            // example, {"id":1} is sent as an object, while abc fails parsing and goes out as the
            // plain string.
            data = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            Logger.warn(TAG, event + " data is not a JSON object");
        }
        return emit(event, data);
    }

    public boolean send(String event, String json) {
        return sendEvent(event, json);
    }

    /** Withdraws a sent message ("withdrew", or "testWithdrew" in an ability test). */
    public boolean sendWithdrew(String event, String json) {
        return sendEvent(event, json);
    }

    /** Marks the teacher busy (set while a homework remark is being sent). */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isBusy() {
        return busy;
    }
}
