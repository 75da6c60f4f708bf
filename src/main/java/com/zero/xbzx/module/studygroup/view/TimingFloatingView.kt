/*
 * A draggable floating view that shows a timing room's background, title, status and a running
 * hh:mm:ss clock. bindData reloads the saved TimingRoom from AlarmHelper and derives
 * durationSeconds and elapsedSeconds from it. It starts a Timer only when the status is 1. Each
 * Timer tick only posts a message to the handler, which does the counting and view updates on the
 * handler's looper thread. When the elapsed time reaches the duration, the handler notifies
 * onCompletionListener and cancels the timer.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.imuxuan.floatingview.FloatingMagnetView
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.alarm.AlarmHelper
import com.zero.xbzx.util.isNotNull
import java.util.Timer
import java.util.TimerTask

class TimingFloatingView(context: Context) : FloatingMagnetView(context) {

	private var bgIv: ImageView
	private var titleTv: TextView
	private var timeTv: TextView
	private lateinit var statusTv: TextView
	/**
	 * Both counters are in seconds, and isFinished compares them.
	 */
	private var elapsedSeconds = 0L
	private var durationSeconds = 0L
	/**
	 * Loaded at construction and replaced again on every bindData call.
	 */
	var timingInfo: TimingRoom? = AlarmHelper.instance.loadTimingRoom()
	private var timer: Timer? = null
	private var timerTask: TimerTask? = null
	// Ticks once per second; on reaching the duration the own session is marked finished and the alarm starts
	private val handler = Handler(Handler.Callback {
		elapsedSeconds += 1
		updateTimeText()
		// For a duration of 1500 s, the tick that makes elapsed 1500 runs the completion path.
		if (elapsedSeconds >= durationSeconds) {
			val username = timingInfo?.username ?: ""
			// Only a session owned by the logged-in user is saved as status 2 and plays the alarm;
			// for other users the code only notifies the listener and stops.
			if (TextUtils.equals(username, LoginSettings.getUsername())) {
				timingInfo?.status = 2
				AlarmHelper.instance.saveTimingRoom(timingInfo!!)
				statusTv.text = "已完成"
				AlarmHelper.instance.run {
					// The alarm starts only if it is not already playing, so a repeated completion
					// does not restart it.
					if (!AlarmHelper.instance.isPlaying()) {
						startAlarm(context.applicationContext)
					}
				}
			}
			onCompletionListener?.invoke()
			stopTimer()
		}
		return@Callback false
	})

	init {
		val root = View.inflate(context, R.layout.timing_floating_layout, this)
		bgIv = root.findViewById(R.id.bgIv)
		titleTv = root.findViewById(R.id.timingTitleTv)
		timeTv = root.findViewById(R.id.timeTv)
		statusTv = root.findViewById(R.id.statusTv)
	}

	// Shows the elapsed time as hh:mm:ss, capped at the duration
	private fun updateTimeText() {
		val sb = StringBuilder()
		// Clamp example: with elapsed 3725 and duration 3600 the clock shows 01:00:00; with a
		// longer duration it shows hour 1, minute 2, second 5, which is 01:02:05. Hours of 100 or
		// more print with three digits.
		val temElapsedSeconds = if (elapsedSeconds >= durationSeconds) {
			durationSeconds
		} else {
			elapsedSeconds
		}
		val hour = (temElapsedSeconds / (60 * 60)).toInt()
		val minute = (temElapsedSeconds % (60 * 60) / 60).toInt()
		val second = (temElapsedSeconds % 60).toInt()

		if (hour < 10) {
			sb.append(0)
			sb.append(hour)
		} else {
			sb.append(hour)
		}
		sb.append(":")
		if (minute < 10) {
			sb.append(0)
			sb.append(minute)
		} else {
			sb.append(minute)
		}
		sb.append(":")
		if (second < 10) {
			sb.append(0)
			sb.append(second)
		} else {
			sb.append(second)
		}
		timeTv.text = sb.toString()
	}

	private fun applyBackground() {
		// bgIndex values 0 to 9 pick one of ten backgrounds, and null counts as 0. Any other value
		// leaves the current background unchanged.
		when (timingInfo?.bgIndex ?: 0) {
			0 -> bgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg1)
			1 -> bgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg2)
			2 -> bgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg3)
			3 -> bgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg4)
			4 -> bgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg5)

			5 -> bgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg6)
			6 -> bgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg7)
			7 -> bgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg8)
			8 -> bgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg9)
			9 -> bgIv.setBackgroundResource(R.mipmap.icon_time_study_item_bg10)
		}
	}

	private fun startTimer() {
		// Cancelling the previous Timer first leaves a single tick source. The first tick comes
		// after 1 s, then one follows every 1 s.
		timer?.cancel()
		timer = Timer()
		timerTask = object : TimerTask() {
			override fun run() {
				// The task runs on the Timer's background thread, so it only sends a message and
				// leaves view work to the handler.
				handler.sendEmptyMessage(0)
			}
		}
		timer!!.schedule(timerTask, 1000, 1000)
	}

	fun bindData() {
		timingInfo = AlarmHelper.instance.loadTimingRoom()
		timingInfo?.let {
			if (it.isNotNull()) {
				applyBackground()
				titleTv.text = it.content
				// For status 3, studyDuration is in milliseconds and is turned into seconds, so
				// 90000 becomes 90. Other statuses use duration directly as seconds.
				durationSeconds = when (it.status) {
					3 -> (it.studyDuration ?: 0L) / 1000
					else -> (it.duration ?: 0).toLong()
				}
				// Elapsed time is derived from serverTimeMillis() minus createTime, so reopening
				// resumes the count. Both values must use the same millisecond clock.
				elapsedSeconds = (AlarmHelper.instance.serverTimeMillis() - (it.createTime
						?: 0L)) / 1000
				updateTimeText()
				// Only status 1 ticks. Status 2 sets a fixed status text, and other statuses show
				// a static time with the status text unchanged.
				if (it.status == 1) {
					statusTv.text = "学习中"
					startTimer()
				} else if (it.status == 2) {
					statusTv.text = "已完成"
				}
			}
		}
	}

	fun stopTimer() {
		timer?.cancel()
	}

	/**
	 * This also returns true when both values are 0, as they are before any data is bound.
	 */
	fun isFinished(): Boolean {
		return elapsedSeconds >= durationSeconds
	}

	/**
	 * Called from the handler tick at completion, whichever user owns the session.
	 */
	var onCompletionListener: (() -> Unit)? = null
}
