/*
 * Presenter for the study-group check-in screen. It loads one day's check-ins page by page, marks
 * the calendar days of a month, and submits a new check-in, all through BasePresenter.request with
 * a success and an error callback. After a successful check-in, the returned message is stored
 * both in the chat message manager and in the local study-group chat table. The matching local
 * group then gets a fresh update time, followed by an "inform_group_update" event.
 */
package com.zero.xbzx.module.studygroup.presenter2

import com.zero.xbzx.api.studygroup.ClearWorkApi
import com.zero.xbzx.common.db.GreenDaoManager
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.greendao.gen.StudyGroupDao
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.message.manager.ChatMessageManager
import com.zero.xbzx.module.studygroup.view.ClearWorkView

class ClearWorkPresenter : BasePresenter<ClearWorkView, ClearWorkApi>() {
    override fun createApi(): ClearWorkApi {
        return RetrofitHelper.create(ClearWorkApi::class.java)
    }

    fun loadDayResults(studyId: String, day: String, page: Int) {
        request(serviceApi.getDayResult(day, page, studyId), SuccessCallback {
            view.hideLoading()
            // page == 1 tells the view to replace the list; any other page is added to it.
            view.showJobs(it.result, page == 1)
        }, ErrorCallback { msg, code ->
            view.hideLoading()
            if (msg.isNotBlank())
                view.showToast(msg)
            // The view learns whether the failed page was the first one, along with the result
            // code.
            view.onLoadResult(page == 1, code)
        })
    }

    /**
     * 通过网络请求月份数据标签
     */
    fun loadMonthResults(month: String, studyId: String) {
        request(serviceApi.getSingMonthResult(month, studyId), SuccessCallback {
            // Null or empty results leave the existing marks untouched, and IgnoreErrorHandler
            // drops failures, so the calendar simply stays unmarked.
            if (it.result != null && it.result.isNotEmpty()) {
                view.showCalendarMarks(it.result)
            }
        }, IgnoreErrorHandler())
    }

    /**
     * Error callback with an empty body, for requests whose failure is not reported to the user.
     */
    class IgnoreErrorHandler : ErrorCallback {
        override fun onError(msg: String, code: ResultCode) {
            // 忽略
        }
    }

    /**
     * 发送签到数据
     */
    fun sendSign(studyId: String, content: String) {
        // The avatar and nickname come from the stored login settings and are sent along with the
        // check-in text.
        val params = mapOf(
                "avatar" to LoginSettings.getAvatar(),
                "nickname" to LoginSettings.getNickname(),
                "studyId" to studyId,
                "content" to content
        )
        view.showLoading("数据发送中...")
        request(serviceApi.sendWorkSign(params), SuccessCallback {
            view.hideLoading()
            // Exit is requested before the message is saved; the saving steps below still run in
            // this callback.
            view.exit() // 打卡完成后，直接退出
            val message = it.result
            ChatMessageManager.getInstance().saveMessage(message)
            // insertOrReplace keeps one row per key, so receiving the same message again
            // overwrites it instead of adding a duplicate.
            GreenDaoManager.getInstance().daoSession.studyGroupChatMessageDao.insertOrReplace(message)
            updateGroupTime(message.studyId)
        }, ErrorCallback { msg, _ ->
            if (msg.isNotBlank())
                view.showToast(msg)
            // On failure the screen stays open with loading hidden, so the check-in can be sent
            // again.
            view.hideLoading()
        })
    }

    /**
     * 刷新群的更新时间，并发送群更新通知
     */
    private fun updateGroupTime(studyId: String) {
        val studyGroupDao = GreenDaoManager.getInstance().daoSession.studyGroupDao
        // unique() yields null when no group has this studyId, and then nothing is updated or
        // posted; with more than one match, greenDAO's unique() throws.
        val group = GreenDaoManager.getInstance().daoSession.studyGroupDao.queryBuilder()
                .where(StudyGroupDao.Properties.StudyId.eq(studyId)).unique()
        if (group != null) {
            // The row is written back before the event is posted, so listeners that read the table
            // see the new time.
            group.updateTime = System.currentTimeMillis()
            studyGroupDao.insertOrReplace(group)
            EventBus.getDefault().post(Event("inform_group_update"))
        }
    }
}
