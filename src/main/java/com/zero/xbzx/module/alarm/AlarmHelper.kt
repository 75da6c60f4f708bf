/*
 * Holds process-wide alarm state: one looping MediaPlayer and one Vibrator, which startAlarm
 * creates together and stopAlarm releases together. Calls need to pair up, since the sound and
 * vibration keep repeating until stopAlarm runs. It also stores a TimingRoom as JSON in
 * CommonSettings and reads it back. A server-adjusted clock comes from subtracting the stored
 * cloud-time offset in LoginSettings from the local clock.
 */
package com.zero.xbzx.module.alarm

import android.content.Context
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Vibrator
import com.zero.xbzx.App
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.okhttp.GsonCreator
import com.zero.xbzx.module.account.CommonSettings
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils
import com.zero.xbzx.util.isNotNull

object AlarmHelper {
    @JvmField
    val instance = this

    /** The current time on the server's clock, for Java callers (AlarmHelper.Companion.getCurrentTime()). */
    object Companion {
        @JvmStatic
        fun getCurrentTime(): Long = serverTimeMillis()
    }

    private var player: MediaPlayer? = null
    private var vibrator: Vibrator? = null
    fun getImageCachePath(): String {
        return FileUtils.getImageCachePath(App.instance().context)
    }

    @JvmStatic
    fun serverTimeMillis(): Long = System.currentTimeMillis() - LoginSettings.getCloudTime()

    fun saveTimingRoom(room: TimingRoom) {
        CommonSettings.setTimingRoom(GsonCreator.getGson().toJson(room))
    }

    fun clearTimingRoom() {
        CommonSettings.clearTimingRoom()
    }

    /**
     * Returns null when nothing is stored, when the JSON is blank, or when parsing throws; a
     * failed parse is only logged and the stored value is left in place.
     */
    fun loadTimingRoom(): TimingRoom? {
        val json = CommonSettings.getTimingRoom()
        if (json.isNullOrBlank()) {
            return null
        }
        try {
            return GsonCreator.getGson().fromJson(json, TimingRoom::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun startAlarm(context: Context) {
        val mp = player
        // Builds a player only when none exists, so repeated calls do not stack sounds or restart
        // the one already playing.
        if (mp == null) {
            try {
                // Tries the alarm tone first, then the ringtone, and uses the bundled raw sound
                // only when neither is set.
                val uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM)
                        ?: RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE)
                player = if (uri != null)
                    MediaPlayer.create(context, uri)
                else
                    MediaPlayer.create(context, R.raw.sound)
                player!!.isLooping = true
                player!!.start()
            } catch (e: Exception) {
                // If MediaPlayer.create returns null, the non-null assertion throws and is caught
                // here, so the vibration below still starts.
                e.printStackTrace()
            }
        }
        val vb = vibrator
        if (vb == null) {
            // The Vibrator pattern alternates wait and vibrate spans, so this gives 500 ms off,
            // 500 ms on, and so on.
            val timers = longArrayOf(500, 500, 500, 500, 500, 500, 500, 500, 500)
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // Repeats the pattern from index 1 until cancelled
            vibrator?.vibrate(timers, 1)
        }
    }

    /**
     * Returns false when no player exists, which includes the time after stopAlarm has cleared it.
     */
    fun isPlaying(): Boolean {
        if (player.isNotNull() && player!!.isPlaying) {
            return true
        }
        return false
    }

    /**
     * Skips whichever part is already null; clearing both fields lets the next startAlarm build
     * fresh instances.
     */
    fun stopAlarm() {
        player?.run {
            stop()
            release()
            player = null
        }
        vibrator?.run {
            cancel()
            vibrator = null
        }
    }

    val timingSuffix = ".timing"
}
