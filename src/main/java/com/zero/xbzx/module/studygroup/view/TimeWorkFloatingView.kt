/*
 * Keeps one floating timer on whichever activity is in front. show registers for activity
 * callbacks once, then attaches to the current top activity; after that, every onActivityResumed
 * moves the timer to the resumed screen. attach always removes the previous timer first. It then
 * reloads the stored room and builds a new view only when the conditions hold, so the same call
 * both shows and hides the timer. The single instance lives in the companion and is tied to the
 * application given to create.
 */
package com.zero.xbzx.module.studygroup.view

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.module.alarm.AlarmHelper
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity
import com.zero.xbzx.util.putIntentParams

/**
 * The floating timer (TimingFloatingView) of the user's own stored timing room, over the app's
 * screens other than the room itself, while the room is running or finished but not yet ended; a
 * tap opens the room. There is one per process: create and createView return it.
 */
class TimeWorkFloatingView private constructor(private val app: Application) : Application.ActivityLifecycleCallbacks {
    private var floatingView: TimingFloatingView? = null
    /**
     * Guards registerActivityLifecycleCallbacks, so repeated show calls neither register twice nor
     * attach twice per resume.
     */
    private var following = false

    /** Shows the timer over the top screen; the screens that come up later get it too. */
    fun show() {
        if (!following) {
            following = true
            app.registerActivityLifecycleCallbacks(this)
        }
        // Needed for the screen already in front, since its onActivityResumed has already passed.
        attach(ActivityStack.getInstance().topActivity)
    }

    /** The timer of a room lasting duration seconds; a room without a duration shows none. */
    fun show(duration: Int) {
        // A duration of 0 or less leaves everything as it is, including a timer already shown.
        if (duration > 0) show()
    }

    private fun attach(activity: Activity?) {
        floatingView?.let {
            // The old timer is stopped and detached even when no new one follows, so once the
            // room's status no longer qualifies the timer disappears on the next resume.
            it.stopTimer()
            (it.parent as? ViewGroup)?.removeView(it)
        }
        floatingView = null
        val room = AlarmHelper.loadTimingRoom()
        // Example: resuming NewTimeStudyActivity, or having a stored room with status 3, leaves no
        // timer on screen.
        if (activity == null || activity is NewTimeStudyActivity || room == null || (room.status != 1 && room.status != 2)) return
        // android.R.id.content is the activity's content frame; a window without it gets no timer.
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        val view = TimingFloatingView(activity)
        view.bindData()
        view.setOnClickListener {
            // room is captured when the view is built, so a tap opens the room as it was stored at
            // that resume.
            activity.startActivity(Intent(activity, NewTimeStudyActivity::class.java)
                    .putIntentParams("id" to room.studyId, "room_id" to room.id, "is_my_timing" to true))
        }
        // WRAP_CONTENT with END|BOTTOM gravity places the timer in the bottom-right corner, or
        // bottom-left in right-to-left layouts, above the content.
        content.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM))
        floatingView = view
    }

    /**
     * Each resumed screen gets a new view, since one View can sit in only one activity's
     * hierarchy.
     */
    override fun onActivityResumed(activity: Activity) = attach(activity)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private var instance: TimeWorkFloatingView? = null

        /**
         * Returns the stored instance when it was built for the same application context, and
         * otherwise builds and stores a new one. The cast needs the application context to be an
         * Application.
         */
        @JvmStatic
        fun create(context: Context): TimeWorkFloatingView =
                instance?.takeIf { it.app === context.applicationContext }
                        ?: TimeWorkFloatingView(context.applicationContext as Application).also { instance = it }

        @JvmStatic
        fun createView(context: Context): TimeWorkFloatingView = create(context)
    }
}
