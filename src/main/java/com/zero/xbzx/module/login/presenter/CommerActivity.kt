/*
 * Shows a start-up ad image passed in the intent as a CommerInfo, with a skip label that counts
 * down the seconds left. Both the timer's onFinish and a tap on the label end in leave. leave runs
 * once, cancels the timer, calls the subclass's navigateNext and finishes. onDestroy cancels the
 * timer so a closed screen gets no more ticks.
 */
package com.zero.xbzx.module.login.presenter

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.app.mode.CommerInfo

/** The start-up ad: shown for its time, or until "跳过"; then the app goes on. */
abstract class CommerActivity : AppCompatActivity() {
    private var timer: CountDownTimer? = null
    /**
     * Set on the first leave, so a skip tap that lands together with onFinish opens the next
     * screen only once.
     */
    private var navigated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commer)
        val info = intent.getSerializableExtra("commerInfo") as CommerInfo?
        val skip = findViewById<TextView>(R.id.jump_ad)
        if (info != null) {
            Glide.with(this).load(info.imageUrl).into(findViewById<ImageView>(R.id.iv_commer_view))
        }
        // A missing ad, or a showTime of zero or less, falls back to three seconds; showTime 5
        // gives a 5000 ms timer with 1000 ms ticks.
        val seconds = if (info != null && info.showTime > 0) info.showTime else 3
        skip.text = getString(R.string.commer_skip, seconds)
        skip.setOnClickListener { leave() }
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds the time left up to whole seconds. For example, 2300 ms gives (2300 +
                // 999) / 1000 = 3, so the label doesn't show 2 while more than two seconds remain.
                skip.text = getString(R.string.commer_skip, ((millisUntilFinished + 999) / 1000).toInt())
            }

            override fun onFinish() = leave()
        }.start()
    }

    private fun leave() {
        if (navigated) return
        navigated = true
        timer?.cancel()
        navigateNext()
        finish()
    }

    /** Opens the screen that follows the ad. */
    abstract fun navigateNext()

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }
}
