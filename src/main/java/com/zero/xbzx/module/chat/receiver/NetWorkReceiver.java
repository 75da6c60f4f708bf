/*
 * Watches connectivity broadcasts and acts only when network availability flips: regaining it
 * reconnects the chat socket, and every flip posts a "network_change" event.
 */
package com.zero.xbzx.module.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.module.socket.ChatSocket;

public class NetWorkReceiver extends BroadcastReceiver {

    /**
     * Starts false, so the first broadcast that finds the network available counts as a change and
     * triggers a reconnect.
     */
    private boolean connected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean networkAvailable = ThreadUtils.isNetworkAvailable();
            if (connected != networkAvailable) {
                connected = networkAvailable;
                if (connected) {
                    ChatSocket.getInstance().connect(true);
                }
                // 1 means connected, 2 means lost.
                EventBus.getInstance().post(connected ? new Event("network_change", 1)
                        : new Event("network_change", 2));
            }
        }
    }
}
