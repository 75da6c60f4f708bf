/*
 * Lets a teacher choose subjects, either during setup ("next" button) or when editing existing
 * ones ("save" button). onCreate reads the edit flag, any preselected values (a missing list
 * becomes an empty one) and the identity type, then asks TeacherSubjectDataBinder to load either
 * the teacher's own subjects or the full label list. Both buttons check how many nodes are
 * selected, build a UserLabel with an academic code chosen from the identity type plus the
 * selected values, and hand it to a different binder call. The limit depends on the button: "next"
 * rejects more than 3 for everyone, while "save" allows up to 9 for type-1 teachers or answerers.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.module.account.presenter2.TeacherSubjectDataBinder;
import com.zero.xbzx.module.security.TutorSubjectSelectFragment;

import java.util.ArrayList;

public class TeacherSubjectActivity extends BaseActivity<TutorSubjectSelectFragment, TeacherSubjectDataBinder> {


    /**
     * This comes from the "teacher_identity_type" extra and is only compared against one literal
     * when the academic code is chosen.
     */
    private String teacherIdentityType;


    /**
     * This is recomputed on every next or save tap: "221" when the identity type equals the
     * literal, otherwise "222", including when the extra was missing.
     */
    private String academicCode;

    @Override
    public TeacherSubjectDataBinder getDataBinder() {
        return new TeacherSubjectDataBinder();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(this::onButtonClick,
                R.id.iv_navigate_icon,
                R.id.bt_tutor_next,
                R.id.btn_save);
    }

    private void onButtonClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_navigate_icon) {     // 返回
            finish();

        } else if (id == R.id.bt_tutor_next) {
            // The fill-info tip flag is set before validation, so it is set even when the tap is
            // rejected for having too many subjects.
            LoginSettings.setFillInfoTip(true);
            int selectedCount = mViewDelegate.mSelectedNodes.size();
            // Both branches use the same cap of 3 and differ only in the toast. For example, a
            // type-1 teacher with 4 subjects gets the second message, and a regular teacher with 4
            // gets the first.
            if (TeacherInfoCache.getTeacherType() != 1 && !TeacherInfoCache.isAnswerer() && selectedCount > 3) {
                ToastUtils.showText("最多只能选三个科目");
                return;
            } else if ((TeacherInfoCache.getTeacherType() == 1 || TeacherInfoCache.isAnswerer()) && selectedCount > 3) {
                ToastUtils.showText("您已超过最多答题科目");
                return;
            }

            UserLabel label = new UserLabel();
            if ("大学生".equals(teacherIdentityType))
                academicCode = "221";
            else
                academicCode = "222";
            label.setAcademic(academicCode);
            label.setLabels(mViewDelegate.getSelectedValues());
            mBinder.saveUserLabel(label);

        } else if (id == R.id.btn_save) {
            int selectedCount = mViewDelegate.mSelectedNodes.size();
            if (TeacherInfoCache.getTeacherType() != 1 && !TeacherInfoCache.isAnswerer() && selectedCount > 3) {
                ToastUtils.showText("最多只能选三个科目");
                return;
            } else if ((TeacherInfoCache.getTeacherType() == 1 || TeacherInfoCache.isAnswerer()) && selectedCount > 9) {
                ToastUtils.showText("最多只能选九个科目");
                return;
            }

            if ("大学生".equals(teacherIdentityType))
                academicCode = "221";
            else
                academicCode = "222";
            UserLabel label = new UserLabel();
            label.setAcademic(academicCode);
            label.setLabels(mViewDelegate.getSelectedValues());

            // Edits go through submitUserLabel2, while the setup flow above uses saveUserLabel.
            mBinder.submitUserLabel2(label);
        }
    }

    @Override
    protected Class<TutorSubjectSelectFragment> getViewDelegateClass() {
        return TutorSubjectSelectFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isEdit = getIntent().getBooleanExtra("is_edit", false);
        // The incoming selection is assigned before showMode and the load call, and a missing
        // extra becomes an empty list rather than null.
        mViewDelegate.mSelectedValues = getIntent().getStringArrayListExtra("subject_result_values");
        if (mViewDelegate.mSelectedValues == null) {
            mViewDelegate.mSelectedValues = new ArrayList<>();
        }
        teacherIdentityType = getIntent().getStringExtra("teacher_identity_type");
        mViewDelegate.showMode(isEdit);
        if (isEdit) {
            mBinder.loadMySubjects(mViewDelegate);
        } else {
            mBinder.loadUserLabels(mViewDelegate);
        }
    }
}
