/*
 * Presenter for the teacher side of the ability test chat. Each public method makes one
 * UserChatApi or TeacherAnswerApi call, through the inherited request helper or an explicit RxJava
 * chain, then updates the fragment, activity or delegate it was given. Most methods also post
 * event-bus events such as receive_test_status so other screens can refresh. Chat history is
 * written to the local GreenDao message table and then read back in creation order, so the view
 * shows the local copy. A retest runs GroupResultMapper on the io thread to rewrite local messages
 * before the main-thread callback closes the old activity and opens a new one.
 */
package com.zero.xbzx.module.teacher.answer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.AskQuestion;
import com.zero.xbzx.api.question.TeacherAnswerApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.module.chat.presenter.AbilityEvaluateDelegate;
import com.zero.xbzx.module.chat.presenter.AbilityEvaluationActivity;
import com.zero.xbzx.module.teacher.manager.AnswerRecordManager;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.chat.ability.AbilityChatFragment;
import com.zero.xbzx.ui.UIToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;

public class AbilityEvaluationDataBinder extends BasePresenter<AbilityChatFragment, UserChatApi> {

    /**
     * Upserts the fetched messages in one transaction and refreshes the answer record for the
     * group. It then reads every stored message of that group, ordered by creation time, and hands
     * them to the view. A null response or null result skips the write, but the local records are
     * still reloaded and shown.
     */
    private void saveChatMessages(final AoGroup group, final boolean showLoading, ResultResponse t) throws JSONException {
        if (null != t && null != t.getResult()) {
            //结果集不为空的时候，可以做本地保存操作
            GreenDaoManager.getInstance().getDaoSession().getAoMessageDao().insertOrReplaceInTx((Iterable) t.getResult());
        }
        AnswerRecordManager.getInstance().refresh(group);
        // The view gets the database query rather than the response, so messages already stored
        // locally for this group appear next to the new ones.
        List<AoMessage> aoMessageList = GreenDaoManager.getInstance().getDaoSession().getAoMessageDao().queryBuilder()
                .where(AoMessageDao.Properties.GroupId.eq(group.getGroupId()))
                .orderAsc(AoMessageDao.Properties.CreateTime).list();
        viewDelegate.setMessages(aoMessageList, showLoading);
    }

    /**
     * 聊天记录获取失败的回调
     */
    private void onChatRecordError(String errorMessage, ResultCode resultCode) {
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.show(errorMessage);
        }
        // The refresh indicator is finished on every failure, whether or not a toast was shown.
        viewDelegate.refreshLayout.finishRefresh(0);
    }

    /**  微测教师端
     * 获取分组信息完成时，回调处理函数
     */
    private void onTeacherGroupLoaded(AbilityEvaluateDelegate viewDelegate, ResultResponse groupResponse) throws JSONException {
        // Only a non-null group result reaches the delegate; the success log line is written
        // either way.
        if (groupResponse.getResult() != null) {
            if (null != viewDelegate) {
                viewDelegate.refreshGroup((AoGroup) groupResponse.getResult());
            }
        }
        Logger.debug("AbilityEvaluationDataBinder", "刷新老师端分组信息成功==");
    }

    /**
     * 获取分组信息失败时，回调处理函数
     */
    private void onTeacherGroupError(AbilityEvaluateDelegate viewDelegate, AoGroup group,String errorMessage, ResultCode errorCode) {
        // On failure the delegate is refreshed with the group the caller already had, so the view
        // still redraws with known data.
        if (null != viewDelegate) {
            viewDelegate.refreshGroup(group);
        }
        Logger.debugDetail("AbilityEvaluationDataBinder", "刷新老师端分组信息失败==", errorMessage);
    }

    /*微测重测*/
    public void resumeTest(final AoGroup group, final AbilityChatFragment abilityChatFragment,
                           final AbilityEvaluationActivity abilityEvaluationActivity) {
        // The chain is built by hand so that GroupResultMapper can clear and rewrite local
        // messages on the io thread before the main-thread subscriber runs. The subscription is
        // kept through addDisposable.
        addDisposable(
                (((UserChatApi) api).questionResume(group.getGroupId()))
                        .map(new GroupResultMapper(group))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(returnResult -> {
                    // Only Success and Failure codes are handled; any other code does nothing
                    // here.
                    if (returnResult.getCode() == ResultCode.Success) {
                        if (null != returnResult.getResult()) {
                            // Inside a Success result, a numeric code of -1 shows the server
                            // message as a long toast instead of switching to the new test.
                            if (returnResult.getCode().code() == -1) {
                                //微测重新提测回调处理
                                ToastUtils.showLong(returnResult.getMessage());
                            } else {
                                EventBus.getDefault().post(new Event("receive_test_status"));
                                EventBus.getDefault().post(new Event("submitted_test_answer"));
                                abilityChatFragment.enableInput();
                                abilityChatFragment.keyBoard.showChatView();
                                abilityChatFragment.refreshKeyboardState(true);
                                // The fragment's group is replaced by the test group from the
                                // returned AskQuestion, the same group whose id GroupResultMapper
                                // synced.
                                abilityChatFragment.group = ((AskQuestion) returnResult.getResult()).getTestGroup();
                                //关闭当前测试页面，跳转到新的测试页面
                                abilityEvaluationActivity.finish();
                                // The new page is started from the activity stack's current
                                // activity; if the stack reports none, no new page opens.
                                Intent mIntent = new Intent(App.getInstance().getAppContext(), AbilityEvaluationActivity.class);
                                // The whole AskQuestion goes along as a Serializable extra under
                                // ask_question, with isFromTestRecord set to false.
                                mIntent.putExtra("ask_question", (Serializable) returnResult.getResult());
                                mIntent.putExtra("isFromTestRecord", false);
                                if (ActivityStack.getInstance().currentActivity() != null) {
                                    ActivityStack.getInstance().currentActivity().startActivity(mIntent);
                                }
                            }
                        }
                    } else if (returnResult.getCode() == ResultCode.Failure) {
                        ToastUtils.show(returnResult.getMessage());
                    }
                }, throwable -> UIToast.show("重新提测失败！")
                ));
    }

    //提交答案
    public void submitAnswer(final AbilityChatFragment mAbilityChatFragment, AoGroup mAoGroup) {
        // The answer id falls back to the group id, so a group with no answer id and group id g1
        // submits g1.
        String answerId = mAoGroup.getAnswerId();
        if (TextUtils.isEmpty(answerId)) {
            answerId = mAoGroup.getGroupId();
        }
        request(RetrofitHelper.create(TeacherAnswerApi.class).submitTestAnswer(answerId),
                retResult -> {
                    // On success the fragment is locked: the countdown is cancelled, the keyboard
                    // is reset, timeUp is set and input is disabled with the test-complete text.
                    // Only then are the status event and the result update sent.
                    UIToast.show("提交答案成功！");
                    mAbilityChatFragment.cancelCountDown();
                    mAbilityChatFragment.keyBoard.reset();
                    mAbilityChatFragment.timeUp = true;
                    mAbilityChatFragment.refreshKeyboardState(false);
                    mAbilityChatFragment.disableInput(R.string.the_test_is_complete);//已答完题目
                    // If a timer exists, its onFinish is called directly before it is cancelled,
                    // so its finish handling runs now instead of waiting for time to run out.
                    if (null != mAbilityChatFragment.countDownTimer) {
                        mAbilityChatFragment.countDownTimer.onFinish();
                        mAbilityChatFragment.countDownTimer.cancel();
                    }
                    EventBus.getDefault().post(new Event("receive_test_status"));
                    mAbilityChatFragment.updateAbilityResult(true, null);
                }, (message, resultCode) -> {
                    UIToast.show("提交答案失败！");
                    Logger.debugDetail("AbilityEvaluationDataBinder", "提交答案失败===", message);
                });
    }

    /*更改组状态为沟通中*/
    public void changeGroupState(String groupId, final AbilityChatFragment fragment) {
        // Only a non-null returned group is pushed to the fragment and announces
        // receive_test_status; the failure handler only logs.
        request(((UserChatApi) api).communicate(groupId),
                (result) -> {
                    if (result.getResult() != null) {
                        EventBus.getDefault().post(new Event("receive_test_status"));
                        fragment.updateGroup(result.getResult());
                    }
                    Logger.info("AbilityEvaluationDataBinder", "更改组状态沟通中成功==");
                }, (message, resultCode) -> Logger.infoDetail("AbilityEvaluationDataBinder","更改组状态沟通中成功失败==", message));
    }

    @Override
    protected UserChatApi createApi() {
        return RetrofitHelper.create(UserChatApi.class);
    }

    /**
     * 加载聊天组聊天信息
     *
     * @param group       groupInfo
     * @param showLoading 是否显示加载动画
     */
    public void loadChatRecords(final AoGroup group, final boolean showLoading) {
        // A new UserChatApi instance is created for this call instead of the api field. Success
        // ends in setMessages with showLoading, and failure ends in finishRefresh.
        request(RetrofitHelper.create(UserChatApi.class).getChatMessageRecordList(group.getGroupId()),
                t -> saveChatMessages(group, showLoading, t),
                (error, code) -> onChatRecordError(error, code));
    }

    /*获取分组信息*/
    public void loadTeacherGroupInfo(AoGroup group, AbilityEvaluateDelegate viewDelegate) {
        // The query uses the answer id, not the group id. The delegate passed in, not the
        // inherited viewDelegate field, receives the group on both success and failure.
        request(((UserChatApi) api).getTeacherGroupInfo(group.getAnswerId()),
                (result) -> onTeacherGroupLoaded(viewDelegate, result),
                (message, resultCode) -> onTeacherGroupError(viewDelegate, group, message, resultCode));
    }

    /*放弃解答微测测试题*/
    @SuppressLint("LongLogTag")
    public void giveUpQuestion(final AoGroup group, AbilityEvaluationActivity abilityEvaluationActivity, AbilityChatFragment abilityChatFragment) {
        // The request is also keyed by answer id. On a non-null result the fragment takes the
        // returned group, shows the retry button and posts receive_test_status. It also inserts
        // system message 1002 for the original group, the same code GroupResultMapper inserts on a
        // retest.
        request(((UserChatApi) api).giveUpQuestionResume(group.getAnswerId()), result -> {
                    if (null != result.getResult()) {
                        abilityChatFragment.group = result.getResult();
                        //微测重测按钮可见
                        abilityChatFragment.showRetryButton();
                        EventBus.getDefault().post(new Event("receive_test_status"));
                        IMProvider.getInstance().getMessageHandler().insertSystemMessage(group, 1002);
                    }
                    Log.i("AbilityEvaluationDataBinder", "测试题目放弃解答成功: " + result.getCode());
                }, (message, resultCode) -> Log.i("AbilityEvaluationDataBinder", "测试题目放弃解答失败: " + message)
        );
    }

    /**
     * Empty hook: a group update passed in here changes nothing.
     */
    public void onGroupUpdated(AoGroup group) {

    }

}
