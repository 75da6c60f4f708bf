/*
 * Shows one kind of group task history and publishes new tasks of that kind. onCreate reads the
 * group and maps the chat label's title through historyOf to a list id. That titleId then decides
 * which GroupTaskPresenter load runs on refresh and load-more, and what publish does. Topic and
 * marking lists check the day's quota through the binder. Clock-in lists fetch the self-clock
 * config and open a dialog; its typed content and picked minutes are kept in fields until OK sends
 * them.
 */
package com.zero.xbzx.module.message.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.SelfGroupConfig;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.dialog.MessageDialog;
import com.zero.xbzx.module.dialog.TaskDialogFactory;
import com.zero.xbzx.module.group.presenter.GroupTaskPresenter;
import com.zero.xbzx.module.groupchat.page.TaskHistoryPresenter;
import com.zero.xbzx.ui.chatview.Constants;

import kotlin.Unit;

/**
 * A group's tasks of one kind, newest first, and publishing a new one. The group chat opens it with
 * the group (Constants.GROUP_STUDY) and the kind's title (Constants.TITLE_TEXT_COTENT): 自律打卡 or
 * 计划打卡 the clock-in tasks, 话题讨论 the discussion topics, 作业助批 the marking tasks.
 */
public class TaskHistoryActivity extends AppBaseActivity<TaskHistoryPresenter, GroupTaskPresenter> {
    private StudyGroup group;
    /** The list shown, as TaskHistoryPresenter and GroupTaskPresenter tell the lists apart. */
    private int titleId;
    /**
     * Kept so onDestroy can close it if it is still showing.
     */
    private MessageDialog clockDialog;
    private String clockContent = "";
    private int clockMinutes;

    @Override
    protected Class<TaskHistoryPresenter> getViewDelegateClass() {
        return TaskHistoryPresenter.class;
    }

    @Override
    public GroupTaskPresenter getDataBinder() {
        return new GroupTaskPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so group and titleId are set before any of the base class's
        // creation code runs.
        group = (StudyGroup) getIntent().getSerializableExtra(Constants.GROUP_STUDY);
        // Without the extra, the title defaults to R.string.discussion, which historyOf maps to
        // R.string.topic_task, the topic list.
        titleId = historyOf(getIntent().getIntExtra(Constants.TITLE_TEXT_COTENT, R.string.discussion));
        super.onCreate(savedInstanceState);
        mViewDelegate.initViews(this, mBinder, titleId, group, null);
        // The first lambda reloads from the start and the second loads more; both go through load.
        mViewDelegate.setRefreshListeners(() -> load(true), () -> load(false));
        load(true);
    }

    /**
     * The list of a chat label's title: the self-discipline clock-in (自律打卡) and the overtaking
     * clock-in (计划打卡, type-300 groups) have their clock-in lists, the topics and the marking tasks
     * theirs; any other title is a list's own.
     */
    private static int historyOf(int title) {
        // For example, R.string.task_clock maps to R.string.study_clock, while a title that is
        // already a list id, such as R.string.marking_task, passes through unchanged.
        if (title == R.string.self_clock) {
            return R.string.suishouqingjilu;
        } else if (title == R.string.task_clock) {
            return R.string.study_clock;
        } else if (title == R.string.discussion) {
            return R.string.topic_task;
        } else if (title == R.string.sing_msg_title) {
            return R.string.marking_task;
        }
        return title;
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(this::onClick, R.id.iv_back, R.id.desc_text_view);
    }

    private void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.desc_text_view) {
            publish();
        }
    }

    private void load(boolean reload) {
        String studyId = group.getStudyId();
        // Topics and marking tasks have their own loads; every other titleId, including both
        // clock-in lists, goes to loadWorkHistory.
        if (titleId == R.string.topic_task) {
            mBinder.loadTopicHistory(reload, studyId, titleId);
        } else if (titleId == R.string.marking_task) {
            mBinder.loadTaskHistory(reload, studyId, titleId);
        } else {
            mBinder.loadWorkHistory(reload, studyId, titleId);
        }
    }

    /** Topics and marking tasks go by the day's quota (1: topics, 3: marking); a clock-in by its settings. */
    private void publish() {
        if (titleId == R.string.topic_task) {
            mBinder.loadUsageSituation(group.getStudyId(), 1, this, group);
        } else if (titleId == R.string.marking_task) {
            mBinder.loadUsageSituation(group.getStudyId(), 3, this, group);
        } else if (titleId == R.string.suishouqingjilu || titleId == R.string.study_clock) {
            // Both clock-in lists fetch the config first; any other titleId publishes nothing.
            mBinder.loadSelfClockConfig(config -> {
                showClockDialog(config);
                return null;
            });
        }
    }

    /** The clock-in dialog: a content (typed or a suggested one) and a duration, then 发起打卡任务. */
    private void showClockDialog(SelfGroupConfig config) {
        // A missing config, or one that arrives after the activity began finishing, opens no
        // dialog.
        if (config == null || isFinishing()) {
            return;
        }
        // Reset so a new dialog never starts with the previous one's text or duration.
        clockContent = "";
        clockMinutes = 0;
        // A null or empty group target is passed on as "". The text and minute callbacks only
        // store into the fields that the OK listener reads.
        clockDialog = TaskDialogFactory.INSTANCE.createPunchCardDialog(
                TextUtils.isEmpty(group.getTarget()) ? "" : group.getTarget(), this, config,
                text -> {
                    clockContent = text;
                    return Unit.INSTANCE;
                }, minutes -> {
                    clockMinutes = minutes;
                    return Unit.INSTANCE;
                });
        // OK waits for a duration: picking one enables it
        clockDialog.getOkButton().setEnabled(false);
        clockDialog.setOkListener(() -> {
            // Blank or whitespace-only content shows a toast and keeps the dialog open; otherwise
            // the trimmed text and the stored minutes are sent.
            if (TextUtils.isEmpty(clockContent.trim())) {
                ToastUtils.show("请输入打卡内容");
                return Unit.INSTANCE;
            }
            clockDialog.dismiss();
            mBinder.sendClock(group.getStudyId(), LoginSettings.getAvatar(), LoginSettings.getNickname(),
                    clockContent.trim(), clockMinutes, this);
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed while the window still exists, so no dialog outlives the activity; the view
        // delegate's own dialog is closed as well.
        if (clockDialog != null && clockDialog.isShowing()) {
            clockDialog.dismiss();
        }
        mViewDelegate.dismissDialog();
        super.onDestroy();
    }
}
