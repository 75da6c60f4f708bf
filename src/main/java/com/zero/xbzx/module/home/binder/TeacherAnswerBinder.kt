/*
 * Presenter for the teacher's question page. It drives the question list, rest/answer status,
 * online-student notices and statistics through TeacherAnswerApi and UserChatApi. Each public
 * method issues one request through BasePresenter.request, with success and error callbacks that
 * update the QuestionFragmentView. Group lists are written to the GreenDao store before they reach
 * the view: loadTeacherGroups saves the server list and reads the first page back through
 * GroupRepository, while loadAoGroups pages through GroupListMapper. The last statistics result is
 * kept in a field so that non-forced loads skip the request, and loadRestState records the
 * cloud-to-local clock offset.
 */
package com.zero.xbzx.module.home.binder

import android.text.TextUtils
import com.google.gson.JsonObject
import com.zero.xbzx.api.chat.UserChatApi
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.question.QuestionNoticeInfo
import com.zero.xbzx.api.question.TeacherAnswerApi
import com.zero.xbzx.api.question.TeacherDataStatistics
import com.zero.xbzx.common.analytics.EventTracker
import com.zero.xbzx.common.db.GreenDaoManager
import com.zero.xbzx.common.log.Logger
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.account.TeacherInfoCache
import com.zero.xbzx.module.question.cache.GroupRepository
import com.zero.xbzx.module.home.view.QuestionFragmentView
import com.zero.xbzx.ui.UIToast
import io.reactivex.functions.Function

class TeacherAnswerBinder : BasePresenter<QuestionFragmentView, TeacherAnswerApi>() {
    /**
     * 当前缓存的统计数据
     */
    private var statistics: TeacherDataStatistics? = null

    val TAG = "QuestionDataBinder"

    /**
     * 切换 老师接单&休息状态
     */
    fun toggleRest(isRest: Boolean) {
        // Sends 0 when going to rest and 1 otherwise. The returned status marks the call as
        // successful only when it is 0, whichever way the toggle went. For example, isRest=false
        // with a returned status of 1 reports the answer event but passes suc=false to the flip.
        request(api.takeRest(if (isRest) 0 else 1), object : SuccessCallback<ResultResponse<JsonObject>> {
            override fun onSuccess(result: ResultResponse<JsonObject>) {
                if (view != null && result.result != null) {
                    // A response code of -1 skips the flip entirely and marks the subject test as
                    // not done.
                    if (result.code.code() != -1) {
                        var suc = false
                        if (result.result != null && result.code !== ResultCode.Failure) {
                            val item = result.result!!
                            // Status 0 reports the rest event and 1 reports the answer event. Any
                            // returned value is stored through TeacherInfoCache.setAsState.
                            val status = item["status"].asInt
                            suc = status == 0
                            if (status == 0) {
                                EventTracker.reportEvent("serviceStateRest")
                            } else if (status == 1) {
                                EventTracker.reportEvent("serviceStateAnswer")
                            }
                            TeacherInfoCache.setAsState(status)
                        }

                        // Going to rest flips from the asking layout to the ask layout, and the
                        // reverse otherwise. Both directions pass 1000 and suc.
                        if (isRest) {
                            view.flipAnimation(view.askingLayout!!, view.askLayout!!, 1000, suc)
                        } else {
                            view.flipAnimation(view.askLayout!!, view.askingLayout!!, 1000, suc)
                        }
                    } else {
                        view.setSubjectTestDone(false)
                    }
                }
            }
        }, object : ErrorCallback {
            override fun onError(message: String?, code: ResultCode?) {
                if (view != null && !TextUtils.isEmpty(message)) {
                    UIToast.show(message)
                }
            }
        })
    }

    /**
     * 接单老师删除问题
     */
    fun deleteQuestion2(group: AoGroup) {
        // The request is keyed by the group's answerId. DeleteResultListener later removes the
        // group locally by its groupId.
        val observable = api.deleteQuestion(group.answerId)
        request(observable, DeleteResultListener<Any>(group), DeleteErrorListener)
    }

    /**
     * 加载更多分页数据
     */
    fun loadAoGroups(
        start: Long,
        lastUpdateTime: Long
    ) {
        // Returns at once when no view is attached, so no request is made.
        view?:return
        request(api
            .getAoGroups(start)
            .map(GroupListMapper), object : SuccessCallback<List<AoGroup>> {
            override fun onSuccess(result: List<AoGroup>?) {
                val groups = result
                if (null != groups) {
                    // Keeps the largest updateTime among the page and lastUpdateTime. For example,
                    // lastUpdateTime 100 with groups at 90 and 150 gives 150, which is handed to
                    // the view along with the page size.
                    var updateTime = lastUpdateTime
                    for (aoGroup in groups) {
                        if (aoGroup.updateTime > updateTime) {
                            updateTime = aoGroup.updateTime
                        }
                    }
                    view.loadNextPage(updateTime, groups.size)
                } else {
                    view.finishRefresh()
                }
            }
        }, object : ErrorCallback {
            override fun onError(message: String?, code: ResultCode?) {
                // Errors show the message only if it is non-empty, but always end the refresh.
                if (!TextUtils.isEmpty(message)) view.showMessage(message!!)
                view.finishRefresh()
            }
        })
    }

    /**
     * 获取老师的有权限的问题列表
     */
    fun loadTeacherGroups() {
        view?.let {
            val obs = RetrofitHelper.create(UserChatApi::class.java)
                .getTeacherGroupList(1)
                .map(object : Function<ResultResponse<ArrayList<AoGroup>>, List<AoGroup>?> {

                    override fun apply(arrayListResultResponse: ResultResponse<ArrayList<AoGroup>>): List<AoGroup>? {
                        // The loading indicator is hidden inside the map step, before either
                        // callback runs.
                        view?.hideLoading()

                        val groups: MutableList<AoGroup>? = arrayListResultResponse.result
                        if (null != groups) {
                            val daoSession = GreenDaoManager.getInstance().daoSession
                            val groupDao = daoSession.aoGroupDao
                            val sizeGroup = groups.size
                            for (i in 0 until sizeGroup) {
                                GroupRepository.refreshGroupEval(groupDao, groups[i])
                            }
                            groupDao.insertOrReplaceInTx(groups)
                            // Returns the first page read back through
                            // GroupRepository.queryAoGroups, starting at 0 and limited to
                            // view.pageSize, rather than the raw server list.
                            return GroupRepository.queryAoGroups(0, view.pageSize)
                        }
                        return null
                    }
                })

            request(obs, object : SuccessCallback<List<AoGroup>?> {
                override fun onSuccess(result: List<AoGroup>?) {
                    // The load time is stored even when the list is empty. A page shorter than
                    // pageSize marks no more data; for example, 7 groups with a pageSize of 10
                    // sets the flag to true.
                    LoginSettings.setLoadingAnswerTime(System.currentTimeMillis())
                    if (null != result && result.isNotEmpty()) {
                        view.setGroups(result)
                        view.refreshLayout?.setNoMoreData(result.size < view.pageSize)
                    } else {
                        view.refreshLayout?.setNoMoreData(true)
                    }
                    view.updateEmptyState()
                    view.refreshLayout?.finishRefresh(0)
                }
            }, object : ErrorCallback {
                override fun onError(message: String?, code: ResultCode?) {
                    if (!TextUtils.isEmpty(message)) view.showMessage(message!!)
                    view.refreshLayout?.finishRefresh(0)
                }
            })
        }
    }

    /**
     * 获取在线学生人数
     */
    fun loadNotices() {
        val api = RetrofitHelper.create(TeacherAnswerApi::class.java)
        request(api.getNoticeData(), object : SuccessCallback<ResultResponse<List<QuestionNoticeInfo>>> {
            override fun onSuccess(response: ResultResponse<List<QuestionNoticeInfo>>) {
                if (response.result != null && view != null) {
                    val result = response.result!!
                    if (response.result != null && result.isNotEmpty()) {
                        // Each notice's content becomes one vararg string for showOnlineStudents.
                        // A null or empty list shows nothing.
                        view?.showOnlineStudents(*Array(result.size) {
                            return@Array result[it].content
                        })
                    }
                }
            }
        }, object : ErrorCallback {
            override fun onError(message: String?, code: ResultCode?) {
                Logger.log(TAG, "获取在线学生数失败" + message)
            }
        })
    }

    /**
     * 获取老师休息状态
     */
    fun loadRestState(isForce: Boolean) {
        request(api.queryTeacherRestState(), object : SuccessCallback<ResultResponse<JsonObject>> {
            override fun onSuccess(result: ResultResponse<JsonObject>) {
                val body = result.result
                if (view != null && body != null) {
                    // The clock offset is stored from the response timestamp before any body field
                    // is read.
                    updateTimestamp(result.timestamp)
                    var enable = body["enable"].asString

                    val train = body["train"].asInt
                    TeacherInfoCache.setTrainStatus(train)
                    // An enable value of "0" sets ability authentication to 2. Any other value
                    // sets it to 1 and marks the subject test done.
                    if ("0" == enable) {
                        TeacherInfoCache.setAbilityAuthen(2)
                    } else {
                        TeacherInfoCache.setAbilityAuthen(1)
                        view.setSubjectTestDone(true)
                    }

                    // Status 0 means resting, the same code toggleRest sends.
                    val status = body["status"].asInt
                    val isRest = status == 0
                    if (null != view) {
                        view?.setAskingState(isRest)
                        Logger.logWith(TAG, "获取老师答题状态成功== isRest==", isRest)
                    }
                }
            }
        }, object : ErrorCallback {
            override fun onError(message: String?, code: ResultCode?) {
                Logger.logWith(TAG,"获取老师答题状态失败==", message)
                // On failure the view is put into the resting state.
                view.setAskingState(true)
            }
        })
    }

    /**
     * 拉取老师的实时统计数据
     */
    fun loadStatistics(isForce: Boolean) {
        // Without isForce, a cached result is shown immediately and no request is made. The cache
        // is replaced only by a non-null server result.
        if (!isForce && statistics != null) {
            view.showStatistics(statistics!!)
            return
        }

        request(api.queryTeacherDataStatisticsNew(), object : SuccessCallback<ResultResponse<TeacherDataStatistics?>?> {
            override fun onSuccess(result: ResultResponse<TeacherDataStatistics?>?) {
                if (result != null) {
                    if (result.result != null) {
                        statistics = result.result!!
                        view?.run {
                            statistics?.let {
                                showStatistics(it)
                            }
                        }
                    }
                }
            }
        }, object : ErrorCallback {
            override fun onError(message: String?, code: ResultCode?) {
                if (!message.isNullOrBlank()) view?.showMessage(message)
            }
        })
    }

    /**
     * 记录云端时间与本地时间的差值
     */
    private fun updateTimestamp(responseDate: Long) {

        // The difference is positive when the local clock is ahead of the response timestamp. For
        // example, a local time of 1000 and a response of 400 stores 600.
        val diff = System.currentTimeMillis() - responseDate
        LoginSettings.setCloudTime(diff)
    }

    override fun createApi(): TeacherAnswerApi = RetrofitHelper.create(TeacherAnswerApi::class.java)
}
