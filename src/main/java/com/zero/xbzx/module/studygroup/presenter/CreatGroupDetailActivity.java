/*
 * Second step of creating a study group: it receives the group type, name, description and id in
 * the launching intent and uses them to prefill the form. It then asks the presenter to load
 * subjects. Most clicks are forwarded to the view delegate, which is handed the presenter for
 * subject-tab selection and for submission. The activity itself only closes the screen and hides
 * the soft keyboard.
 */
package com.zero.xbzx.module.studygroup.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.module.studygroup.presenter2.StudyGroupCreatePresenter;
import com.zero.xbzx.module.studygroup.view.CreateStudyGroupView;
import com.zero.xbzx.ui.chatview.keyboard.utils.EmoticonsKeyboardUtils;

public class CreatGroupDetailActivity extends AppBaseActivity<CreateStudyGroupView, StudyGroupCreatePresenter> {
    /**
     * onCreate reads the type with groupTypeKey. EXTRA_POSITION copies its value when the class
     * loads, so both hold "group_type" unless groupTypeKey is reassigned.
     */
    public static String groupTypeKey = "group_type";
    public static final String EXTRA_POSITION = groupTypeKey;
    private String groupId;
    /**
     * -1 when the intent carries no type extra.
     */
    private int groupType;

    @Override
    public StudyGroupCreatePresenter getDataBinder() {
        return new StudyGroupCreatePresenter();
    }

    @Override
    protected void bindEventListener() {
        // Only these seven view ids reach handleClick; any other id falls through to the default
        // branch.
        this.mViewDelegate.setOnClickListener(view -> handleClick(view), R.id.create_activity_back, R.id.create_sub_mid, R.id.create_sub_high, R.id.create_sub_grade, R.id.create_city, R.id.student_group_commit, R.id.instructions_btn_ok);
    }

    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.create_activity_back /* R.id.iv_navigate_icon */:
                finish();
                return;
            case R.id.create_city /* 2131363997 */:
                // Hides the soft keyboard before the city picker is shown, so an open text field's
                // keyboard is dismissed first.
                EmoticonsKeyboardUtils.closeSoftKeyboard(this);
                ((CreateStudyGroupView) this.mViewDelegate).showCityPicker();
                return;
            case R.id.create_sub_grade /* 2131362931 */:
                ((CreateStudyGroupView) this.mViewDelegate).selectTab(2, (StudyGroupCreatePresenter) this.mBinder);
                return;
            case R.id.create_sub_high /* 2131362934 */:
                ((CreateStudyGroupView) this.mViewDelegate).selectTab(1, (StudyGroupCreatePresenter) this.mBinder);
                return;
            case R.id.create_sub_mid /* 2131362950 */:
                ((CreateStudyGroupView) this.mViewDelegate).selectTab(0, (StudyGroupCreatePresenter) this.mBinder);
                return;
            case R.id.instructions_btn_ok /* 2131363918 */:
                ((CreateStudyGroupView) this.mViewDelegate).showInfoDialog(this);
                return;
            case R.id.student_group_commit /* 2131362050 */:
                ((CreateStudyGroupView) this.mViewDelegate).submitGroup(this, (StudyGroupCreatePresenter) this.mBinder, this.groupId);
                return;
            default:
                return;
        }
    }

    @Override
    protected Class<CreateStudyGroupView> getViewDelegateClass() {
        return CreateStudyGroupView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.groupType = getIntent().getIntExtra(groupTypeKey, -1);
        // The name, description and id keys belong to CreatStudyGroupActivity, so an intent built
        // with its constants delivers the values here.
        String groupName = getIntent().getStringExtra(CreatStudyGroupActivity.groupNameKey);
        String desc = getIntent().getStringExtra(CreatStudyGroupActivity.descriptionKey);
        // All extras are read before initView and loadSubjects run, so the view is initialised
        // with the final values.
        this.groupId = getIntent().getStringExtra(CreatStudyGroupActivity.groupIdKey);
        ((CreateStudyGroupView) this.mViewDelegate).initView(this.groupType, groupName, desc);
        ((StudyGroupCreatePresenter) this.mBinder).loadSubjects(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
