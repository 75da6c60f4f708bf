/*
 * First step of creating a study group: the user picks one of four group kinds, each mapped to an
 * integer type (0, 100, 200 or 300). On every click the certification state is re-read from
 * LoginSettings. That state decides whether the user sees a certification dialog or a toast, or
 * whether CreateGroupCheckPresenter is asked to check creation with the name, id and description
 * from the intent. The certification dialog opens a teacher or student certification screen, or
 * JoinTeacherActivity. The back arrow finishes at once, while create_sign_back first asks for
 * confirmation.
 */
package com.zero.xbzx.module.studygroup.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.chat.presenter.JoinTeacherActivity;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.studygroup.presenter2.CreateGroupCheckPresenter;
import com.zero.xbzx.module.studygroup.view.StudyGroupFooterView;
import com.zero.xbzx.module.usercenter.certify.HStudentCertificatingActivity;
import com.zero.xbzx.module.usercenter.certify.TeacherCertificatingActivity;
import com.zero.xbzx.ui.dialog.MaterialDialog;

public class CreatStudyGroupActivity extends AppBaseActivity<StudyGroupFooterView, CreateGroupCheckPresenter> {
    /**
     * These keys are also read by CreatGroupDetailActivity. Each EXTRA_ constant holds the value
     * of the key it copies: EXTRA_STUDY_ID is "description" and EXTRA_STUDY_CODE is "groupId".
     */
    public static String groupIdKey = "groupId";
    public static String groupNameKey = "groupName";
    public static String descriptionKey = "description";
    public static final String EXTRA_GROUP_NAME = groupNameKey;
    public static final String EXTRA_STUDY_ID = descriptionKey;
    public static final String EXTRA_STUDY_CODE = groupIdKey;
    /**
     * Overwritten at the start of every click, so it always reflects the latest stored state.
     */
    private int certifyStatus;
    private String description;
    private String groupId;
    private String groupName;
    /**
     * Read once in onCreate; onCertifyConfirmed uses this cached value to choose the certification
     * screen.
     */
    private boolean isTeacher;

    @Override
    public CreateGroupCheckPresenter getDataBinder() {
        return new CreateGroupCheckPresenter();
    }

    @Override
    protected void bindEventListener() {
        this.mViewDelegate.setOnClickListener(view -> handleClick(view), R.id.create_activity_back, R.id.create_sign_back, R.id.create_sign_agreement, R.id.create_sign_chief, R.id.create_sign_assistant, R.id.create_sign_assistant_team);
    }

    private void handleClick(View v) {
        // Read fresh on every click, so a certification state stored while this screen was in the
        // background is picked up on the next click.
        this.certifyStatus = LoginSettings.getCheckState();
        switch (v.getId()) {
            case R.id.create_activity_back /* R.id.iv_navigate_icon */:
                finish();
                return;
            case R.id.create_sign_agreement /* 2131362928 */:
                // Type by button: agreement 100, assistant 0, assistant_team 300, chief 200.
                createGroupIfAllowed(100, this.certifyStatus);
                return;
            case R.id.create_sign_assistant /* 2131362937 */:
                createGroupIfAllowed(0, this.certifyStatus);
                return;
            case R.id.create_sign_assistant_team /* 2131362939 */:
                createGroupIfAllowed(300, this.certifyStatus);
                return;
            case R.id.create_sign_back /* R.id.tv_auxiliary_tool */:
                showAbandonDialog();
                return;
            case R.id.create_sign_chief /* 2131362961 */:
                createGroupIfAllowed(200, this.certifyStatus);
                return;
            default:
                return;
        }
    }

    /**
     * Positive action of the abandon dialog: the dialog is dismissed before the activity finishes.
     */
    private void onExitConfirmed(MaterialDialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    private void onCertifyConfirmed(MaterialDialog dialog, View view) {
        dialog.dismiss();
        // If isFillInfoTip is true, the certification screen depends on the cached isTeacher flag.
        // If it is false, JoinTeacherActivity opens whatever the role.
        if (LoginSettings.isFillInfoTip()) {
            if (this.isTeacher) {
                startActivity(new Intent(this, TeacherCertificatingActivity.class));
            } else {
                startActivity(new Intent(this, HStudentCertificatingActivity.class));
            }
        } else {
            startActivity(new Intent(this, JoinTeacherActivity.class));
        }
    }

    private void showAbandonDialog() {
        MaterialDialog dialog = new MaterialDialog(this);
        // With both flags false, back presses and outside touches do not close the dialog; only
        // its two buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle("确定放弃建立小组吗？");
        dialog.setMessage("返回后信息不会保存");
        dialog.setNegativeButton("取消", view -> dialog.dismiss());
        dialog.setPositiveButton("确定", view -> onExitConfirmed(dialog, view));
        dialog.show();
        // The negative button is recoloured to #D0021B after show(), following the order the code
        // uses.
        dialog.getNegativeButton().setTextColor(Color.parseColor("#D0021B"));
    }

    /**
     * Shared by status 0 and status 3; only the message text differs. The positive button leads to
     * onCertifyConfirmed.
     */
    private void showCertifyDialog(String tip) {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle("身份认证");
        dialog.setMessage(tip);
        dialog.setNegativeButton("取消", view -> dialog.dismiss());
        dialog.setPositiveButton("去认证", view -> onCertifyConfirmed(dialog, view));
        dialog.show();
    }

    /**
     * Only status 2 reaches the presenter. For example, status 2 and a click on create_sign_chief
     * call checkCanCreateGroup(200, groupName, groupId, description). A status outside 0 to 3
     * gives the user no feedback.
     */
    private void createGroupIfAllowed(int groupType, int certifyStatus2) {
        if (certifyStatus2 == 0) {
            showCertifyDialog("创建小组需要通过能力测试和身份认证，您还不具备创建小组资格");
        } else if (certifyStatus2 == 1) {
            ToastUtils.show("您的身份认证正在审核中！");
        } else if (certifyStatus2 == 2) {
            ((CreateGroupCheckPresenter) this.mBinder).checkCanCreateGroup(groupType, this.groupName, this.groupId, this.description);
        } else if (certifyStatus2 == 3) {
            showCertifyDialog("您的身份认证未通过审核，是否需要重新申请认证？");
        }
    }

    @Override
    protected Class<StudyGroupFooterView> getViewDelegateClass() {
        return StudyGroupFooterView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is initialised first. The intent extras are stored before loadConfig, so they
        // are set by the time a click passes them to the presenter.
        this.mViewDelegate.initView();
        this.isTeacher = LoginSettings.isRealTeacher();
        this.groupName = getIntent().getStringExtra(groupNameKey);
        this.groupId = getIntent().getStringExtra(groupIdKey);
        this.description = getIntent().getStringExtra(descriptionKey);
        ((CreateGroupCheckPresenter) this.mBinder).loadConfig();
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
