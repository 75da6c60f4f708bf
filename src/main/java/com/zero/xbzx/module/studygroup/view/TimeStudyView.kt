/*
 * Runs a timed study session screen. It binds a TimingRoom to the views, counts elapsed seconds up
 * to the room's total, and tracks likes. initViews must run first because it assigns every
 * lateinit view; applyRoomInfo, showRoom or showRoomSummary then store timingRoom and call
 * bindRoom. bindRoom derives elapsed time from the server clock and starts a one-second Timer for
 * rooms with status 1. The Timer thread only posts messages, so every view change runs on the
 * Handler's thread. timingRoom, noCommitLikeCount, finished and isTimerStopped are shared by the
 * timer, like and room paths, and the session owner's room is persisted through AlarmHelper after
 * each change.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.kaisengao.likeview.like.KsgLikeView
import com.zero.xbzx.App
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingConfig
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.mvp.base.BasePresenter
import com.zero.xbzx.common.utils.CacheUtils
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.ListUtils
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.studygroup.adapter.TimeStudyLikeAdapter
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity
import com.zero.xbzx.module.studygroup.presenter.ShareTimingActivity
import com.zero.xbzx.module.alarm.AlarmHelper
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.loadImageFromUrl
import com.zero.xbzx.util.putIntentParams
import com.zero.xbzx.widget.FoldMemberLayout
import com.zero.xbzx.widget.XGridLayoutManager
import java.io.File
import java.util.Random
import java.util.Timer
import java.util.TimerTask

/**
 * Presenter for NewTimeStudyActivity; it reaches the screen through the base class's activity and
 * looks views up with get(id).
 */
class TimeStudyView : BasePresenter<NewTimeStudyActivity>() {
    /**
     * Set true when the countdown reaches its end in a tick or in bindRoom, and set
     * unconditionally by showRoom; applyRoomInfo reads it to choose the label for ended rooms.
     */
    private var finished = false
    private var timingRoom: TimingRoom? = null
    private lateinit var likeAdapter: TimeStudyLikeAdapter
    /**
     * Likes tapped on this device that are not yet folded into timingRoom.likeCount;
     * updateLikeCount adds them for display, flushLikes folds them in and zeroes the count, and
     * showRoom discards them.
     */
    var noCommitLikeCount = 0
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Both values are in seconds: currentTime is the time elapsed since the room's createTime,
     * totalTime is the target it counts toward.
     */
    private var currentTime: Long = 0
    private var totalTime: Long = 0
    /**
     * Set by stopTimer and cleared by startTimerIfRunning even when the room is not running;
     * refreshIfRunning rebinds only while this is true.
     */
    var isTimerStopped = false
        private set
    /**
     * -1 means loadBgPicture picks a random cached picture and stores the chosen index here.
     */
    private var bgIndex = -1


    /**
     * Timer tasks run on a background thread and only post what-codes here, so the view updates
     * below run on the thread whose Looper the handler was built with. Returning false leaves the
     * message unconsumed.
     */
    private val handler = Handler(Handler.Callback { msg ->
        when (msg?.what) {
            msgTimerTick -> {
                currentTime++
                updateTimeText()
                // With totalTime 1500, the tick that raises currentTime to 1500 ends the session.
                if (currentTime >= totalTime) {
                    // Only the owner's session persists status 2, rings the alarm and shows the
                    // dialog; for anyone else the like controls are just hidden and the timer
                    // stopped.
                    if (activity != null && activity.isMyTiming) {
                        timingRoom?.status = 2
                        AlarmHelper.instance.saveTimingRoom(timingRoom!!)
                        finished = true
                        funTextView()?.text = "完成"
                        funTextView()?.setCompoundDrawables(null, null, null, null)
                        activity.loadStudyInfo()
                        // The alarmIsRing check keeps a second completion path from starting the
                        // alarm again.
                        if (!activity.alarmIsRing) {
                            AlarmHelper.instance.startAlarm(activity.applicationContext)
                        }
                        showCompleteDialog()
                    }
                    likeView.visibility = View.GONE
                    likeIv.visibility = View.GONE
                    stopTimer()
                }
            }
            // Posted with a delay by scheduleLikeReset once local taps settle.
            msgLikeReset -> {
                if (isNotNull(activity)) {
                    activity.refreshRoomAvatar()
                }
            }
        }
        false
    })
    var isRoomLoaded = false
        private set
    private lateinit var likeRecycler: RecyclerView
    private lateinit var togetherLayout: LinearLayout
    private lateinit var likeView: KsgLikeView
    private lateinit var likeIv: ImageView
    private lateinit var headIv: ImageView
    private var funTv: TextView? = null
    private lateinit var liveNumTv: TextView
    private lateinit var timeDownTv: TextView
    private lateinit var bottomLayout: ConstraintLayout
    private lateinit var timingTargetTv: TextView
    private lateinit var foldMemberView: FoldMemberLayout
    private lateinit var bgIv: ImageView
    private lateinit var titleView: TitleBarLayout

    /**
     * Builds a zero-padded H:M:S string, clamped to totalTime so the display never passes the
     * target. For example, 3725 s gives 3725/3600 = 1 h, 125/60 = 2 min, 125%60 = 5 s, so
     * "01:02:05"; hours of 100 or more simply print more digits.
     */
    private fun updateTimeText() {
        if (activity == null) {
            return
        }

        val builder = StringBuilder()

        var hour: Int
        var min: Int
        var sec: Int

        if (currentTime >= totalTime) {
            hour = (totalTime / 3600).toInt()
            min = (totalTime % 3600 / 60).toInt()
            sec = (totalTime % 3600 % 60).toInt()
        } else {
            hour = (currentTime / 3600).toInt()
            min = (currentTime % 3600 / 60).toInt()
            sec = (currentTime % 3600 % 60).toInt()
        }

        if (hour < 10) {
            builder.append(0)
        }
        builder.append(hour)
        builder.append(":")

        if (min < 10) {
            builder.append(0)
        }
        builder.append(min)
        builder.append(":")

        if (sec < 10) {
            builder.append(0)
        }
        builder.append(sec)
        timeDownTv.text = builder.toString()
    }

    /**
     * Cancels future runs but keeps the Timer reference; a tick already posted to the handler can
     * still arrive afterwards.
     */
    fun stopTimer() {
        if (timer != null) {
            timer!!.cancel()
        }
        isTimerStopped = true
    }

    /**
     * Any previous Timer is cancelled first so repeated binds never stack timers; a new one is
     * made only for status 1. It first fires after 1 s, then every 1 s, with fixed-delay timing,
     * so drift is corrected only when bindRoom recomputes currentTime.
     */
    fun startTimerIfRunning() {
        if (timer != null) {
            timer!!.cancel()
        }
        if (isNotNull(timingRoom)) {
            if (timingRoom!!.status == 1) {
                funTv?.visibility = View.VISIBLE
                if (activity.isMyTiming) {
                    funTv?.text = "放弃"
                    funTv?.setBackgroundResource(R.drawable.time_study_give_up_bg)


                    var cancel: Drawable = activity.resources.getDrawable(R.mipmap.icon_time_cancel)
                    cancel.setBounds(
                        0, 0, cancel.minimumWidth,
                        cancel.minimumHeight
                    )
                    funTv?.setCompoundDrawables(cancel, null, null, null)
                }
                timer = Timer()
                val task = object : TimerTask() {
                    override fun run() {
                        handler.sendEmptyMessage(msgTimerTick)
                    }
                }
                timerTask = task
                timer!!.schedule(task, 1000, 1000)
            }
            isTimerStopped = false
        }
    }

    /**
     * Shows the room's target text and recomputes both times. For example, a room with duration
     * 1800 created 600 000 ms before server now gives currentTime 600 and starts the timer; after
     * 2000 s the room is treated as finished immediately, with no timer.
     */
    fun bindRoom(room: TimingRoom) {
        timingTargetTv.text = if (room.content == null) "" else room.content
        // a given-up room shows the time actually studied (milliseconds), otherwise the planned duration
        totalTime = if (room.status != 3) (room.duration ?: 0).toLong() else (room.studyDuration ?: 0L) / 1000
        currentTime = (AlarmHelper.instance.serverTimeMillis() - (room.createTime ?: 0L)) / 1000
        // Clamps to zero when the server clock reads earlier than createTime.
        if (currentTime < 0) {
            currentTime = 0
        }
        updateTimeText()
        // Status 2 and 3 rooms only display their time; no timer runs and no completion handling
        // happens.
        if (room.status != 2 && room.status != 3) {
            if (currentTime >= totalTime) {
                timingRoom?.status = 2
                finished = true
                if (activity.isMyTiming) {
                    funTv?.text = "完成"
                    funTv?.setCompoundDrawables(null, null, null, null)
                    activity.loadStudyInfo()
                    if (!activity.alarmIsRing) {
                        AlarmHelper.instance.startAlarm(activity.applicationContext)
                    }
                    showCompleteDialog()
                }
            } else {
                startTimerIfRunning()
            }
        }
    }

    /**
     * An index of -1 picks a random entry from the cached "group_study_picture" list. The URL is
     * cut after its first "/" and at the first "." and given timingSuffix, so "bg/p1.png" maps to
     * p1 plus that suffix inside the image cache path. A missing list or an out-of-range index
     * falls back to the default drawable.
     */
    private fun loadBgPicture(bgIndex: Int) {
        var index = bgIndex
        val localList: List<String>? =
            CacheUtils.getList("group_study_picture", String::class.java)
        if (index == -1) {
            index = if (!localList.isNullOrEmpty()) {
                Random().nextInt(localList.size)
            } else {
                -1
            }
        }
        this.bgIndex = index
        if (localList != null && index != -1 && localList.size > this.bgIndex) {
            val url = localList[this.bgIndex].toString()
            val fileName = url.substring(url.indexOf("/") + 1)
            val file = File(AlarmHelper.instance.getImageCachePath(), fileName.substring(0, fileName.indexOf(".")) + AlarmHelper.instance.timingSuffix)
            ImageLoader.loadImage(file.absolutePath, bgIv, R.mipmap.icon_student_time_study_bg1)
        } else {
            bgIv.setImageResource(R.mipmap.icon_student_time_study_bg1)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_time_study
    }


    /**
     * Stops the countdown (refreshIfRunning rebinds it from the clock later) and drops pending
     * like-animation runs on the app-wide handler so none fire afterwards.
     */
    override fun release() {
        super.release()
        stopTimer()
        App.instance().handler.removeCallbacks(likeCounterTask)
    }


    /**
     * A burst ends after this many animation steps.
     */
    private val likeTickLimit = 10
    private var tick = 0

    /**
     * Reposts itself on the app-wide handler every 100 ms. Runs 1 through 10 each call
     * likeView.a(), and the 11th resets tick and stops, so one burst takes about a second.
     * Exceptions inside a run are swallowed and end that burst.
     */
    private val likeCounterTask: Runnable = object : Runnable {

        override fun run() {
            try {
                tick++
                if (tick <= likeTickLimit) {
                    likeView.a()
                    App.instance().handler.postDelayed(this, 100L)
                } else {
                    tick = 0
                }
            } catch (e: Exception) {
            }
        }
    }


    companion object {
        private const val msgLikeReset = 1
        private const val msgTimerTick = 2
        private const val likeResetDelay = 3000L
    }

    /**
     * Dropping the pending post before running keeps two bursts from interleaving; the first step
     * runs synchronously on the caller's thread.
     */
    private fun restartLikeCounter() {
        tick = 0
        App.instance().handler.removeCallbacks(likeCounterTask)
        likeCounterTask.run()
    }

    /**
     * Records a like from another user. likeCount always grows by one. Only for the owner of a
     * running room is the avatar pushed onto the front of the stored likeList and persisted, but
     * the adapter shows it in every case.
     */
    fun addLike(avatar: String) {
        restartLikeCounter()
        if (isNotNull(timingRoom)) {
            timingRoom!!.likeCount++
            if (activity.isMyTiming && timingRoom!!.status == 1) {
                if (isNull(timingRoom!!.likeList)) {
                    timingRoom!!.likeList = ArrayList<String>()
                }
                timingRoom?.likeList?.add(0, avatar)
                AlarmHelper.instance.saveTimingRoom(timingRoom!!)
            }
        }
        likeRecycler.visibility = View.VISIBLE
        likeAdapter.dataList.add(0, avatar)
        likeAdapter.notifyDataSetChanged()
    }

    /**
     * Acts as a debounce: each call replaces the pending reset. With the default 3000 ms, taps at
     * 0, 1 and 2 s produce one reset at 5 s. Nothing is scheduled while no likes are uncommitted.
     */
    fun scheduleLikeReset(delay: Long) {
        if (noCommitLikeCount > 0) {
            handler.removeMessages(msgLikeReset)
            handler.sendEmptyMessageDelayed(msgLikeReset, delay)
        }
    }

    fun scheduleLikeResetDefault() {
        scheduleLikeReset(likeResetDelay)
    }

    /**
     * Folds the local likes into the room count, so likeCount 4 with 3 pending becomes 7. It runs
     * handleLike when saveServer is true, then zeroes the pending count; commitLikeCount then
     * persists that zero for the owner.
     */
    fun flushLikes(saveServer: Boolean) {
        val count: Int = timingRoom?.likeCount ?: 0
        timingRoom?.likeCount = count + noCommitLikeCount
        if (saveServer) {
            handleLike()
        }
        noCommitLikeCount = 0
        if (activity != null && activity.isMyTiming) commitLikeCount()
    }

    /**
     * Takes the server's likeCount as the stored base and records the still-pending local count
     * beside it; updateLikeCount then shows the sum.
     */
    fun syncLikeCount(likeCount: Int) {
        timingRoom?.likeCount = likeCount
        timingRoom?.noCommitLikeCount = noCommitLikeCount
        if (activity != null && activity.isMyTiming && timingRoom != null) {
            AlarmHelper.instance.saveTimingRoom(timingRoom!!)
        }
        updateLikeCount()
    }

    /**
     * Only the owner of a running room persists the pending count.
     */
    fun commitLikeCount() {
        if (activity == null || !activity.isMyTiming || !isNotNull(timingRoom) || timingRoom!!.status != 1) return
        timingRoom!!.noCommitLikeCount = noCommitLikeCount
        AlarmHelper.instance.saveTimingRoom(timingRoom!!)
    }

    /**
     * Marks the room finished (2) if the target was reached, otherwise status 3.
     */
    fun finishTiming(closePage: Boolean) {
        if (currentTime >= totalTime) timingRoom?.status = 2 else timingRoom?.status = 3
        activity.dismissExitDialog()
        stopTimer()

        // The share page opens only when at least 3 share pictures are cached and a stored room
        // exists; that room is passed under "is_purchased". It is read before clearTimingRoom, so
        // the intent still carries it.
        if (closePage) {
            val shareList = CacheUtils.getList<String>("group_shares_picture", String::class.java)
            val tempRoom = AlarmHelper.instance.loadTimingRoom()
            if (shareList == null || (shareList.size < 3) || tempRoom == null || !ListUtils.isNotEmpty(shareList)) {
                activity.finish()
            } else {
                val intent = Intent(activity.applicationContext, ShareTimingActivity::class.java)
                putIntentParams(intent, arrayOf<Pair<String, Any?>>("is_purchased" to tempRoom))
                activity.startActivity(intent)
                activity.finish()
            }
            AlarmHelper.instance.clearTimingRoom()
        }
    }

    fun setMembers(memberUrls: List<String>) {
        if (memberUrls.isEmpty()) {
            togetherLayout.visibility = View.GONE
        } else {
            togetherLayout.visibility = View.VISIBLE
            foldMemberView.setMemberUrls(memberUrls)
        }
    }


    /**
     * Handles the current user's first like. For the owner of a running room, the own avatar is
     * appended to the end of the stored likeList, while addLike inserts at the front; the adapter
     * always gets it at the front. Because isLiked is set afterwards, later taps only update the
     * count.
     */
    private fun handleLike() {
        if (timingRoom == null || !timingRoom!!.isLiked) {
            if (activity.isMyTiming && timingRoom!!.status == 1) {
                if (isNull(timingRoom!!.likeList)) {
                    timingRoom!!.likeList =
                        ArrayList<String>()
                }
                timingRoom?.likeList?.add(LoginSettings.getAvatar())
                AlarmHelper.instance.saveTimingRoom(timingRoom!!)
            }
            likeAdapter.dataList.add(0, LoginSettings.getAvatar())
            likeAdapter.notifyDataSetChanged()
            updateLikeCount()
        }


        timingRoom?.isLiked = true
    }

    /**
     * The displayed count is the stored count plus the pending taps: 5 stored and 2 pending show
     * 7. The list and counter are hidden at 0.
     */
    private fun updateLikeCount() {
        var likeCount = 0
        if (timingRoom != null) {
            likeCount = timingRoom!!.likeCount
        }
        likeCount += noCommitLikeCount
        if (likeCount > 0) {
            likeRecycler.visibility = View.VISIBLE
            liveNumTv.text =
                liveNumTv.context.getString(R.string.like_num_format, likeCount)
            liveNumTv.visibility = View.VISIBLE
        } else {
            likeRecycler.visibility = View.GONE
            liveNumTv.visibility = View.GONE
        }
    }

    /**
     * Replaces the in-memory room with the stored one. The persisted isShowCompleteDialog flag
     * makes the dialog appear once per stored room, even though both bindRoom and a tick can reach
     * this point.
     */
    private fun showCompleteDialog() {
        timingRoom = AlarmHelper.instance.loadTimingRoom()
        if (isNotNull(timingRoom) && !timingRoom!!.isShowCompleteDialog) {
            val dialog = CommDialog(
                (activity)
            )
            dialog.setContentTitle("计时提醒")
                .setMessage("恭喜你！完成了一次计时学习")
                .hideClose()
            dialog.setPositiveButton("确定", DialogPositiveListener(dialog)).show()
            timingRoom!!.isShowCompleteDialog = true
            AlarmHelper.instance.saveTimingRoom(timingRoom!!)
        }
    }

    /**
     * Must run before every other method, because it assigns the lateinit views. The like avatars
     * are laid out in a grid of 10 columns, and nine heart drawables are registered on likeView.
     */
    fun initViews() {
        val layout = get(R.id.contentLayout) as RelativeLayout
        bgIv = get(R.id.bgIv) as ImageView
        titleView = get(R.id.titleView) as TitleBarLayout
        likeRecycler = get(R.id.likeRecycler) as RecyclerView
        likeRecycler.layoutManager = XGridLayoutManager(activity, 10)
        likeAdapter = TimeStudyLikeAdapter(activity.applicationContext)
        likeRecycler.adapter = likeAdapter
        togetherLayout = get(R.id.togetherLayout) as LinearLayout
        togetherLayout.visibility = View.GONE
        likeView = get(R.id.likeView) as KsgLikeView
        likeIv = get(R.id.likeIv) as ImageView
        headIv = get(R.id.headIv) as ImageView
        funTv = get(R.id.funTv) as TextView?
        liveNumTv = get(R.id.liveNumTv) as TextView
        timeDownTv = get(R.id.timeDownTv) as TextView
        bottomLayout = get(R.id.bottomLayout) as ConstraintLayout
        timingTargetTv = get(R.id.timingTargetTv) as TextView
        foldMemberView = get(R.id.foldMemberView) as FoldMemberLayout
        likeView.b(R.drawable.heart0)
        likeView.b(R.drawable.heart1)
        likeView.b(R.drawable.heart2)
        likeView.b(R.drawable.heart3)
        likeView.b(R.drawable.heart4)
        likeView.b(R.drawable.heart5)
        likeView.b(R.drawable.heart6)
        likeView.b(R.drawable.heart7)
        likeView.b(R.drawable.heart8)
        likeIv.setOnClickListener {

            // The burst restarts before the fast-click check, so even a throttled tap animates.
            restartLikeCounter()

            if (ClickUtils.isFastClick(100)) {
                return@setOnClickListener
            }
            // A counted tap adds a pending like, persists it for the owner and re-arms the delayed
            // reset; only the first tap per room adds the user's avatar.
            if (isNotNull(currentRoom())) {
                noCommitLikeCount = noCommitLikeCount + 1

                commitLikeCount()
                scheduleLikeResetDefault()
                if (!currentRoom()!!.isLiked) {
                    handleLike()
                } else {
                    updateLikeCount()
                }
            }
        }
        if (activity.isMyTiming) {
            funTv?.text = "开始学习"
            titleView.rightIconView.visibility = View.VISIBLE
        } else {
            titleView.rightIconView.visibility = View.GONE
            funTv?.text = "一起学习"
        }
        funTv?.setBackgroundResource(R.drawable.selector_common_btn_dark_bg)
    }

    fun roomStatus(): Int {
        return timingRoom?.status ?: 0
    }

    /**
     * Runs only after stopTimer has run. Rebinding recomputes elapsed time from the server clock,
     * so time spent away from the screen is counted.
     */
    fun refreshIfRunning() {
        if (isTimerStopped && isNotNull(timingRoom)) {
            bindRoom(timingRoom!!)
        }
    }

    /**
     * Switches the screen to a newly created room owned by this user. A viewer-mode timer is
     * stopped first, pending resets and local likes are dropped, and the avatar list is cleared.
     * finished is set before bindRoom and bindRoom never clears it. The room is then persisted and
     * the activity's home receiver registered.
     */
    fun showRoom(room: TimingRoom) {
        isRoomLoaded = true
        finished = true
        activity.dismissCommDialog()
        titleView.rightIconView.visibility = View.VISIBLE
        if (isNotNull(timingRoom) && !activity.isMyTiming) {
            stopTimer()
            loadImageFromUrl(headIv, LoginSettings.getAvatar() ?: "", R.mipmap.user_main_top_logo)
        }
        handler.removeMessages(msgLikeReset)
        activity.refreshRoomAvatar()
        noCommitLikeCount = 0
        timingRoom = room
        likeAdapter.dataList = null
        updateLikeCount()
        activity.isMyTiming = true
        bindRoom(room)
        activity.loadStudyInfo()
        likeIv.visibility = View.VISIBLE
        likeView.visibility = View.VISIBLE
        AlarmHelper.instance.saveTimingRoom(room)
        activity.registerHomeReceiver()
    }

    fun showRoomSummary(room: TimingRoom) {
        timingRoom = room
        activity.loadStudyInfo()
        liveNumTv.visibility = View.VISIBLE
        bottomLayout.visibility = View.VISIBLE
        bindRoom(room)
    }

    /**
     * Shows a fetched room. The completion-dialog flag is copied from the locally stored room so a
     * dialog already shown is not repeated. Ownership is decided by username equality, and only
     * owned rooms are persisted.
     */
    fun applyRoomInfo(info: TimingRoom) {
        val myTiming: TimingRoom? = AlarmHelper.instance.loadTimingRoom()
        timingRoom = info
        timingRoom?.isShowCompleteDialog = myTiming?.isShowCompleteDialog ?: false
        loadImageFromUrl(headIv, info.avatar ?: "", R.mipmap.user_main_top_logo)
        activity.isMyTiming =
            TextUtils.equals(info.username, LoginSettings.getUsername())
        if (!activity.isMyTiming) {
            funTv?.text = "一起学习"
            funTv?.setBackgroundResource(R.drawable.selector_common_btn_dark_bg)
            funTv?.setCompoundDrawables(null, null, null, null)
        } else {
            if (isNotNull(timingRoom)) {
                AlarmHelper.instance.saveTimingRoom(timingRoom!!)
            }
        }
        if (info.status == 1) {
            activity.loadStudyInfo()
            if (activity.isMyTiming) {
                funTv?.text = "放弃"
                funTv?.setBackgroundResource(R.drawable.time_study_give_up_bg)
                val cancel: Drawable = activity.resources.getDrawable(R.mipmap.icon_time_cancel)
                cancel.setBounds(0, 0, cancel.minimumWidth, cancel.minimumHeight)
                funTv?.setCompoundDrawables(cancel, null, null, null)
            }
        }
        // Ended rooms show only a non-zero like count and hide every like control; the owner sees
        // one label or another depending on finished.
        if (info.status == 3 || info.status == 2) {
            var showLivNum = false
            if (timingRoom != null && timingRoom!!.likeCount > 0) {
                liveNumTv.text =
                    liveNumTv.context.getString(R.string.like_num_format, timingRoom?.likeCount ?: 0)
                liveNumTv.visibility = View.VISIBLE
                showLivNum = true
            }
            if (!showLivNum) {
                liveNumTv.visibility = View.GONE
            }
            likeRecycler.visibility = View.GONE
            likeIv.visibility = View.GONE
            likeView.visibility = View.GONE
            if (activity.isMyTiming) {
                if (!finished) {
                    funTv?.text = "再学一会"
                } else {
                    funTv?.text = "完成"
                }
            } else {
                funTv?.text = "一起学习"
            }
            funTv?.setBackgroundResource(R.drawable.time_study_give_up_bg)
        } else if (info.likeList == null || info.likeList!!.isEmpty()) {
            liveNumTv.visibility = View.GONE
            likeRecycler.visibility = View.GONE
        } else {
            // A copy, so that later insertions into the adapter leave info.likeList untouched.
            val list = ArrayList<String>()
            list.addAll(info.likeList!!)
            likeAdapter.dataList = list
            updateLikeCount()
        }
        // Binding comes after the controls are set, so a room already past its target can
        // overwrite the button label with the finished state.
        bindRoom(info)
        loadBgPicture(info.bgIndex)
    }

    /**
     * Used when there is no room to show: like and member views are hidden, and a random
     * background is chosen.
     */
    fun resetLayout() {
        togetherLayout.visibility = View.GONE
        liveNumTv.visibility = View.GONE
        likeRecycler.visibility = View.GONE
        likeIv.visibility = View.GONE
        loadImageFromUrl(headIv, LoginSettings.getAvatar(), R.mipmap.user_main_top_logo)
        loadBgPicture(-1)
    }

    fun currentRoom(): TimingRoom? {
        return timingRoom
    }

    fun funTextView(): TextView? {
        return funTv
    }

    fun currentBgIndex(): Int {
        return bgIndex
    }

    /**
     * Hands the config to the activity, which then opens its create dialog.
     */
    fun applyTimingConfig(config: TimingConfig) {
        activity.timingConfig = config
        activity.showCreateDialog()
    }

    fun roomId(): String {
        return timingRoom?.id ?: ""
    }

    fun roomUsername(): String {
        return timingRoom?.username ?: ""
    }

    fun isFinished(): Boolean {
        return finished
    }

    fun setFinished(finish: Boolean) {
        this.finished = finish
    }

    /**
     * These members keep the names other callers use and only forward to the methods above. timeId
     * returns the room's username, updateAvatar turns null into an empty string, and showLikeError
     * does nothing.
     */
    val state: Int get() = roomStatus()
    val resultObj: TimingRoom? get() = currentRoom()
    val timeId: String get() = roomUsername()
    val isTimeUp: Boolean get() = isFinished()
    val likeType: Int get() = noCommitLikeCount
    val isTimingCompleted: Boolean get() = isRoomLoaded
    val completeView: TextView? get() = funTextView()
    fun showNoTiming() = resetLayout()
    fun updateTime(delay: Long) = scheduleLikeReset(delay)
    fun needsRefresh() = isTimerStopped
    fun refreshTiming() = refreshIfRunning()
    fun updateAvatar(avatar: String?) = addLike(avatar ?: "")
    fun updateStarCount(count: Int) = syncLikeCount(count)
    fun showConfig(config: TimingConfig) = applyTimingConfig(config)
    fun showMyTiming(room: TimingRoom) = showRoomSummary(room)
    fun showRoomInfo(room: TimingRoom) = applyRoomInfo(room)
    fun showRoomInfoError() = resetLayout()
    fun showOtherAvatars(urls: List<String>) = setMembers(urls)
    fun showLikeResult(success: Boolean) = flushLikes(success)
    fun showLikeError() {}
    fun onEndTiming(closePage: Boolean) = finishTiming(closePage)

    /**
     * Closes the completion dialog and stops the alarm that was started when the countdown ended.
     */
    class DialogPositiveListener internal constructor(private val dialog: CommDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
            AlarmHelper.instance.stopAlarm()
        }
    }
}
