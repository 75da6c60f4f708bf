/*
 * Wires the app's real-time parts together from one init call. init first releases any running
 * modules, then registers the socket and push handlers, the connectivity receiver and the login
 * listener. If the user is already logged in, it starts at once. start builds the modules once,
 * starts push and connects the socket without forcing. stop releases every module and drops the
 * array, so the next start builds a fresh set. All of these share the static context and modules
 * and are synchronized on the class.
 */
package com.zero.xbzx.module.teacher;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.lifecycle.Releasable;
import com.zero.xbzx.common.push.message.PushManager;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.chat.receiver.NetWorkReceiver;
import com.zero.xbzx.module.homepage.ReleaseAdapter;
import com.zero.xbzx.module.push.GroupPushHandler;
import com.zero.xbzx.module.push.TestAnswerPushHandler;
import com.zero.xbzx.module.socket.ChatSocket;
import com.zero.xbzx.module.socket.SocketEventRegistry;

/**
 * Joins the real-time layer to the app. At start the socket handlers and push handlers are
 * registered and NetWorkReceiver listens. While logged in (at start, or on "login_state_change"
 * with true) push runs and the socket connects with the login token; "login_state_change" with
 * false (the logout) releases the user's modules: the chat module (its store, push, the socket)
 * and the login.
 */
public final class RealTimeStarter {
    private static final GroupPushHandler groupPushHandler = new GroupPushHandler();
    private static final TestAnswerPushHandler testAnswerPushHandler = new TestAnswerPushHandler();
    /**
     * Set by init and handed to push by start, so init must run before start.
     */
    private static Context context;
    /**
     * Null while logged out; non-null means the current login's modules exist and must be released
     * on logout.
     */
    private static Releasable[] modules;

    private static final EventListener loginListener = new EventListener() {
        @Override
        public String getEventName() {
            return "login_state_change";
        }

        @Override
        public void onEvent(Event event) {
            Object[] params = event.getParams();
            // Only an explicit false means logout. An event with no params, or with true, calls
            // start only when the login flag is set.
            if (params.length > 0 && Boolean.FALSE.equals(params[0])) {
                stop();
            } else if (LoginSettings.isLogin()) {
                start();
            }
        }
    };

    private RealTimeStarter() {
    }

    public static synchronized void init(Application application) {
        // Releasing first means a repeated init begins without the modules of an earlier run.
        stop();
        context = application;
        SocketEventRegistry.registerAll();
        PushManager.instance().register(groupPushHandler);
        PushManager.instance().register(testAnswerPushHandler);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The exported flag exists from API 33. RECEIVER_NOT_EXPORTED still receives system
        // broadcasts such as this one while refusing those sent by other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            application.registerReceiver(new NetWorkReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(new NetWorkReceiver(), filter);
        }
        EventBus.getInstance().register(loginListener);
        if (LoginSettings.isLogin()) {
            start();
        }
    }

    private static synchronized void start() {
        // Repeated login events reuse the existing modules rather than building a second set.
        if (modules == null) {
            modules = new Releasable[]{new ChatModule(), new ReleaseAdapter()};
        }
        PushManager.instance().start(context);
        // false keeps a socket that is already open, so a repeated login event does not drop the
        // connection.
        ChatSocket.getInstance().connect(false);
    }

    private static synchronized void stop() {
        if (modules != null) {
            for (Releasable module : modules) {
                module.release();
            }
            // Cleared so that a second stop does nothing and the next start builds new modules.
            modules = null;
        }
    }
}
