/*
 * Runs the timed-study screens' server calls: each method sends TimingApi requests through the
 * inherited request helper and passes results or failures to the TimeStudyView. Most methods show
 * a loading indicator first and hide it in both callbacks. loadMyTiming starts two requests at
 * once and shares a local counter between their callbacks, so the indicator is hidden only after
 * both replies. Null results are skipped rather than passed on, and error handling ranges from
 * silent fallbacks to toasts with fixed default text.
 */
package com.zero.xbzx.module.studygroup.presenter2

import android.text.TextUtils
import com.zero.xbzx.api.studygroup.TimingApi
import com.zero.xbzx.api.studygroup.bean.TimingConfig
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.studygroup.view.TimeStudyView
import com.zero.xbzx.util.isNotNull

class TimingPresenter2 : BasePresenter<TimeStudyView, TimingApi>() {
    override fun createApi(): TimingApi {
        return RetrofitHelper.create(TimingApi::class.java)
    }

    /**
     * The config is passed to the view only when the response holds a result. A failure with a
     * blank message hides the indicator and shows nothing else.
     */
    fun loadTimingConfig() {
        view.showLoading("正在获取配置...")
        request(api.getTimingConfig(), object : SuccessCallback<ResultResponse<TimingConfig>> {
            override fun onSuccess(result: ResultResponse<TimingConfig>) {
                view.hideLoading()
                if (result.result.isNotNull)
                    view.showConfig(result.result!!)
            }
        }, object : ErrorCallback {
            override fun onError(error: String, code: ResultCode) {
                view.hideLoading()
                if (error.isNotBlank())
                    view.showToast(error)
            }
        })
    }

    /**
     * The config response here is only counted and is never passed to the view. Only the room from
     * getMyTiming reaches showMyTiming.
     */
    fun loadMyTiming() {
        // the loading indicator is hidden once both requests have finished
        var count = 0
        view.showLoading("正在获取配置...")
        request(api.getTimingConfig(), object : SuccessCallback<ResultResponse<TimingConfig>> {
            override fun onSuccess(result: ResultResponse<TimingConfig>) {
                // Every callback of either request adds one to count. For example, if the config
                // succeeds first, count becomes 1 and nothing is hidden; if getMyTiming then
                // fails, count becomes 2, so the indicator is hidden and the error toast follows.
                if (++count == 2) {
                    view.hideLoading()
                }
            }
        }, object : ErrorCallback {
            override fun onError(error: String, code: ResultCode) {
                if (++count == 2) {
                    view.hideLoading()
                }
                if (error.isNotBlank())
                    view.showToast(error)
            }
        })

        request(api.getMyTiming(), object : SuccessCallback<ResultResponse<TimingRoom>> {
            override fun onSuccess(result: ResultResponse<TimingRoom>) {
                if (++count == 2) {
                    view.hideLoading()
                }
                if (result.result.isNotNull)
                    view.showMyTiming(result.result!!)
            }
        }, object : ErrorCallback {
            override fun onError(error: String, code: ResultCode) {
                if (++count == 2) {
                    view.hideLoading()
                }
                if (error.isNotBlank())
                    view.showToast(error)
            }
        })
    }

    /**
     * A blank error message falls back to a fixed failure toast, so a failed create is never
     * silent.
     */
    fun createRoom(room: TimingRoom) {
        view.showLoading("创建中...")
        request(api.createTimingRoom(room), object : SuccessCallback<ResultResponse<TimingRoom>> {
            override fun onSuccess(result: ResultResponse<TimingRoom>) {
                view.hideLoading()
                if (result.result.isNotNull) {
                    view.showRoom(result.result!!)
                }
            }
        }, object : ErrorCallback {
            override fun onError(error: String, code: ResultCode) {
                view.hideLoading()
                if (error.isNotBlank()) {
                    view.showToast(error)
                } else {
                    view.showToast("创建计时失败")
                }
            }
        })
    }

    fun loadRoomInfo(roomId: String, avatar: String) {
        view.showLoading()
        request(api.getRoomInfo(roomId, avatar), object : SuccessCallback<ResultResponse<TimingRoom>> {
            override fun onSuccess(result: ResultResponse<TimingRoom>) {
                view.hideLoading()
                if (result.result.isNotNull) {
                    view.showRoomInfo(result.result!!)
                }
            }
        }, object : ErrorCallback {
            override fun onError(error: String, code: ResultCode) {
                view.hideLoading()
                // showRoomInfoError is called on every failure, so the view can leave its loading
                // state even when the message is blank and no toast follows.
                view.showRoomInfoError()
                if (error.isNotBlank()) {
                    view.showToast(error)
                }
            }
        })
    }

    /**
     * Rooms whose username equals userName are dropped, and the avatars of the rest are collected
     * in order. For three rooms where one belongs to userName and one has a null avatar, the view
     * gets two entries, one of them an empty string.
     */
    fun loadOtherAvatars(studyId: String, userName: String) {
        val api = RetrofitHelper.create(TimingApi::class.java)
        val observable = api.getRoomInfos(studyId, 1)
        request(observable, object : SuccessCallback<ResultResponse<List<TimingRoom>>> {
            override fun onSuccess(result: ResultResponse<List<TimingRoom>>) {
                if (result.result.isNotNull) {
                    val urls = ArrayList<String>()
                    result.result!!
                            .filter { !TextUtils.equals(it.username, userName) }
                            .forEach {
                                urls.add(it.avatar ?: "")
                            }
                    view.showOtherAvatars(urls)
                }
            }
        }, object : ErrorCallback {
            override fun onError(error: String, code: ResultCode) {
                // On failure the view still gets a list, though an empty one, so it can clear or
                // settle its avatar display.
                view.showOtherAvatars(ArrayList())
            }
        })
    }

    /**
     * No loading indicator is used here. The server's Boolean goes straight to showLikeResult, and
     * any failure becomes showLikeError without a toast.
     */
    fun sendLike(avatar: String, roomId: String, messageType: Int) {
        request(api.sendLike(avatar, roomId, messageType), object : SuccessCallback<ResultResponse<Boolean>> {
            override fun onSuccess(result: ResultResponse<Boolean>) {
                view.showLikeResult(result.result)
            }
        }, object : ErrorCallback {
            override fun onError(error: String, code: ResultCode) {
                view.showLikeError()
            }
        })
    }

    fun endTiming(roomId: String, type: Int, showProgress: Boolean) {
        if (showProgress) {
            view.showLoading("数据提交中...")
        }

        // hideLoading is called even when showProgress was false and no indicator was shown.
        request(api.endTiming(roomId), object : SuccessCallback<ResultResponse<Boolean>> {
            override fun onSuccess(result: ResultResponse<Boolean>) {
                view.hideLoading()
                // A false result is a refusal, not an error: type 2 gets one failure text and
                // every other type gets the second. Only a true result calls onEndTiming, which
                // receives showProgress.
                if (result.result) {
                    view.onEndTiming(showProgress)
                } else {
                    if (type == 2) {
                        view.showToast("完成失败")
                    } else {
                        view.showToast("放弃失败")
                    }
                }
            }
        }, object : ErrorCallback {
            override fun onError(error: String, code: ResultCode) {
                if (error.isNotBlank())
                    view.showToast(error)
                // On error the toast is shown before the indicator is hidden, the reverse of the
                // order used in the other callbacks.
                view.hideLoading()
            }
        })
    }


}
