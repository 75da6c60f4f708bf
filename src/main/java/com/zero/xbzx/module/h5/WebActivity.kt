/*
 * Gives the web page JavaScript access to the teacher's training and join-star status. A training
 * result goes from setTrainEvaluate through handler to dispatchMessage, then into TeacherInfoCache
 * and out on EventBus, and then the page closes.
 */
package com.zero.xbzx.module.h5

import android.os.Message
import android.webkit.JavascriptInterface
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.module.account.TeacherInfoCache
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity

class WebActivity : com.zero.xbzx.module.usercenter.h5.WebViewActivity() {
    private val trainEvaluateMessage = 300

    override fun dispatchMessage(message: Message?) {
        super.dispatchMessage(message)
        // Only messages with this what reach onTrainEvaluated, and only after super has seen them.
        if (message?.what == trainEvaluateMessage) {
            onTrainEvaluated(message.arg1)
        }
    }

    @JavascriptInterface
    fun setTrainEvaluate(evaluate: Int) {
        // Bridge calls run on a WebView background thread, so the value travels as a Message (what
        // 300, arg1 the value) instead of being handled here.
        val message = Message.obtain()
        message.what = trainEvaluateMessage
        message.arg1 = evaluate
        handler.sendMessage(message)
    }

    fun onTrainEvaluated(evaluate: Int) {
        //先更新,然后发通知
        TeacherInfoCache.setTrainStatus(evaluate)
        EventBus.getInstance().post(Event("event_train_evaluate_change", evaluate))
        //关闭当前界面
        finish()
    }

    @JavascriptInterface
    fun getTrainAuth(): Int {
        return TeacherInfoCache.getTrainStatus()
    }

    @JavascriptInterface
    fun setJoinStarStatus(joinStarStatus: Int) {
        NewTeacherMainActivity.setJoinStarStatus(joinStarStatus)
        EventBus.getInstance().post(Event("event_join_star_change"))
    }

    @JavascriptInterface
    fun getJoinStarStatus(): Int {
        return NewTeacherMainActivity.getJoinStarStatus()
    }
}
