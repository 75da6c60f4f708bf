/*
 * Plays a video URL only when external storage exists and read and write storage permissions are
 * held. If they are missing, it asks for them through the given PresenterActivity. The nested
 * callback keeps the URL across that request; it plays the video when permission is granted and
 * shows a toast when it is denied.
 */
package com.zero.xbzx.format

import android.Manifest
import android.widget.Toast
import com.zero.xbzx.App
import com.zero.xbzx.R
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.mvp.permission.PermissionCallback
import com.zero.xbzx.common.mvp.permission.PermissionUtils
import com.zero.xbzx.common.mvp.presenter.PresenterActivity
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper
import com.zero.xbzx.video.player.VideoPlayer

object VideoPlayHelper {
    @JvmField
    val instance = this

    fun playVideo(url: String, activity: PresenterActivity<*>) {
        if (!FileHelper.isSdCardExist()) {
            ToastUtils.showWarning(App.instance().context.getString(R.string.jmui_sdcard_not_exist_toast))
            return
        }
        // With both permissions held, playback starts at once on the top activity from
        // ActivityStack, not on the activity argument.
        if (PermissionUtils.hasPermissions(App.instance().context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            VideoPlayer.play(ActivityStack.getInstance().currentActivity, null, url, "")
        } else {
            activity.requestPermission("播放视频需要文件读写权限，是否允许?", arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), PlayPermissionCallback(activity, url))
        }
    }

    /**
     * Holds the requesting activity and URL until the permission result arrives, and plays on that
     * activity once permission is granted.
     */
    class PlayPermissionCallback(private val activity: PresenterActivity<*>,
                                 private val url: String) : PermissionCallback {

        override fun onGetPermission() {
            VideoPlayer.play(activity, null, url, "")
        }

        override fun onPermissionDenied() {
            Toast.makeText(App.instance().context, "没有相关权限，播放失败！", Toast.LENGTH_SHORT).show()
        }
    }
}
