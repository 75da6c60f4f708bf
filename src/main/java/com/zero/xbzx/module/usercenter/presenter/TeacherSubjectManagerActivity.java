/*
 * Shows a teacher's chosen subjects and lets the teacher open TeacherSubjectActivity to edit them.
 * The list is refreshed through mBinder.loadTutorSubjects(mViewDelegate) at several points: in
 * onCreate, after the editor returns RESULT_OK for request 1001, on the "submitted_test_answer"
 * and "receive_test_result" bus events, and through the reload callback handed to initView. The
 * teacher identity comes from the launching intent or LoginSettings and is forwarded to the
 * editor. Both bus listeners are registered in onCreate and unregistered in onDestroy.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.prefs.SharedPrefs;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.account.presenter2.TeacherSubjectManagerDataBinder;
import com.zero.xbzx.module.security.TeacherSubjectManagerFragment;

/**
 * 科目管理
 */
public class TeacherSubjectManagerActivity extends BaseActivity<TeacherSubjectManagerFragment,TeacherSubjectManagerDataBinder> {
    /**
     * Read from the "is_viveble" extra; true gives a read-only layout (edit button gone, empty
     * view shown), false gives the editable layout with the header button hidden.
     */
    private boolean isViewable;
    /**
     * Read from the "is_register" extra; when true, finish() posts "certification_finish" with
     * argument true before closing.
     */
    private boolean isRegister;

    /**
     * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
     */
    private SubmitAnswerListener submitAnswerListener;

    /**
     * Only the exact value "大学生" is treated as a college student; any other value, including an
     * unexpected one from the intent, is forwarded to the editor as "专职老师".
     */
    private String teacherIdentity;
    {
        // Instance initializer: runs on every construction of the activity, before onCreate,
        // marking the "guide_subject_settings" guide as shown.
        SharedPrefs.markGuideShown("guide_subject_settings");
    }
    /**
     * Both edit branches open TeacherSubjectActivity with request code 1001 and the adapter's
     * current selection, so the editor starts from what is shown here.
     */
    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_edit) {
            // 编辑
            //修改科目
            Intent intent = new Intent(this, TeacherSubjectActivity.class);
            intent.putExtra("subject_result_values",
                    mViewDelegate.adapter.getSelectedValues());
            intent.putExtra("teacher_identity_type",
                    "大学生".equals(teacherIdentity) ? "大学生" : "专职老师");
            intent.putExtra("is_edit", true);
            startActivityForResult(intent, 1001);
        } else if (id == R.id.header_button) {
            // 编辑
            //修改科目
            Intent intent = new Intent(this, TeacherSubjectActivity.class);
            intent.putExtra("subject_result_values",
                    mViewDelegate.adapter.getSelectedValues());
            // Without the "teacher_identity" extra the identity comes from LoginSettings. The flag
            // is written before the editor opens, so it stays changed even if the user cancels there.
            if ("大学生".equals(teacherIdentity)) {
                intent.putExtra("teacher_identity_type", "大学生");
                LoginSettings.setRealTeacher(false);
            } else {
                intent.putExtra("teacher_identity_type", "专职老师");
                LoginSettings.setRealTeacher(true);
            }
            intent.putExtra("is_edit", true);
            // Only the header path adds "is_novice" and rewrites LoginSettings; the btn_edit path
            // leaves the stored identity alone.
            intent.putExtra("is_novice", true);
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * Anonymous listener held in a field so onDestroy can unregister the same object; a null event
     * is ignored.
     */
    private EventListener testResultListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event == null) {
                return;
            }
            mBinder.loadTutorSubjects(mViewDelegate);
        }

        @Override
        public String getEventName() {
            return "receive_test_result";
        }
    };

    /**
     * Handed to the view delegate in onCreate as its reload callback.
     */
    private void reloadData() {
        mBinder.loadTutorSubjects(mViewDelegate);
    }
    @Override
    public TeacherSubjectManagerDataBinder getDataBinder() {
        return new TeacherSubjectManagerDataBinder();
    }

    @Override
    protected void bindEventListener() {
       // Only these three ids reach onClick; a new button needs its id added here too.
       mViewDelegate.bindClickListener(this::onClick,
                R.id.btn_back,
                R.id.btn_edit,
                R.id.header_button);
    }
    @Override
    public void finish() {
        // Runs on every close that goes through finish(), including the back button, so the event
        // is posted once per registration launch.
        if (isRegister) {
            EventBus.getInstance().post(new Event("certification_finish", true));
        }
        super.finish();
    }

    @Override
    protected Class<TeacherSubjectManagerFragment> getViewDelegateClass() {
        return TeacherSubjectManagerFragment.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 is handled, and only RESULT_OK reloads; a cancelled editor leaves the
        // current list in place.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    mBinder.loadTutorSubjects(mViewDelegate);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRegister = getIntent().getBooleanExtra("is_register", false);
        isViewable = getIntent().getBooleanExtra("is_viveble", false);
        // Both intent flags are read before the view is initialised and before the visibility
        // branch below uses isViewable.
        mViewDelegate.initView(this::reloadData);
        submitAnswerListener = new SubmitAnswerListener();
        EventBus.getInstance().register(submitAnswerListener);
        EventBus.getInstance().register(testResultListener);
        teacherIdentity = getIntent().getStringExtra("teacher_identity");
        // Fallback mapping: isRealTeacher() true gives "专职老师", false gives "大学生".
        if (teacherIdentity == null) {
            teacherIdentity = LoginSettings.isRealTeacher() ? "专职老师" : "大学生";
        }
        if (isViewable) {
            mViewDelegate.editButton.setVisibility(View.GONE);
            mViewDelegate.emptyView.setVisibility(View.VISIBLE);
        } else {
            mViewDelegate.editButton.setVisibility(View.VISIBLE);
            mViewDelegate.emptyView.setVisibility(View.GONE);
            mViewDelegate.headerButton.setVisibility(View.GONE);

            mViewDelegate.footerButton.setText("最多可选择3个科目，至少通过一科测试");
        }
        // Listeners are already registered, so results arriving during this first load also
        // trigger a reload.
        mBinder.loadTutorSubjects(mViewDelegate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (submitAnswerListener != null) {
            EventBus.getInstance().unregister(submitAnswerListener);
        }
        EventBus.getInstance().unregister(testResultListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Inner (non-static) class so onEvent can reach the activity's mBinder and mViewDelegate; a
     * null event is ignored.
     */
    public class SubmitAnswerListener implements EventListener {
        @Override
        public void onEvent(Event event) {
            if (event == null) {
                return;
            }
            mBinder.loadTutorSubjects(mViewDelegate);

        }

        @Override
        public String getEventName() {
            return "submitted_test_answer";
        }

    }

}
