/*
 * Shows a list row that plays an introduction video when it is tapped. The click handler takes the
 * URL from CommonSettings, or the built-in VIDEO_URL when that setting is null or blank, and
 * passes it to playVideo. playVideo first requires an SD card. If storage permission is already
 * held, it plays on the current activity through VideoPlayer and reports an analytics event.
 * Otherwise it asks the current activity for permission and leaves playback to
 * PlayPermissionCallback, which repeats the same play-and-report steps once permission is granted.
 */
package com.zero.xbzx.module.home.adapter

import android.Manifest
import android.text.Html
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.App
import com.zero.xbzx.common.analytics.EventTracker
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.mvp.BaseActivity
import com.zero.xbzx.common.mvp.permission.PermissionCallback
import com.zero.xbzx.common.mvp.permission.PermissionUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.account.CommonSettings
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper
import com.zero.xbzx.video.player.VideoPlayer

class XBAssistantHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val tvLatestMessage: TextView = itemView.findViewById(R.id.tv_latest_message)

    init {
        itemView.setOnClickListener {
            val introductionUrl = CommonSettings.getIntroductionUrl()
            // isNullOrBlank treats a missing setting and an empty or whitespace-only one alike, so
            // both fall back to VIDEO_URL.
            if (introductionUrl.isNullOrBlank()) {
                playVideo(VIDEO_URL)
            } else {
                playVideo(introductionUrl)
            }
        }
        // Html.fromHtml turns the font and underline tags into styled text, so the trailing phrase
        // appears colored and underlined instead of showing raw markup.
        tvLatestMessage.text = Html.fromHtml("欢迎来到星辰课堂，带你<font color=\"#008CFF\"><u>一分钟了解星辰课堂</u></font>")
    }

    fun playVideo(videoUrl: String) {
        val sdCardExist = FileHelper.isSdCardExist()
        if (!sdCardExist) {
            ToastUtils.show(App.instance().context.getString(R.string.sdcard_check))
            return
        }
        val mPermissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Both read and write permissions must already be granted to skip the request path.
        if (PermissionUtils.hasPermissions(App.instance().context, *mPermissions)) {
            VideoPlayer.play(ActivityStack.getInstance().currentActivity(), null, videoUrl, "")
            EventTracker.instance.reportEvent("serviceUnderstandXB")
        } else {
            val activity = ActivityStack.getInstance().currentActivity()
            // When the current activity is not a BaseActivity, no request is made and the tap ends
            // without playback or feedback.
            if (activity is BaseActivity<*, *>) {
                val callback: PermissionCallback = PlayPermissionCallback(videoUrl)
                activity.requestPermission("播放视频需要文件读写权限，是否允许?", mPermissions, callback)
            }
        }
    }

    /**
     * Keeps the URL so playback can resume after the asynchronous permission result; on grant it
     * plays against whichever activity is current at that moment, not the one that asked.
     */
    class PlayPermissionCallback(private val videoUrl: String) : PermissionCallback {
        override fun onPermissionDenied() {
            Toast.makeText(App.instance().context, "没有相关权限，播放失败！", Toast.LENGTH_SHORT).show()
        }

        override fun onGetPermission() {
            VideoPlayer.play(ActivityStack.getInstance().currentActivity(), null, videoUrl, "")
            EventTracker.instance.reportEvent("serviceUnderstandXB")
        }
    }

    companion object {
        const val VIDEO_URL = "http://im.app.example/official/老师端3.0产品介绍.mp4"
    }

}
