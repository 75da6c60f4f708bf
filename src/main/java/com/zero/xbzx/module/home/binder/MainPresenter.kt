/*
 * Runs the teacher main screen's startup requests against AppServiceApi, and creates UserAuthApi
 * and TimingApi per call. Most results are written to TeacherInfoCache, CommonSettings or
 * LoginSettings, or passed to NewTeacherMainView. Most error callbacks do nothing. loadSundry
 * stores the server config and starts updateLexicon when the server's lexicon number is higher
 * than the stored one; updateLexicon downloads to a temp file and swaps it in. The lexicon field
 * is the only mutable state, and JpushCallback sends the user to login when the server's push id
 * differs from the device's.
 */
package com.zero.xbzx.module.home.binder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils

import cn.jpush.android.api.JPushInterface

import com.zero.xbzx.App
import com.zero.xbzx.api.app.AppServiceApi
import com.zero.xbzx.api.app.mode.VideoRegulate
import com.zero.xbzx.api.studygroup.TimingApi
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.api.user.UserAuthApi
import com.zero.xbzx.common.analytics.EventTracker
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.log.Logger
import com.zero.xbzx.common.lexicon.LexiconUpdater
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.utils.CacheUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.FileDownloader
import com.zero.xbzx.format.ProgressHelper
import com.zero.xbzx.module.account.CommonSettings
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.account.TeacherInfoCache
import com.zero.xbzx.module.alarm.AlarmHelper
import com.zero.xbzx.module.home.view.NewTeacherMainView
import com.zero.xbzx.module.login.model.MethodInfo
import com.zero.xbzx.module.login.model.TeacherLoveEvent
import com.zero.xbzx.module.login.presenter.TeacherLoginActivity
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity
import com.zero.xbzx.ui.chatview.Constants
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils
import com.zero.xbzx.util.isNotNull

import java.io.File

class MainPresenter : BasePresenter<NewTeacherMainView, AppServiceApi>() {

    private val tag = "MainDataBinder"
    /**
     * Holds the downloader while a lexicon download runs. Both the success callback and the
     * failure callback reset it to null.
     */
    private var lexicon: FileDownloader? = null

    override fun createApi(): AppServiceApi {
        return RetrofitHelper.create(AppServiceApi::class.java)
    }

    /**
     * On success, JpushCallback compares the returned id with this device's registration id and
     * opens the login screen if they differ.
     */
    fun uploadJpushId() {
        execute(api.jpushId(), JpushCallback(), JpushErrorHandler())
    }

    fun reportPushInfo() {
        // UserAuthApi is created on each call because this presenter's own api is AppServiceApi.
        val auth = RetrofitHelper.create(UserAuthApi::class.java)
        // On success PushInfoCallback sets LoginSettings.setPushJpushId(true). On failure the flag
        // is left as it was.
        execute(
                auth.putPushInfo(
                        JPushInterface.getRegistrationID(App.instance().context()),
                        "",
                        1,
                        Build.MODEL,
                        "1.0.0"
                ),
                PushInfoCallback,
                PushInfoErrorHandler()
        )
    }

    /**
     * The view is bound only when both the result and the view are non-null, and the analytics
     * event is reported only in that case. The presenter is passed so the view can call back into
     * it.
     */
    fun loadTeacherAccept() {
        execute(api.getTeacherAccept(), object : SuccessCallback<ResultResponse<TeacherLoveEvent>> {
            override fun onSuccess(data: ResultResponse<TeacherLoveEvent>) {
                if (data.result != null && view != null) {
                    view.bindLoveEvent(data.result, this@MainPresenter)
                    EventTracker.reportEvent("warmHeartDialogJoin")
                }
            }
        }, object : ErrorCallback {
            override fun onError(message: String, code: ResultCode) {
            }
        })

    }

    /**
     * Unlike loadTeacherAccept, this binds whatever result arrives, including null, whenever a
     * view exists.
     */
    fun loadTeacherLove() {
        execute(api.getTeacherEventLove(), object : SuccessCallback<ResultResponse<TeacherLoveEvent>> {
            override fun onSuccess(data: ResultResponse<TeacherLoveEvent>) {
                view?.bindLoveEvent(data.result, this@MainPresenter)
            }
        }, object : ErrorCallback {
            override fun onError(message: String, code: ResultCode) {
            }
        })
    }


    fun loadTeacherOut() {
        execute(api.getTeacherOut(), object : SuccessCallback<ResultResponse<TeacherLoveEvent>> {
            override fun onSuccess(data: ResultResponse<TeacherLoveEvent>) {
                if (data.result == null) {
                    return
                }
                ToastUtils.show("")
                view?.bindLoveEvent(data.result, this@MainPresenter)
            }
        }, object : ErrorCallback {
            override fun onError(message: String, code: ResultCode) {
            }
        })
    }

    /**
     * Takes an Activity because TimingRoomCallback starts NewTimeStudyActivity from it.
     */
    @SuppressLint("CheckResult")
    fun loadMyTiming(activity: Activity) {
        val timingApi = RetrofitHelper.create(TimingApi::class.java)
        execute(timingApi.getMyTiming(), TimingRoomCallback(activity), TimingErrorHandler())
    }

    /**
     * On success the load time and the regulate data are cached. On failure the cache is not
     * touched.
     */
    fun loadVideoRegulate() {
        execute(api.getVideoRegulate(), VideoRegulateCallback, VideoRegulateErrorHandler())
    }

    fun loadSundry() {
        execute(api.setSundry(), object : SuccessCallback<ResultResponse<MethodInfo>> {
            override fun onSuccess(result: ResultResponse<MethodInfo>) {
                // Exits early when result.isNotNull() is false or methodInfos is null or empty. In
                // that case nothing is cached and the load time is not updated.
                if (!result.result.isNotNull() || result?.result?.methodInfos.isNullOrEmpty()) {
                    return
                }
                val info = result.result!!
                TeacherInfoCache.setLoadMiscTime(System.currentTimeMillis())
                TeacherInfoCache.setVersionCode(1)
                CacheUtils.save(Constants.SUNDRY_LIST, (result.result as MethodInfo).methodInfos)
                CommonSettings.setStarEnabled((result.result as MethodInfo).isStarEnable)
                CommonSettings.setReportUrl((result.result as MethodInfo).reportUrl)
                CommonSettings.saveSundryConfig((result.result as MethodInfo))
                // Example: a stored code of 3 and a server lexicon of 4 saves 4 and starts a
                // download; a server value of 3 or lower skips it. The new code is saved before
                // the download starts, so a later response with the same number skips the download
                // whatever its outcome.
                val lexiconCode = CommonSettings.getLexiconCode()
                if (info.lexicon > lexiconCode) {
                    CommonSettings.setLexiconCode(info.lexicon)
                    updateLexicon()
                }
                LoginSettings.setInviteFlags(info.isTeacherToTeacher, info.isTeacherToStudent)
            }
        },
                object : ErrorCallback {
                    override fun onError(message: String, code: ResultCode) {
                        Logger.error(tag, "", message)
                    }
                })
    }

    /**
     * Downloads into lexicon.temp under the lexicon directory. The old lexicon.dic is deleted
     * before the rename because File.renameTo does not reliably replace an existing file.
     * LexiconUpdater reloads only after the rename, so it reads the new file.
     */
    private fun updateLexicon() {
        val context = App.instance().context()
        val path = FileUtils.getLexiconPath(context)
        val temp = File(path, "lexicon.temp")
        lexicon = FileDownloader.instance
        lexicon!!.downloadLexicon(temp,
                {
                    lexicon = null
                    val dic = File(path, "lexicon.dic")
                    if (dic.exists()) {
                        dic.delete()
                    }
                    temp.renameTo(File(path, "lexicon.dic"))
                    LexiconUpdater.instance().update()
                },
                { lexicon = null })
    }

    /**
     * 打开自己的计时自习室
     */
    private class TimingRoomCallback(private val activity: Activity) : SuccessCallback<ResultResponse<TimingRoom>> {

        /**
         * The load time is recorded before the null check, so an empty response still counts as
         * loaded. Only a room with client == 2 is saved and opened. NEW_TASK is added to the start
         * intent.
         */
        override fun onSuccess(response: ResultResponse<TimingRoom>) {
            TeacherInfoCache.setLoadMyTimingTime(System.currentTimeMillis())
            val data = response.result ?: return
            if (data.client == 2) {
                AlarmHelper.saveTimingRoom(data)
                val intent = Intent(activity, NewTimeStudyActivity::class.java)
                intent.putExtra("id", data.studyId)
                intent.putExtra("room_id", data.id)
                intent.putExtra("is_my_timing", true)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal. On a mismatch the user gets a toast, the
     * progress dialog is dismissed, and the top activity starts the login screen and finishes. If
     * there is no top activity, only the toast and the dismissal happen.
     */
    private class JpushCallback : SuccessCallback<ResultResponse<String>> {
        override fun onSuccess(response: ResultResponse<String>) {
            val result = response.result
            if (!TextUtils.equals(result, JPushInterface.getRegistrationID(App.instance().context()))) {
                ToastUtils.showToast("您的登录信息已失效，请重新登录")
                ProgressHelper.dismiss()
                ActivityStack.instance().topActivity()?.apply {
                    val intent = Intent(this, TeacherLoginActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    /**
     * An object fits because the callback holds no state. Its success type is Any, so any
     * successful response sets the flag.
     */
    private object PushInfoCallback : SuccessCallback<Any> {
        override fun onSuccess(o: Any) {
            LoginSettings.setPushJpushId(true)
        }
    }

    private class VideoRegulateErrorHandler : ErrorCallback {
        override fun onError(message: String, code: ResultCode) {

        }

    }

    /**
     * The load time is written before the data, in the same call, so both are updated together on
     * each success.
     */
    private object VideoRegulateCallback : SuccessCallback<ResultResponse<VideoRegulate>> {
        override fun onSuccess(result: ResultResponse<VideoRegulate>) {
            TeacherInfoCache.setLoadVideoRegulateTime(System.currentTimeMillis())
            TeacherInfoCache.saveVideoRegulate(result.result)
        }

    }

    /**
     * Timing failures are silently dropped, so no room opens and the load time stays unchanged.
     */
    private class TimingErrorHandler : ErrorCallback {
        override fun onError(message: String, code: ResultCode) {

        }
    }

    private class PushInfoErrorHandler : ErrorCallback {
        override fun onError(message: String, code: ResultCode) {

        }
    }

    private class JpushErrorHandler : ErrorCallback {
        override fun onError(message: String, code: ResultCode) {
        }
    }
}
