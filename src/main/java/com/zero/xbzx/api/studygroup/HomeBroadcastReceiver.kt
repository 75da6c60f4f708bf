/*
 * Shows a floating timer when the screen turns on, or when the system closes its dialogs for the
 * home key or the recent-apps list. It does this only while the saved timing room has status 1,
 * and then starts the music service. Callers pair register with unRegister on one context.
 */
package com.zero.xbzx.api.studygroup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.zero.xbzx.App
import com.zero.xbzx.module.alarm.AlarmHelper
import com.zero.xbzx.module.studygroup.view.TimeWorkFloatingView
import com.zero.xbzx.service.PlayerMusicService
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull

class HomeBroadcastReceiver : BroadcastReceiver() {
    /**
     * Created lazily on the first show and reused for later shows by this receiver instance.
     */
    private var timeWorkFloatingView: TimeWorkFloatingView? = null
    override fun onReceive(context: Context?, intent: Intent?) {
        // On screen-on, the broadcast usually carries no reason extra, so the reason lookup below
        // returns early.
        if (context == null || intent == null) return
        if (Intent.ACTION_SCREEN_ON == intent.action) {
            showFloatingView(context)
        }
        val mReason = intent.getStringExtra(REASON_KEY) ?: return
        when (mReason) {
            REASON_HOME, REASON_RECENT_APPS -> showFloatingView(context)
        }
    }

    private fun showFloatingView(context: Context) {
        val room = AlarmHelper.instance.loadTimingRoom()
        // Example: a status-1 room with a null duration shows the view with 0.
        if (room.isNotNull() && room!!.status == 1) {
            if (timeWorkFloatingView.isNull()) timeWorkFloatingView = TimeWorkFloatingView.create(App.instance().context())
            val duration = room.duration ?: 0
            timeWorkFloatingView!!.show(duration)
            // The background music keeps the app alive while the room counts on in the background;
            // from Android 8.0 a service started from the background must be a foreground one.
            val music = Intent(context, PlayerMusicService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(music) else context.startService(music)
        }
    }

    companion object {
        private const val REASON_KEY = "reason"
        /**
         * Holds only the most recently registered receiver; unRegister releases that one and
         * clears it.
         */
        private var registered: HomeBroadcastReceiver? = null
        private const val REASON_HOME = "homekey"
        private const val REASON_RECENT_APPS = "recentapps"
        @JvmStatic
        fun register(context: Context) = HomeBroadcastReceiver().also {
            val filter = IntentFilter()
            //系统首页广播、多任务广播、亮屏广播
            filter.apply {
                // This broadcast carries the reason extra that onReceive checks for the home and
                // recent-apps values.
                addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                addAction(Intent.ACTION_SCREEN_ON)
            }
            context.registerReceiver(it,filter)
            registered = it
        }
        @JvmStatic
        fun unRegister(context: Context) {
            registered?.let {
                context.unregisterReceiver(it)
                registered = null
            }
        }
    }
}
