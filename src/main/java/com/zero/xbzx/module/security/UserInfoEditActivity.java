/*
 * Profile screen shared by the teacher and student apps. initView picks the teacher or student
 * rows from AppConfig, wires a length counter on the shared edit box, and fills the rows from
 * local login data through bindUserInfo(null). A later bindUserInfo call with a UserInfo
 * overwrites the rows that object has values for and leaves the rest as they were. hideInput
 * closes the keyboard and the bottom edit panel.
 */
package com.zero.xbzx.module.security;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.mvp.view.BaseFragment2;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.login.model.UserInfo;

public class UserInfoEditActivity extends BaseFragment2 {

    private EditText editText;

    private TextView countTextView;

    private InputMethodManager inputMethodManager;

    /**
     * Drives the remaining-character counter and the limit toast; the watcher does not cut the
     * text itself.
     */
    private int maxLength = 30;

    /**
     * Public so other code can show it; in this class, only hideInput hides it.
     */
    public View bottomLayout;

    public TextView studentIdentityTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_editing_new;
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    /**
     * Builds a new array on each call holding the ids of the back icon, each profile row, the ok
     * and cancel texts and the target layout.
     */
    public int[] getViewIds() {
        return new int[]{
                R.id.iv_navigate_icon,
                R.id.rl_user_avatar,
                R.id.rl_edit_nickname,
                R.id.rl_student_user_grade,
                R.id.rl_teacher_user_mark,
                R.id.rl_edit_user_gender,
                R.id.rl_edit_user_district,
                R.id.rl_user_age,
                R.id.rl_student_user_identity,
                R.id.tv_text_ok,
                R.id.tv_text_cancel,
                R.id.targetLayout,
        };
    }

    public void initView() {
        ((TextView) findView(R.id.tv_title)).setText("个人资料");
        // The teacher app shows the signature row and hides the grade row. The student app hides
        // the signature row, shows the grade row unless AppConfig hides it, and shows the identity
        // row.
        if (AppConfig.isTeacherApp()) {//老师端个人信息界面UI

            findView(R.id.rl_teacher_user_mark).setVisibility(View.VISIBLE);
            findView(R.id.rl_student_user_grade).setVisibility(View.GONE);

        } else {
            findView(R.id.rl_teacher_user_mark).setVisibility(View.GONE);
            if (!AppConfig.isGradeHidden()) {
                findView(R.id.rl_student_user_grade).setVisibility(View.VISIBLE);
            } else {
                findView(R.id.rl_student_user_grade).setVisibility(View.GONE);
            }
            findView(R.id.rl_student_user_identity).setVisibility(View.VISIBLE);
        }
        studentIdentityTv = findView(R.id.tv_student_identity);
        bottomLayout = findView(R.id.bottom_layout_edit);
        TextView tv_edit_title = findView(R.id.tv_edit_title);
        TextView tv_edit_desc = findView(R.id.tv_edit_desc);
        countTextView = findView(R.id.tv_text_count);
        editText = findView(R.id.edit_input_content);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At exactly 30 characters the toast shows and the counter is not updated, so it
                // keeps the 1 from the 29-character state. Below that it shows maxLength minus the
                // length, so 12 characters give 18, and an empty box resets the counter to 30.
                if (s.length() > 0) {
                    if (s.length() == maxLength) {
                        ToastUtils.show("输入文字不能超过" + maxLength + "字");
                    } else {
                        countTextView.setText(getContext().getString(R.string.text_editing_count_down, (maxLength - s.length())));
                    }
                } else if (s.length() == 0) {
                    countTextView.setText(getContext().getString(R.string.text_editing_count_down, maxLength));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fills the rows from locally stored login settings before any UserInfo is passed in.
        bindUserInfo(null);
    }

    /**
     * Takes inputMethodManager from the view's context when it is null. It is nulled after hiding,
     * so each call fetches it again.
     */
    public void hideInput(View view) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // getSystemService may return null; in that case the keyboard and the bottom panel are
        // left as they are.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            bottomLayout.setVisibility(View.GONE);
            inputMethodManager = null;
        }
    }

    public void bindUserInfo(UserInfo userInfo) {

        ImageView userAvatar = findView(R.id.iv_user_avatar);
        // With null, the avatar comes from login settings. With a UserInfo whose avatar is blank,
        // the current image is left unchanged.
        if (userInfo == null) {
            ImageLoader.loadImage(LoginSettings.getAvatar(), userAvatar, R.mipmap.user_main_top_logo);
        } else if (!PhoneUtils.isBlank(userInfo.getAvatar())) {
            ImageLoader.loadImage(userInfo.getAvatar(), userAvatar, R.mipmap.user_main_top_logo);
        }

        TextView nickName = findView(R.id.edit_user_nick_name);
        // In both the local case and the UserInfo case, an empty nickname falls back to the user
        // name.
        if (userInfo == null) {
            String nickname2 = LoginSettings.getNickname();
            if (TextUtils.isEmpty(nickname2)) {
                nickname2 = LoginSettings.getUsername();
            }
            nickName.setText(nickname2);
        } else {
            nickName.setText(TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getUsername() : userInfo.getNickname());
        }

        TextView tvStudentGrade = findView(R.id.tv_student_grade);
        if (userInfo != null) {

            // Writes a grade name derived from the education value back into the passed UserInfo,
            // so the caller's object is changed.
            if (TextUtils.isEmpty(userInfo.getGrade())) {
                userInfo.setGrade(Grade.getGradeName(userInfo.getEducation()));
            }
            tvStudentGrade.setText(userInfo.getGrade());

            // Identity values 1 to 4 map to student, father, mother and other relative; any other
            // value leaves the text as it was.
            if (userInfo.getIdentity() == 1) {
                studentIdentityTv.setText("学生");
            } else if (userInfo.getIdentity() == 2) {
                studentIdentityTv.setText("爸爸");
            } else if (userInfo.getIdentity() == 3) {
                studentIdentityTv.setText("妈妈");
            } else if (userInfo.getIdentity() == 4) {
                studentIdentityTv.setText("其他亲属");
            }

        }
        TextView tvTeacherMark = findView(R.id.tv_teacher_mark);

        // Only a non-empty signature replaces the text and switches its color to black.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getSignature())) {

            tvTeacherMark.setText(userInfo.getSignature());
            tvTeacherMark.setTextColor(getContext().getResources().getColor(R.color.black));
        }

        TextView tvUserGender = findView(R.id.tv_user_gender);
        int gender;
        if (userInfo == null) {
            gender = LoginSettings.getGender();
        } else {
            gender = userInfo.getGender();
        }
        // -1 means unset and leaves the text as it was. 1 shows male, and every other value,
        // including 0, shows female.
        if (gender != -1) {
            tvUserGender.setText(gender == 1 ? "男生" : "女生");
        }
        if (userInfo != null) {
            TextView userRegion = findView(R.id.edit_user_region);
            String region = "";
            // Joins province and region with one space, so a province with no region ends with a
            // trailing space.
            if (!TextUtils.isEmpty(userInfo.getProvince())) {
                region += userInfo.getProvince() + " ";
            }
            if (!TextUtils.isEmpty(userInfo.getRegion())) {
                region += userInfo.getRegion();
            }

            if (!TextUtils.isEmpty(region)) {
                userRegion.setText(region);
            }
        }

        TextView tvUserAge = findView(R.id.edit_user_age);
        // A birthday of 0 or less is treated as unset; any other value is formatted as yyyy-MM-dd.
        if (userInfo != null && userInfo.getBirthday() > 0) {
            tvUserAge.setText(LoadingDialogUtils.format("yyyy-MM-dd", userInfo.getBirthday()));
        }
        // Every non-teacher app shows the target row, even with a null UserInfo; its text is set
        // only when a target is present.
        if (!AppConfig.isTeacherApp()) {
            findView(R.id.targetLayout).setVisibility(View.VISIBLE);
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getTarget())) {
                TextView viewById = findView(R.id.targetContentTv);
                viewById.setText(userInfo.getTarget());
            }
        }
    }
}
