/*
 * Screen for one self check-in task, identified by the Constants.TASK_ID intent extra. When the id
 * is present, it loads the task and gives the view delegate two callbacks. One resets the page
 * number to 1 and reloads with true; the other reloads with false and leaves the page number as it
 * is. The end-task button opens a confirmation dialog whose confirm button asks the presenter to
 * close the task. Without an id, nothing is loaded and the view is not initialised.
 */
package com.zero.xbzx.module.studygroup.presenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.format.DialogUtils;
import com.zero.xbzx.module.studygroup.presenter2.ClockTaskPresenter;
import com.zero.xbzx.module.studygroup.view.StudyGroupClockFragment;
import com.zero.xbzx.ui.chatview.Constants;

@SuppressLint({"Registered"})
public class TaskSelfClockActivity extends AppBaseActivity<StudyGroupClockFragment, ClockTaskPresenter> {
    private String taskId;

    @Override
    public ClockTaskPresenter getDataBinder() {
        return new ClockTaskPresenter();
    }

    @Override
    protected void bindEventListener() {
        this.mViewDelegate.setOnClickListener(view -> handleClick(view), R.id.student_topic_back, R.id.student_topic_end_task);
    }

    private void handleClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.student_topic_back) {
            finish();
        } else if (viewId == R.id.student_topic_end_task) {
            showEndDialog();
        }
    }

    // pageNum is reset before the request, so the reload with true starts from page 1.
    private void startClock() {
        ((StudyGroupClockFragment) this.mViewDelegate).pageNum = 1;
        ((ClockTaskPresenter) this.mBinder).reloadList(true, this.taskId, ((StudyGroupClockFragment) this.mViewDelegate).getRequestTag());
    }

    // Passes false and keeps the view's current pageNum, unlike startClock.
    private void stopClock() {
        ((ClockTaskPresenter) this.mBinder).reloadList(false, this.taskId, this.mViewDelegate.getRequestTag());
    }

    // The close request is sent before the dialog is dismissed.
    private void confirmEnd(Dialog dialog, View v) {
        ((ClockTaskPresenter) this.mBinder).closeClockTask(this.taskId);
        dialog.dismiss();
    }

    // Reuses dialog_student_input: the four TextViews are relabelled as title, question, cancel
    // and confirm.
    private void showEndDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_student_input, null, false);
        final Dialog dialog = DialogUtils.createDialog(this, contentView, false);
        TextView btnCancel = (TextView) contentView.findViewById(R.id.post_cancel);
        TextView btnOk = (TextView) contentView.findViewById(R.id.post_about);
        TextView title = (TextView) contentView.findViewById(R.id.post_cloudy);
        TextView hint = (TextView) contentView.findViewById(R.id.post_this);
        title.setText("结束当前任务");
        hint.setText("确定结束当前任务吗？");
        btnCancel.setText("取消");
        btnOk.setText("确认");
        // Only the confirm button ends the task; cancel just dismisses the dialog.
        btnOk.setOnClickListener(view -> confirmEnd(dialog, view));
        btnCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    @Override
    protected Class<StudyGroupClockFragment> getViewDelegateClass() {
        return StudyGroupClockFragment.class;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.taskId = getIntent().getStringExtra(Constants.TASK_ID);
        String str = this.taskId;
        // A null task id skips both the load and initView, so the callbacks are never installed.
        if (str != null) {
            ((ClockTaskPresenter) this.mBinder).loadSelfClockTask(str);
            ((StudyGroupClockFragment) this.mViewDelegate).initView(this, () -> startClock(), () -> stopClock(), (ClockTaskPresenter) this.mBinder, this.taskId);
        }
    }
}
