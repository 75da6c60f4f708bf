/*
 * Lets the user choose between two identity layouts, then routes on confirm according to the
 * "type" launch extra. Type 1 stores the choice through LoginSettings and opens subject management
 * with a matching identity label. Type 2 opens the matching certification screen without storing
 * anything. The two select methods keep the layout backgrounds and check icons in step with
 * identityType, and the screen finishes only after routing.
 */
package com.zero.xbzx.module.chat.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.usercenter.certify.HStudentCertificatingActivity;
import com.zero.xbzx.module.usercenter.certify.TeacherCertificatingActivity;
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity;

public class JoinTeacherActivity extends BaseActivity {

    private ImageView teacherCheckIcon;
    private ImageView studentCheckIcon;
    /**
     * 1 means the student layout is chosen and 2 the teacher layout; it starts at 1, so confirming
     * without a tap takes the student path.
     */
    private int identityType = 1;
    /**
     * Read from the "type" extra, defaulting to 1; only 1 and 2 do anything on confirm, and any
     * other value leaves the screen open.
     */
    private int entryType = 1;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void selectStudentIdentity(RelativeLayout studentLayout, RelativeLayout teacherLayout, View view) {
        identityType = 1;
        studentLayout.setBackgroundResource(R.drawable.uc_identity_selected_bg);
        teacherLayout.setBackgroundResource(R.drawable.uc_identity_normal_bg);
        studentCheckIcon.setImageResource(R.mipmap.uc_identity_checked);
        teacherCheckIcon.setImageResource(R.mipmap.uc_identity_unchecked);
    }

    private void selectTeacherIdentity(RelativeLayout studentLayout, RelativeLayout teacherLayout, View view) {
        identityType = 2;
        studentLayout.setBackgroundResource(R.drawable.uc_identity_normal_bg);
        teacherLayout.setBackgroundResource(R.drawable.uc_identity_selected_bg);
        teacherCheckIcon.setImageResource(R.mipmap.uc_identity_checked);
        studentCheckIcon.setImageResource(R.mipmap.uc_identity_unchecked);
    }

    private void onConfirmClicked(View view) {
        // Example: type 1 with identity 2 sends the label "专职老师", marks the user a real teacher,
        // opens subject management and finishes.
        if (entryType == 1) {
            Intent intent = new Intent(getApplicationContext(), TeacherSubjectManagerActivity.class);
            if (identityType == 1) {
                intent.putExtra("teacher_identity", "大学生");
                LoginSettings.setRealTeacher(false);
            } else {
                intent.putExtra("teacher_identity", "专职老师");
                LoginSettings.setRealTeacher(true);
            }
            intent.putExtra("is_viveble", true);
            startActivity(intent);
            finish();
        } else if (entryType == 2) {
            if (identityType == 1) {
                startActivity(new Intent(getApplicationContext(), HStudentCertificatingActivity.class));
            } else {
                startActivity(new Intent(getApplicationContext(), TeacherCertificatingActivity.class));
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_join_layout);
        entryType = getIntent().getIntExtra("type", 1);
        // Type 2 relabels the confirm button, since it leads to certification instead of subject
        // setup.
        if (entryType == 2) {
            TextView tv = findViewById(R.id.tv_teacher_subject_finish);
            tv.setText("去认证");
        }

        TextView skip = findViewById(R.id.tv_teacher_subject_skip);
        ImageView mBack = findViewById(R.id.iv_chat_back);
        RelativeLayout teacherLayout = findViewById(R.id.rl_identity_teacher);
        teacherCheckIcon = findViewById(R.id.iv_identity_teacher_select);
        studentCheckIcon = findViewById(R.id.iv_identity_student_select);
        RelativeLayout studentLayout = findViewById(R.id.rl_identity_student);
        TextView mConfirm = findViewById(R.id.tv_teacher_subject_finish);
        // The skip button is always hidden on this screen.
        skip.setVisibility(View.GONE);
        mBack.setOnClickListener((v) -> {
            onBackClicked(v);
        });
        studentLayout.setOnClickListener((v) -> {
            selectStudentIdentity(studentLayout, teacherLayout, v);
        });
        teacherLayout.setOnClickListener((v) -> {
            selectTeacherIdentity(studentLayout, teacherLayout, v);
        });
        mConfirm.setOnClickListener((v) -> {
            onConfirmClicked(v);
        });
    }
}
