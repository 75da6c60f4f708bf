/*
 * Presenter for the answer page that claims a question for the teacher and fetches an unread count
 * for a spot indicator. answerQuestion3 shows a loading dialog and calls the answer API with the
 * group's id and money. On a non-null result it writes two local notice messages, posts group
 * events, registers the group with the IM manager, resets every group cached as teacher-invited,
 * and opens the chat. The private save helpers build AoMessage rows and insert them directly into
 * the GreenDao message table.
 */
package com.zero.xbzx.module.home.binder

import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.api.chat.model.message.AoMessage
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.question.TeacherAnswerApi
import com.zero.xbzx.common.db.GreenDaoManager
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.databind.BasePresenter
import com.zero.xbzx.common.mvp.databind.ErrorCallback
import com.zero.xbzx.common.mvp.databind.SuccessCallback
import com.zero.xbzx.common.okhttp.RetrofitHelper
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.greendao.gen.AoGroupDao
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.alarm.AlarmHelper
import com.zero.xbzx.module.im.provider.IMProvider
import com.zero.xbzx.module.home.view.ServicesFragmentView
import com.zero.xbzx.ui.chatview.keyboard.utils.StringUtil
import com.zero.xbzx.util.GroupMessageUtils

/**
 *    desc: 答疑页presenter
 *
 * */

class ServicesAnswerBinder : BasePresenter<ServicesFragmentView, TeacherAnswerApi>() {

    /**
     * Loading is dismissed on both paths. On failure, the original group's state is reset through
     * GroupMessageUtils and the view reports the failure for that same group.
     */
    fun answerQuestion3(g: AoGroup) {

        view.showLoading("锁定问题中...")
        val api = api
        val observable = api.answerQuestion(g.getGroupId(), g.getMoney())
        request(observable, object : SuccessCallback<ResultResponse<AoGroup>> {
            override fun onSuccess(response: ResultResponse<AoGroup>) {
                if (response.result != null) {

                    val resultGroup = response.result!!
                    saveNotice("恭喜您，抢答成功!", resultGroup)
                    saveSystemMessage("❤️ 请在30秒内跟学生打个招呼哦~", resultGroup)
                    EventBus.getInstance().post(Event("group_changed", response.getResult()))

                    val helper = IMProvider.getInstance()
                    helper.getGroupManager().addGroup(resultGroup, false)

                    val daoSession = GreenDaoManager.getInstance().daoSession
                    // After a claim succeeds, every locally stored group flagged
                    // IsTeacherInvitedCache is passed to GroupMessageUtils.resetGroupState.
                    val groupList = daoSession.aoGroupDao
                        .queryBuilder()
                        .where(AoGroupDao.Properties.IsTeacherInvitedCache.eq(true))
                        .list()
                    if (groupList != null && groupList.isNotEmpty()) {
                        for (invitedGroup in groupList) {
                            GroupMessageUtils.resetGroupState(invitedGroup)
                        }
                    }

                    // Posted only after the IM manager and the local store are updated. It carries
                    // true and the claimed group's id.
                    EventBus.getInstance().post(Event("event_answer_result", true, resultGroup.groupId))

                    view.openChat(resultGroup)
                }
                view.dismissLoading()
            }
        }, object : ErrorCallback {
            override fun onError(message: String?, code: ResultCode?) {
                view.dismissLoading()
                GroupMessageUtils.resetGroupState(g)
                view.showAnswerFailed(g)
            }
        })
    }

    /**
     * Unlike saveNotice, this message also sets vflag, progress 0, the progress-show flag, the
     * group's receiver and a creation time taken from AlarmHelper.serverTimeMillis.
     */
    private fun saveSystemMessage(msg: String, t: AoGroup) {
        val aoMessage = AoMessage()
        aoMessage.setType(ImContentType.Notice)
        aoMessage.setVflag(true)
        aoMessage.message = msg
        aoMessage.setProgress(0)
        aoMessage.setProssShow(true)
        aoMessage.sender = LoginSettings.getUsername()
        aoMessage.setId(StringUtil.get36UUID())
        aoMessage.setGroupId(t.getGroupId())
        aoMessage.setRecevier(t.getRecevier())
        aoMessage.setCreateTime(AlarmHelper.serverTimeMillis())
        val daoSession = GreenDaoManager.getInstance().daoSession
        daoSession.aoMessageDao.insert(aoMessage)
    }

    /**
     * Minimal notice row: type, text, the current username as sender, a fresh id from
     * StringUtil.get36UUID and the group id. No receiver or creation time is set.
     */
    private fun saveNotice(msg: String, t: AoGroup) {
        val aoMessage = AoMessage()
        aoMessage.setType(ImContentType.Notice)
        aoMessage.message = msg
        aoMessage.sender = LoginSettings.getUsername()
        aoMessage.setId(StringUtil.get36UUID())
        aoMessage.setGroupId(t.getGroupId())
        val daoSession = GreenDaoManager.getInstance().daoSession
        daoSession.aoMessageDao.insert(aoMessage)
    }

    /**
     * The returned count goes to the view unchanged when a view is attached. Failures are dropped
     * through IgnoreErrorListener.
     */
    fun loadServiceCount() {
        request(RetrofitHelper.create(LikeMeApi::class.java)
            .getUnreadFavoredCount(), object : SuccessCallback<ResultResponse<Int>> {
            override fun onSuccess(response: ResultResponse<Int>) {
                view?.showLikeMeSpot(response.result)
            }
        }, IgnoreErrorListener)
    }

    override fun createApi(): TeacherAnswerApi {
        return RetrofitHelper.create(TeacherAnswerApi::class.java)
    }
}
