/*
 * Shows a timing share card whose pictures the user can flip through, save as an image, or share
 * to WeChat and QQ targets through ShareHelper. onCreate reads the day, share text, timing id and
 * a TimingRoom from the intent, wires ShareHelper to ShareUiListener, and registers
 * ShareEventListener on the EventBus. Each share method makes the hidden share layout visible
 * before ShareHelper renders it, and ShareHelper's onDismiss hides it again. A completed share
 * arrives either through Tencent's activity result (ShareUiListener) or a "share_pic_result" bus
 * event (ShareEventListener). Both paths then report the share to TimingApi when a timing id
 * exists, and may repost the image to the group. The subscription field limits that report to one
 * request at a time and is disposed in onDestroy.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.zero.xbzx.App
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.TimingApi
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.event.EventListener
import com.zero.xbzx.common.mvp.BaseActivity
import com.zero.xbzx.common.mvp.databind.BaseDataBinder
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.utils.ScreenshotUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.ActivityStyleUtils
import com.zero.xbzx.format.ShareHelper
import com.zero.xbzx.format.StatusBarUtils
import com.zero.xbzx.module.payment.dialog.ShareContract
import com.zero.xbzx.module.studygroup.view.ShareTimingView
import com.zero.xbzx.ui.UIToast
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.widget.CommonDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.abs

class ShareTimingActivity : BaseActivity<ShareTimingView, BaseDataBinder<*, *>>(), ShareContract.Callback {

    private lateinit var shareTools: ShareHelper
    private lateinit var shareUiListener: ShareUiListener
    private val shareEventListener = ShareEventListener()
    /**
     * Set from the "day" intent extra with a default of 0, so after onCreate it is never null.
     */
    private var day: Int? = null
    private var shareContent: String? = null
    private var timingId: String? = null
    /**
     * Holds the in-flight share report; while it is non-null, requestShareOvertake starts no new
     * request.
     */
    private var subscription: Disposable? = null

    /**
     * Builds a one-button dialog with the cancel button hidden; tapping confirm, tapping outside
     * or pressing back all dismiss it.
     */
    private fun showDialog(text: String, tip: String) {
        val dialog = CommonDialog(this, R.style.common_dialog)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_common_layout, null, false)
        val content = dialogView.findViewById<TextView>(R.id.tv_content)
        val cancel = dialogView.findViewById<TextView>(R.id.tv_cancle)
        val tipView = dialogView.findViewById<TextView>(R.id.tv_tip)
        val confirm = dialogView.findViewById<TextView>(R.id.tv_ok)
        tipView.text = tip
        content.text = text
        cancel.visibility = View.GONE
        confirm.text = "确定"
        dialogView.findViewById<View>(R.id.tv_ok).setOnClickListener(DismissClickListener(dialog))
        dialog.setContentView(dialogView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    // A horizontal swipe of more than 10px switches to the next or previous picture.
    private fun setupSwipeSwitching() {
        // Example: down at x=200,y=100 and up at x=150,y=120 gives deltaX=-50 and deltaY=20, so
        // horizontal wins and the next picture (true) is shown; a move of 10px or less in x does
        // nothing.
        mViewDelegate.slideView.setOnTouchListener(object : View.OnTouchListener {
            private var downX = 0f
            private var downY = 0f
            private var deltaX = 0f
            private var deltaY = 0f
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                        downY = event.y
                    }
                    MotionEvent.ACTION_UP -> {
                        deltaX = event.x - downX
                        deltaY = event.y - downY
                        // Gestures that move more vertically than horizontally are ignored, so
                        // scrolling-like drags never switch pictures.
                        if (abs(deltaX) > abs(deltaY)) {
                            when {
                                deltaX < -10 -> mViewDelegate.switchPicture(true, applicationContext)
                                deltaX > 10 -> mViewDelegate.switchPicture(false, applicationContext)
                            }
                        }
                    }
                }
                // Consuming ACTION_DOWN is what makes the matching ACTION_UP arrive here;
                // returning true for every event also means the slide view never handles clicks
                // itself.
                return true
            }
        })
    }

    /**
     * Reports a completed share to the server for the current timing id, then tells the user about
     * it on the main thread.
     */
    private fun requestShareOvertake() {
        // Skips the call when a report is already pending or no timing id was passed, so repeated
        // share callbacks cannot stack requests.
        if (subscription == null && timingId.isNotNull()) {
            val api = RetrofitHelper.create(TimingApi::class.java)
            subscription = api.shareOvertakeSign(timingId!!)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResponseProcessor)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Cleared on success and on error alike, so a later share can report
                        // again.
                        subscription = null
                        // Every outcome shows the same success text; only a true result carrying a
                        // non-empty message switches from a toast to the dialog with that message.
                        if (it.isNotNull() && it.result) {
                            if (!it.message.isNullOrEmpty()) {
                                showDialog(it.message!!, "分享成功")
                            } else {
                                ToastUtils.show("分享成功")
                            }
                        } else {
                            ToastUtils.show("分享成功")
                        }
                    }, {
                        subscription = null
                        ToastUtils.show("分享成功")
                    })
        }
    }

    override fun bindEventListener() {
        mViewDelegate.setOnClickListener(View.OnClickListener {
            when (it.id) {
                R.id.iv_navigate_icon -> finish()
                R.id.tv_share -> mViewDelegate.showShareDialog(this)
                // The image of the R.id.re_share area is captured from the root view at click time
                // and passed on, so it reflects whichever picture is showing.
                R.id.tv_save -> mViewDelegate.checkPermissionAndSave(ScreenshotUtils.captureView(mViewDelegate.getRootView(),
                        R.id.re_share, mViewDelegate.rlShareLayout))
                R.id.iv_back -> mViewDelegate.switchPicture(false, this)
                R.id.iv_next -> mViewDelegate.switchPicture(true, this)
            }
        }, R.id.iv_navigate_icon, R.id.tv_share, R.id.tv_save, R.id.iv_back, R.id.iv_next)
    }

    override fun getViewDelegateClass(): Class<ShareTimingView> = ShareTimingView::class.java

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the result to the Tencent SDK so it can call shareUiListener with the QQ share
        // outcome; shareUiListener is set in onCreate.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareUiListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        day = intent.getIntExtra("day", 0)
        shareContent = intent.getStringExtra("share_content")
        timingId = intent.getStringExtra("id")
        // The TimingRoom is read from the extra named "is_purchased" and may be null.
        val task = intent.getParcelableExtra("is_purchased") as TimingRoom?
        ActivityStyleUtils.setStyle(this, 0)
        StatusBarUtils.setStatusBarTextDark(this, true)
        shareUiListener = ShareUiListener()
        // The helper gets the application context and the QQ listener, and stores the rendered
        // image under the given file name.
        shareTools = ShareHelper(applicationContext, "share_timing.jpg", shareUiListener)
        // Undoes the visibility change made by the share methods and closes the share dialog; safe
        // calls let it run even when the delegate or its views are gone.
        shareTools.onDismiss = {
            mViewDelegate?.rlShareLayout?.visibility = View.INVISIBLE
            mViewDelegate?.shareDialog?.dismiss()
        }
        mViewDelegate.initViews(this, task)
        // Paired with the unregister in onDestroy, so the bus stops calling into this activity
        // once it is destroyed.
        EventBus.getInstance().register(shareEventListener)
        setupSwipeSwitching()
        // Because day defaults to 0, this check in practice depends only on share_content being
        // present.
        if (day.isNotNull() && shareContent.isNotNull()) {
            mViewDelegate.showOvertake(shareContent!!, day!!)
        }
        mViewDelegate.loadSharePictures()
    }

    override fun onDestroy() {
        EventBus.getInstance().unregister(shareEventListener)
        // Disposing the pending report keeps its callback from showing a toast or dialog for a
        // destroyed activity.
        subscription?.dispose()
        super.onDestroy()
    }

    override fun copyLink() {
        val clipboardManager = App.instance().getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager?.apply {
            setPrimaryClip(ClipData.newPlainText(null, null))
            UIToast.show("已复制链接到剪切板")
        }
    }

    override fun shareWechatSession() {
        // The share layout is made visible before ShareHelper renders reShare, so the card can be
        // drawn; onDismiss hides it again.
        mViewDelegate.rlShareLayout.visibility = View.VISIBLE
        shareTools.shareViewToWeChatSession(mViewDelegate.reShare)
    }

    override fun shareWechatTimeline() {
        mViewDelegate.rlShareLayout.visibility = View.VISIBLE
        shareTools.shareViewToWeChatTimeline(mViewDelegate.reShare)
    }

    override fun shareQq() {
        mViewDelegate.rlShareLayout.visibility = View.VISIBLE
        shareTools.shareViewToQq(mViewDelegate.reShare)
    }

    override fun shareQzone() {
        mViewDelegate.rlShareLayout.visibility = View.VISIBLE
        shareTools.shareViewToQqZone(mViewDelegate.reShare)
    }

    /**
     * Receives QQ share results forwarded by Tencent.onActivityResultData; cancel and error do
     * nothing.
     */
    private inner class ShareUiListener : IUiListener {
        override fun onComplete(p0: Any?) {
            if (timingId != null) {
                requestShareOvertake()
            } else {
                ToastUtils.showText("分享成功")
            }
            // When the "share to group" checkbox is ticked, the saved share image path is posted
            // as "event_share_group" so another listener can send it to the group.
            if ((mViewDelegate.findViewById(R.id.ch_share_group) as CheckBox).isChecked) {
                EventBus.getInstance().post(Event("event_share_group", shareTools.imagePath, false))
            }
        }

        override fun onCancel() {}

        override fun onError(p0: UiError?) {}

    }

    /**
     * Handles share results that arrive as EventBus events under "share_pic_result", with the same
     * follow-up as ShareUiListener.
     */
    private inner class ShareEventListener : EventListener {
        override fun onEvent(event: Event) {
            if (timingId != null) {
                requestShareOvertake()
            } else {
                ToastUtils.show("分享成功")
            }
            if ((mViewDelegate.findViewById(R.id.ch_share_group) as CheckBox).isChecked) {
                EventBus.getInstance().post(Event("event_share_group", shareTools.imagePath, false))
            }
        }

        override fun getEventKey(): String? = "share_pic_result"
    }

}
