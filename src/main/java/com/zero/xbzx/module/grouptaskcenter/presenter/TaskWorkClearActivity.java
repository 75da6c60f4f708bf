/*
 * Hosts the sign-task screen: WorkClearView draws it and WorkClearPresenter loads its data.
 * onCreate reads the task id and passes the group name, the task text and two callbacks to the
 * view. It then requests the task's detail and its first page of uploads. Refresh restarts at page
 * 1, while load-more asks for the page the view currently holds, which showTasks advances.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import android.os.Bundle;

import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.module.grouptaskcenter.view.WorkClearView;
import com.zero.xbzx.module.studygroup.presenter2.WorkClearPresenter;

import kotlin.Unit;

/**
 * A sign ("作业清零") task of a group ("task_id"; the group as "task_work_study_group", what the
 * task asks as "chat_message"): its state and the members' uploads.
 */
public class TaskWorkClearActivity extends AppBaseActivity<WorkClearView, WorkClearPresenter> {
    private String taskId;

    @Override
    public WorkClearPresenter getDataBinder() {
        return new WorkClearPresenter();
    }

    @Override
    protected Class<WorkClearView> getViewDelegateClass() {
        return WorkClearView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskId = getIntent().getStringExtra("task_id");
        StudyGroup group = (StudyGroup) getIntent().getSerializableExtra("task_work_study_group");
        // A missing group leaves the title null, and the view then uses its default title.
        mViewDelegate.initViews(group == null ? null : group.getGroupName(), getIntent().getStringExtra("chat_message"), () -> {
            loadFirstPage();
            return Unit.INSTANCE;
        }, () -> {
            // Reads the view's page at the moment load-more fires, so it follows whatever
            // showTasks last advanced it to.
            mBinder.loadWorkClearPage(mViewDelegate.getPage(), taskId);
            return Unit.INSTANCE;
        });
        mBinder.loadWorkClearDetail(taskId);
        loadFirstPage();
    }

    private void loadFirstPage() {
        mViewDelegate.setPage(1);
        mBinder.loadWorkClearPage(1, taskId);
    }
}
