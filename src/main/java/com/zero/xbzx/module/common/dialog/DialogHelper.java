/*
 * A single shared instance holds the notice dialog and two switches. cancelable applies to dialogs
 * built afterwards, and showDialog decides how startEvaluation reports a refused start.
 * startEvaluation calls the test API off the main thread and handles the reply on it. On success
 * it stores the question messages and opens the test screen; otherwise it shows the notice through
 * show, or a toast. Because the switches live on the singleton, a value set by one screen stays in
 * force for every later caller.
 */
package com.zero.xbzx.module.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;

import com.zero.xbzx.api.question.TeacherAnswerApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.chat.presenter.AbilityEvaluationActivity;
import com.zero.xbzx.module.im.provider.IMProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The notice shown for a tutoring subject whose ability test is under way or was not passed: the
 * subject can't be tested again now. One dialog at a time, over the top activity.
 */
public final class DialogHelper {
    /** Told when the notice is confirmed. */
    public interface DialogCallback {
        void onConfirm();
    }

    private static final DialogHelper INSTANCE = new DialogHelper();
    private boolean cancelable = true;
    /**
     * False by default, so refusals are shown as toasts until setShowDialog(true) is called.
     */
    private boolean showDialog;
    private AlertDialog dialog;

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** Shows the notice for the subject (its id); message replaces the default text when given. */
    public void show(int subjectId, DialogCallback callback, String message) {
        // The dialog attaches to the activity on top of the stack, not to a caller's activity. If
        // that activity is missing or finishing, nothing is shown.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A notice already on screen is dismissed first, so only the newest one stays.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle("能力测试")
                .setMessage(TextUtils.isEmpty(message) ? "该科目的能力测试正在进行或未通过，暂时不能重新测试" : message)
                .setCancelable(cancelable)
                .setPositiveButton("我知道了", (d, which) -> {
                    // The callback may be null; the button then only closes the dialog.
                    if (callback != null) {
                        callback.onConfirm();
                    }
                })
                .create();
        dialog.show();
    }

    /** Whether a refused start shows the notice (otherwise a toast). */
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * Starts the ability test of the subject examId and opens the test chat with its question. A
     * refused start shows the notice with the server's message; confirming it tells callback.
     */
    public void startEvaluation(String examId, DialogCallback callback, Activity activity) {
        RetrofitHelper.create(TeacherAnswerApi.class).startAbilityTest(examId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Success needs both the Success code and a non-null result. A Success code
                    // with no result falls through to the refusal branches.
                    if (response.getCode() == ResultCode.Success && response.getResult() != null) {
                        // The test question is kept locally, as a retry's is (GroupResultMapper).
                        IMProvider.getInstance().getMessageHandler().saveMessages(response.getResult().getMessages());
                        Intent intent = new Intent(activity, AbilityEvaluationActivity.class);
                        intent.putExtra("ask_question", response.getResult());
                        intent.putExtra("isFromTestRecord", false);
                        intent.putExtra("isFromStartTest", true);
                        activity.startActivity(intent);
                        // The calling activity is finished after the test screen starts, so it
                        // leaves the back stack.
                        activity.finish();
                    } else if (showDialog) {
                        // The notice appears over the top activity with the server's message, or
                        // with the default text when that message is empty.
                        show(0, callback, response.getMessage());
                    } else {
                        ToastUtils.show(response.getMessage());
                    }
                }, throwable -> ToastUtils.show("开始测试失败！"));
    }
}
