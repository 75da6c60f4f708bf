/*
 * Drives the teacher side of a question chat: grabbing a question, submitting or giving up an
 * answer, marking it solved, blacklist and VIP checks, and loading message history. Each action
 * passes request an Observable from TeacherAnswerApi or UserChatApi plus success and failure
 * callbacks, and those callbacks update the view, the GreenDao tables, the IM group cache and
 * EventBus listeners. currentGroup is shared state set by startAnswer, setCurrentGroup,
 * onAnswerSuccess and onSubmitSuccess, and read by onMeetCountLoaded and onAnswerFail, so a setter
 * must run before those callbacks fire. Message loads write server batches into the local message
 * table and then re-read it through queryMessages, so the view gets the filtered, time-ordered
 * local copy.
 */
package com.zero.xbzx.module.teacher.answer;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.pay.model.VipUser;
import com.zero.xbzx.api.question.TeacherAnswerApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.CacheUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;
import com.zero.xbzx.module.chat.presenter.TeacherChatDelegate;
import com.zero.xbzx.module.login.model.FilterMessage;
import com.zero.xbzx.module.question.cache.GroupRepository;
import com.zero.xbzx.module.teacher.dialog.info.InfoDialog;
import com.zero.xbzx.module.teacher.manager.AnswerRecordManager;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.chat.ability.TeacherChatView;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.chatview.keyboard.utils.StringUtil;
import com.zero.xbzx.util.GroupMessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;

public class TeacherAnswerPresenter extends BasePresenter<TeacherChatView, TeacherAnswerApi> {

    /**
     * Group the teacher is acting on; null until a setter runs, and replaced by the server's group
     * after a successful grab or submit.
     */
    private AoGroup currentGroup;
    /**
     * Set once the first load of a group with status 3 or higher has gone to the IM message cache;
     * it is never reset, so later such loads on this presenter do nothing.
     */
    private boolean reported = false;
    /**
     * True after a successful grab and false after a failed one; no other action changes it.
     */
    public boolean answered;
    /**
     * Kept across calls of checkAndShowDialog so that a call made while it is still showing reuses
     * it instead of stacking a second dialog.
     */
    private InfoDialog answerDialog;

    @Override
    protected TeacherAnswerApi createApi() {
        return RetrofitHelper.create(TeacherAnswerApi.class);
    }

    /**
     * Both onSolvedSuccess and onSolvedFail hide the loading state shown here.
     */
    public void markSolved(String groupId) {
        view.showLoadingMessage("");
        request(api.solvedAoGroup(groupId), this::onSolvedSuccess, this::onSolvedFail);
    }

    /**
     * Picks by the group's method code whether the answer may be submitted now; when a rule fails
     * the view shows its submit-failed prompt, except for method "4", which does nothing unless
     * remarksFlag is 1.
     */
    public void dispatchAnswerByMethod(AoGroup group) {
        if (view == null) {
            return;
        }
        if (TextUtils.equals(group.getMethod(), "4")) {
            if (group.getRemarksFlag() == 1) {
                submitAnswer2(group);
            }
        } else if (TextUtils.equals(group.getMethod(), "2")) {
            // Method "2" needs recording and the tips state both on.
            if (view.isTipsShowing() && view.isRecording()) {
                submitAnswer2(group);
            } else {
                view.showSubmitFailed(group);
            }

        } else if (TextUtils.equals(group.getMethod(), "3")) {
            // Method "3": a call of 300 seconds or less is submitted only when recording and tips
            // are both on, while a longer call is submitted regardless. For example, callDuration
            // 200 with recording off fails; 400 with recording off submits.
            if ((group.getCallDuration() <= 5 * 60) && (!view.isRecording() || !view.isTipsShowing())) {
                view.showSubmitFailed(group);
            } else {
                submitAnswer2(group);
            }
        } else {
            // Any other method needs just one of recording or tips.
            if (view.isRecording() || view.isTipsShowing()) {
                submitAnswer2(group);
            } else {
                view.showSubmitFailed(group);
            }
        }
    }

    /**
     * Sends the answer id; on failure it toasts a grading or an answer message depending on method
     * "4" and logs the server message.
     */
    public void submitAnswer2(AoGroup group) {
        request(api.submitAnswer(group.getAnswerId()), response -> onSubmitSuccess(group, response), (message, errorCode) -> {
            if (TextUtils.equals(group.getMethod(), "4")) {
                UIToast.show("提交批改失败！");
            } else {
                UIToast.show("提交答案失败！");
            }
            Logger.error("TeacherChatDataBinder", "提交答案失败===", message);
        });
    }

    /**
     * Combines the returned group with the local one through GroupRepository.mergeGroupEval,
     * stamps it with the response timestamp as submit time, stores it as currentGroup and
     * refreshes the view. Nothing happens when the response or its result is null, and the UI part
     * is skipped when the view is gone.
     */
    private void onSubmitSuccess(AoGroup group, ResultResponse<AoGroup> response) throws JSONException {
        if (response != null && response.getResult() != null) {
            GroupRepository.mergeGroupEval(response.getResult(), group);
            AoGroup result = response.getResult();
            result.setSubmitTime(response.getTimestamp());
            if (view != null) {
                if (response.getResult() != null) {
                    currentGroup = response.getResult();
                    GroupRepository.mergeGroupEval(currentGroup, result);
                    // insertOrReplace overwrites any stored row with the same key.
                    GreenDaoManager.getInstance().getDaoManager().getAoGroupDao().insertOrReplace(currentGroup);
                    view.refreshGroupState(currentGroup);
                }
                if (TextUtils.equals(result.getMethod(), "4")) {
                    UIToast.show("提交批改成功！");
                } else {
                    UIToast.show("提交答案成功！");
                }
                // Resetting the keyboard and hiding the submit button leaves the screen in its
                // submitted state.
                view.keyboard.reset();
                view.showSubmitButton(false);
                view.updateTipsByStatus(result);
            }
        }
    }

    /**
     * A yes runs the method checks in dispatchAnswerByMethod; a no only toasts that confirmation
     * was cancelled.
     */
    private void onConfirmDialogResult(AoGroup group, boolean aBoolean) {
        if (aBoolean) {
            dispatchAnswerByMethod(group);
        } else {
            ToastUtils.show("已取消确认");
        }
    }

    /**
     * onMeetCountLoaded caches the count under currentGroup's username, so currentGroup must be
     * set first or that callback fails.
     */
    public void loadMeetCount(String id) {
        view.showLoading();
        request(api.getMeetCount(id), this::onMeetCountLoaded, this::onMeetCountFailed);
    }

    /**
     * Failures are ignored, so a failed check simply shows no popup.
     */
    public void checkBlack(String id) {
        request(api.isBlack(id), this::onBlackCheckResult, (message, errorCode) -> {
        });
    }

    /**
     * onMeetSetSuccess or onBlacklistRemoveFail clears the loading state shown here.
     */
    public void removeFromBlacklist(String id) {
        view.showLoadingMessage("数据提交中...");
        request(api.removeBlacklist(id), response -> onMeetSetSuccess(response), (message, errorCode) -> onBlacklistRemoveFail(message, errorCode));
    }

    /**
     * onNotMeetSetSuccess or onBlacklistAddFail clears the loading state shown here.
     */
    public void addToBlacklist(String id) {
        view.showLoadingMessage("数据提交中...");
        request(api.addBlacklist(id), response -> onNotMeetSetSuccess(response), (message, errorCode) -> onBlacklistAddFail(message, errorCode));
    }

    /**
     * Failures are ignored and the view's VIP state stays as it was.
     */
    public void checkVip(String id) {
        request(api.isVip(id), response -> onVipCheckResult(response), (message, errorCode) -> {
        });
    }


    /**
     * Passes the blacklist result to the view, then opens the more-actions popup for view.group,
     * with the flag true when its status is 4 or 5.
     */
    private void onBlackCheckResult(ResultResponse<Boolean> response) throws JSONException {
        view.setMeetExpected(response.getResult());
        AoGroup group = view.group;
        view.showMorePopup(group.getStatus() == 4 || group.getStatus() == 5, group);
    }

    /**
     * A non-null VipUser is cached locally; updateVipState is still called when the result is
     * null, so the view also receives null.
     */
    private void onVipCheckResult(ResultResponse<VipUser> response) throws JSONException {
        if (response != null) {
            if (response.getResult() != null) {
                GreenDaoManager.getInstance().getDaoManager().getVipUserDao().insertOrReplace(response.getResult());
            }
            VipUser vipUser = response.getResult();
            view.updateVipState(vipUser);
        }
    }

    private void onMeetCountFailed(String message, ResultCode errorCode) {
        view.hideLoading();
    }

    /**
     * The count is cached before the view is updated, so both see the same value.
     */
    private void onMeetCountLoaded(ResultResponse<Integer> response) throws JSONException {
        TeacherInfoCache.setGroupMeetCount(currentGroup.getUsername(), response.getResult());
        view.hideLoading();
        view.updateSolvedCount(response.getResult());
    }

    /**
     * An empty server message shows no toast; the loader is hidden either way.
     */
    private void onSolvedFail(String message, ResultCode errorCode) {
        if (!TextUtils.isEmpty(message)) {
            view.showToast(message);
        }
        view.hideLoading();
    }

    /**
     * On a non-null result the group is recorded, the IM group cache is updated, and group_changed
     * (with the group) and finish_question are posted; otherwise only the loader is hidden.
     */
    private void onSolvedSuccess(ResultResponse<AoGroup> response) throws JSONException {
        view.hideLoading();
        if (response.getResult() != null) {
            AoGroup result = response.getResult();
            AnswerRecordManager.getInstance().save(result);
            IMProvider.getInstance()
                    .getGroupCache().updateGroup(result, false);
            EventBus.getDefault().post(new Event("group_changed", result));
            EventBus.getDefault().post(new Event("finish_question"));
        }
    }

    /**
     * The returned group becomes currentGroup with its invited-cache flag cleared and expiry set
     * to 0, is bound to the chat delegate, and is pushed to EventBus and the IM cache. Every
     * stored group still flagged as teacher-invited is then reset, and event_answer_result is
     * posted with TRUE and the group id. Loader and action clicks are restored even when the
     * result is null.
     */
    private void onAnswerSuccess(TeacherChatDelegate delegate, ResultResponse<AoGroup> response) throws JSONException {
        if (response.getResult() != null) {
            view.keyboard.showChatView();
            view.showBackIcon(response.getResult());

            view.updateTipsByStatus(response.getResult());
            view.cancelTimers();
            currentGroup = response.getResult();
            currentGroup.setIsTeacherInvitedCache(false);
            currentGroup.setCacheExpireTime(0L);
            delegate.bindGroup(currentGroup, false);
            view.addNotice("恭喜您，抢答成功!");
            view.addProgressNotice("❤️ 请在30秒内跟学生打个招呼哦~");
            EventBus.getDefault().post(new Event("group_changed", response.getResult()));
            IMProvider.getInstance().getGroupCache().updateGroup(currentGroup, false);
            List<AoGroup> groups = GreenDaoManager.getInstance()
                    .getDaoManager()
                    .getAoGroupDao()
                    .queryBuilder()
                    .where(AoGroupDao.Properties.IsTeacherInvitedCache.eq(true))
                    .list();
            // The null and empty check skips the reset loop when no invited group is stored.
            if (groups != null && !groups.isEmpty()) {
                for (AoGroup g : groups) {
                    GroupMessageUtils.resetGroupState(g);
                }
            }
            EventBus.getDefault().post(new Event("event_answer_result", Boolean.TRUE, currentGroup.getGroupId()));
            answered = true;
        }
        view.hideLoading();
        view.setActionClickable(true);
    }

    /**
     * Resets currentGroup's state, so a grab must follow setCurrentGroup or startAnswer; actions
     * are re-enabled and answered becomes false.
     */
    private void onAnswerFail(String message, ResultCode errorCode) {
        view.hideLoading();
        GroupMessageUtils.resetGroupState(currentGroup);
        view.setActionClickable(true);
        view.showAnswerFailed();
        Logger.error("TeacherChatDataBinder", "抢答失败==", message);
        answered = false;
    }

    /**
     * A false result only hides the loader; the meet flag and toast change only on true.
     */
    private void onMeetSetSuccess(ResultResponse<Boolean> response) throws JSONException {
        view.hideLoading();
        if (response.getResult()) {
            view.setMeetExpected(false);
            view.showToast("已设置为期望遇见");
        }
    }

    /**
     * Same pattern as onMeetSetSuccess, setting the opposite meet flag.
     */
    private void onNotMeetSetSuccess(ResultResponse<Boolean> response) throws JSONException {
        view.hideLoading();
        if (response.getResult()) {
            view.showToast("已设置为不想遇见");
            view.setMeetExpected(true);
        }
    }

    /**
     * An empty server message falls back to a generic submit-failed toast.
     */
    private void onBlacklistRemoveFail(String message, ResultCode errorCode) {
        view.hideLoading();
        if (TextUtils.isEmpty(message)) {
            view.showToast("数据提交失败");
        } else {
            view.showToast(message);
        }
    }

    /**
     * Same fallback as onBlacklistRemoveFail.
     */
    private void onBlacklistAddFail(String message, ResultCode errorCode) {
        view.hideLoading();
        if (TextUtils.isEmpty(message)) {
            view.showToast("数据提交失败");
        } else {
            view.showToast(message);
        }
    }

    /**
     * Returns the group's messages where the logged-in user is sender or receiver, or the receiver
     * is null, oldest first by createTime. The second query builder only builds the or-condition,
     * which greenDAO ANDs with the groupId match.
     */
    public List<AoMessage> queryMessages(String groupId) {
        String loginName = LoginSettings.getUsername();
        return GreenDaoManager.getInstance().getDaoManager().getAoMessageDao().queryBuilder().where(AoMessageDao.Properties.GroupId.eq(groupId), GreenDaoManager.getInstance()
                .getDaoManager().getAoMessageDao().queryBuilder()
                .or(AoMessageDao.Properties.Sender.eq(loginName), AoMessageDao.Properties.Recevier.eq(loginName), AoMessageDao.Properties.Recevier.isNull())).orderAsc(AoMessageDao.Properties.CreateTime).list();
    }

    /**
     * Groups with status 3 or higher hand the group and 1001 to the IM message cache's fetch, once
     * per presenter. Otherwise page 1 of the server record list is fetched on the io scheduler: on
     * subscribe the view first gets the stored messages, then processorResult unwraps the
     * response, GroupResponseFunction saves it and re-queries, and onChatMessagesLoaded shows the
     * result.
     */
    public void loadChatMessages(final AoGroup group) {
        if (group.getStatus() >= 3) {
            if (reported) {
                return;
            }
            IMProvider.getInstance().getMessageCache().fetch(group, 1001);
            reported = true;
            return;
        }
        request(
                RetrofitHelper.create(UserChatApi.class)
                        .getChatMessageRecordList(group.getGroupId(), 1).subscribeOn(Schedulers.io())
                        .doOnSubscribe(disposable -> {
                            // With no view the local preview is skipped, but the fetch still runs.
                            if (view == null) {
                                return;
                            }
                            ((TeacherChatView)view).setMessages(queryMessages(group.getGroupId()), false);
                        }).flatMap(ResultUtils::processorResult).map(new GroupResponseFunction(this, group)),
                response -> onChatMessagesLoaded(group, (ResultResponse<List<AoMessage>>) response),
                (message, errorCode) -> onChatMessagesFailed(message, errorCode));
    }

    /**
     * Stores the batch in one transaction, then replaces the response's result with the local
     * query, so callers get the full filtered list, not the raw batch. A null result skips the
     * insert but still re-queries.
     */
    private ResultResponse saveAndReturnResponse(AoGroup group, ResultResponse response) throws Exception {
        if (response.getResult() != null) {
            GreenDaoManager.getInstance().getDaoManager().getAoMessageDao().insertOrReplaceInTx((List<AoMessage>) response.getResult());
        }
        response.setResult(queryMessages(group.getGroupId()));
        return response;
    }


    /**
     * A failed load clears the message list in the view.
     */
    private void onChatMessagesFailed(String message, ResultCode errorCode) {
        ((TeacherChatView)view).setMessages(new ArrayList<>(), false);

        Logger.error("TeacherChatDataBinder", "获取聊天信息失败==", message);
    }

    /**
     * Asks for specific messages by sequence id, stores them and shows the re-queried full local
     * list; failures are ignored.
     */
    public void loadMessagesBySeqIds(String groupId, Integer[] seqIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("seqIds", seqIds);
        request(api.getBySeqIds(params).map(response -> saveAndQueryMessages(groupId, response)),
                messages -> showMessages(messages),
                (message, errorCode) -> {
                });
    }

    private void showMessages(List<AoMessage> messages) throws JSONException {
        ((TeacherChatView)view).setMessages(messages, false);
    }

    /**
     * A null response or result still returns the current local list.
     */
    private List<AoMessage> saveAndQueryMessages(String groupId, ResultResponse<List<AoMessage>> response) throws Exception {
        if (response != null && response.getResult() != null) {
            GreenDaoManager.getInstance().getDaoManager().getAoMessageDao().insertOrReplaceInTx(response.getResult());
        }
        return queryMessages(groupId);
    }

    /**
     * When the group has a favorId, a notice built here is appended to the end of the list with a
     * fresh 36-character UUID as id; it is not stored, so it lives only in this list. The success
     * log is written even when the view is gone.
     */
    private void onChatMessagesLoaded(AoGroup group, ResultResponse<List<AoMessage>> response) throws JSONException {
        if (view != null) {

            if (response.getResult() != null) {
                if (!TextUtils.isEmpty(group.getFavorId())) {
                    AoMessage message = new AoMessage();
                    message.setType(ImContentType.Notice);
                    message.setMessage("学生使用#选师卡#向您提问");
                    message.setSender(LoginSettings.getUsername());
                    message.setId(StringUtil.get36UUID());
                    message.setGroupId(group.getGroupId());
                    response.getResult().add(message);
                }
                ((TeacherChatView)view).setMessages(response.getResult(), false);
            } else {
                ((TeacherChatView)view).setMessages(new ArrayList<>(), false);
            }
        }
        Logger.info("TeacherChatDataBinder", "获取聊天信息成功==");
    }

    /**
     * Same store-then-requery path without a page argument; refresh is forwarded to setMessages
     * and, on failure, decides whether to toast and end the pull-to-refresh.
     */
    public void loadMessageRecords(AoGroup group, boolean refresh) {
        request(RetrofitHelper.create(UserChatApi.class).getChatMessageRecordList(group.getGroupId()).map(response -> saveAndQueryGroupMessages(group, response)), messages -> showChatMessages(refresh, messages),
                (message, errorCode) -> onChatMessagesError(refresh, message, errorCode));
    }

    private List<AoMessage> saveAndQueryGroupMessages(AoGroup group, ResultResponse<List<AoMessage>> response) throws Exception {
        if (response != null && response.getResult() != null) {
            GreenDaoManager.getInstance().getDaoManager().getAoMessageDao().insertOrReplaceInTx(response.getResult());
        }
        return queryMessages(group.getGroupId());
    }

    private void showChatMessages(boolean refresh, List<AoMessage> messages) throws JSONException {
        ((TeacherChatView)view).setMessages(messages, refresh);
    }

    /**
     * Only a refresh call shows the error and stops the refresh layout; other failures are just
     * logged.
     */
    private void onChatMessagesError(boolean refresh, String message, ResultCode errorCode) {
        if (refresh) {
            if (!TextUtils.isEmpty(message)) {
                view.showToast(message);
            }
            ((TeacherChatView)view).refreshLayout.finishRefresh(0);
        }
        Log.d("TeacherChatDataBinder", "getChatMessages: " + message);
    }

    /**
     * Fetches the latest group by answer id, stamps the fetched and local group with the same
     * current time, combines them through mergeGroupEval, stores the fetched one and hands it to
     * the delegate. Failures are ignored.
     */
    public void refreshGroupInfo(AoGroup group, TeacherChatDelegate delegate) {

        request(RetrofitHelper.create(UserChatApi.class).getTeacherGroupInfo(
                group.getAnswerId()), result -> {
            if (result.getResult() != null) {
                result.getResult().setRefreshTime(System.currentTimeMillis());
                group.setRefreshTime(result.getResult().getRefreshTime());
                GroupRepository.mergeGroupEval(result.getResult(), group);
                GreenDaoManager.getInstance()
                        .getDaoManager()
                        .getAoGroupDao().insertOrReplace(result.getResult());
                delegate.refreshGroup(result.getResult());
            }
        }, (message, code) -> {
        });
    }

    /**
     * onGiveUpSuccess or onGiveUpFailed hides the loader shown here.
     */
    public void giveUpAnswer2(AoGroup group) {
        view.showLoadingMessage("");
        request(api.giveUpAnswer(group.getAnswerId()), result -> onGiveUpSuccess(group, result),
                (message, errorCode) -> onGiveUpFailed(message, errorCode));
    }

    /**
     * 放弃抢答
     */
    public void giveUpAnswerWithReason(String groupId, int reason) {
        // On a true result the give-up event is posted and the screen closes; a false result does
        // nothing.
        request(api.giveUpAnswer(groupId, reason), result -> onGiveUpQuotationResult(result),
                (message, errorCode) -> onGiveUpQuotationFailed(message, errorCode));


    }

    /**
     * An empty server message falls back to a generic give-up-failed toast.
     */
    private void onGiveUpQuotationFailed(String message, ResultCode errorCode) {
        if (!TextUtils.isEmpty(message)) {
            view.showToast(message);
        } else {
            view.showToast("放弃抢答失败");
        }
    }

    private void onGiveUpQuotationResult(ResultResponse<Boolean> result) throws JSONException {
        if (result.getResult()) {
            EventBus.getDefault().post(new Event("event_give_up_ao_group"));
            view.closeActivity();
            view.showToast("放弃抢答");
        }
    }

    /**
     * 放弃抢答报价
     */
    public void giveUpQuotation(String groupId) {
        // Neither outcome touches the view: success logs and posts event_give_up_ao_group, failure
        // only logs.
        request(
                api.giveUpAnswerQuotation(groupId),
                resultResponse -> {
                    Logger.info("TeacherChatDataBinder", "放弃抢答成功！");
                    EventBus.getDefault().post(new Event("event_give_up_ao_group"));

                },
                (message, errorCode) -> Logger.error("TeacherChatDataBinder", "放弃抢答失败====", message)
        );
    }

    private void onGiveUpFailed(String message, ResultCode errorCode) {
        if (!TextUtils.isEmpty(message)) {
            view.showToast(message);
        }
        view.hideLoading();
    }

    /**
     * The give-up event is posted whatever the result value. A group id starting with guide_ is
     * removed from the IM cache and the screen closes; any other group stays open with timers
     * cancelled, input locked behind a hint chosen by method "4", and a list holding only this
     * group's filter written under FILTTRATION_MESSAGE.
     */
    private void onGiveUpSuccess(AoGroup group, ResultResponse<Boolean> result) throws JSONException {
        view.hideLoading();
        EventBus.getDefault().post(new Event("event_give_up_ao_group"));

        if (group.getGroupId().startsWith("guide_")) {
            IMProvider.getInstance().getGroupCache().remove(group.getGroupId());
            view.finishActivity();
        } else {
            FilterMessage filter = new FilterMessage();
            filter.setId(group.getGroupId());
            List<FilterMessage> filters = new ArrayList<>();
            filters.clear();
            view.cancelTimers();
            if (TextUtils.equals(group.getMethod(), "4")) {
                view.lockInputForHint(R.string.i_left_regrade);

            } else {
                view.lockInputForHint(R.string.label_giveup_mine);

            }
            filters.add(filter);
            CacheUtils.put(Constants.FILTTRATION_MESSAGE, filters);
        }
    }

    /**
     * onAnswerSuccess or onAnswerFail hides the loader and re-enables actions.
     */
    public void answerQuestion2(String questionId, int answerType, TeacherChatDelegate chatDelegate) {
        view.showLoadingMessage("锁定问题中...");
        request(
                api.answerQuestion(questionId, answerType), result -> onAnswerSuccess(chatDelegate, result),
                (message, errorCode) -> onAnswerFail(message, errorCode));
    }

    /**
     * Lets the checked-exception method run inside an RxJava Function whose apply declares no
     * exceptions: any throwable is rethrown unchanged through sneakyThrow, so the stream's error
     * path gets the original exception. sneakyThrow never returns; the throw keyword only
     * satisfies the compiler.
     */
    public ResultResponse saveAndReturnResponseSafe(AoGroup group, ResultResponse paramResultResponse) {
        try {
            return saveAndReturnResponse(group, paramResultResponse);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked throwable leaves without being
        // wrapped.
        throw (T) thrown;
    }

    /**
     * A group flagged as teacher-invited cache is bound with true and does not become
     * currentGroup; any other group becomes currentGroup, updates the view, is bound with noteTime
     * and is recorded in AnswerRecordManager.
     */
    public void startAnswer(AoGroup group, TeacherChatDelegate teacherChatDelegate, boolean noteTime, TeacherChatView teacherChatView) {
        if (group.isTeacherInvitedCache()) {
            teacherChatDelegate.bindGroup(group, true);
        } else {
            this.currentGroup = group;
            teacherChatView.updateGroup(group);
            teacherChatDelegate.bindGroup(group, noteTime);
            AnswerRecordManager.getInstance().save(group);
        }
    }

    /**
     * Passes straight to giveUpAnswer2.
     */
    public void giveUpAnswer(AoGroup group) {
        giveUpAnswer2(group);
    }

    /**
     * Passes straight to loadMessagesBySeqIds.
     */
    public void fetchMissingMessages(String groupId, Integer[] seqIds) {
        loadMessagesBySeqIds(groupId, seqIds);
    }

    /**
     * money is passed on as answerType.
     */
    public void answerQuestion(String questionId, int money, TeacherChatDelegate chatDelegate) {
        answerQuestion2(questionId, money, chatDelegate);
    }

    public void setCurrentGroup(AoGroup group) {
        currentGroup = group;
    }

    /**
     * Groups with serTag set skip confirmation and go straight to dispatchAnswerByMethod.
     * Otherwise a dialog on the live TeacherChatActivity asks for confirmation, and its answer
     * goes through onConfirmDialogResult; if that activity is not on the stack nothing happens.
     */
    public void checkAndShowDialog(AoGroup aoGroup) {
        if (!aoGroup.isSerTag()) {
            InfoDialog.Callback callback = new InfoDialog.Callback() {
                @Override
                public void onResult(boolean result) {
                    onConfirmDialogResult(aoGroup, result);
                }
            };
            Activity activity = ActivityStack.getInstance().getActivity(TeacherChatActivity.class);
            if (activity != null) {
                // A new dialog is built unless one is already showing, so it is bound to the
                // current aoGroup and callback.
                if (answerDialog == null || !answerDialog.isShowing()) {
                    answerDialog = new InfoDialog(activity, aoGroup, callback, aoGroup.getIsSerTag());
                }
                // Showing on a destroyed or finishing activity is skipped because it can no longer
                // host the dialog window.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    answerDialog.show();
                }
                // Each call replaces the dismiss listener with an empty one.
                answerDialog.setOnDismissListener(dialog -> {
                });
            }
        } else {
            dispatchAnswerByMethod(aoGroup);
        }
    }
}
