/*
 * Shows the outcome of the identity check stored in LoginSettings. It masks the real name and ID
 * number, then picks the status text, icon and retry button from the stored check state. Any view
 * that no branch sets keeps its layout default.
 */
package com.zero.xbzx.module.security;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseFragment2;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.account.TeacherInfoCache;

public class CertifyResultActivity extends BaseFragment2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificating_result_layout;
    }

    public void initView() {
        int checkState = LoginSettings.getCheckState();
        TextView tv_title = findView(R.id.tv_title);
        LoginSettings.getCheckTime();
        TextView certify_result_content = findView(R.id.tv_certify_result);
        ImageView result_img = findView(R.id.iv_certify_result_img);
        int btn_certify_again_id = R.id.btn_certify_again;
        // The retry button starts hidden and is shown only in the failed state 3.
        findView(btn_certify_again_id).setVisibility(View.GONE);
        TextView tv_user_name = findView(R.id.tv_user_real_name);
        TextView tv_result_fail = findView(R.id.tv_result_fail);
        TextView tv_explain = findView(R.id.tv_explain);
        TextView tv_update_time = findView(R.id.tv_update_time);
        TextView tv_user_identity_mark = findView(R.id.tv_user_identity_mark);
        // Keeps only the first character, so a name of any length shows as that character followed
        // by "**".
        if (!TextUtils.isEmpty(LoginSettings.getRealName())) {
            StringBuilder name_builder = new StringBuilder();
            String s1 = LoginSettings.getRealName();
            s1 = s1.substring(0, 1);
            tv_user_name.setText(name_builder
                    .append(s1)
                    .append("**"));
        }
        if (!TextUtils.isEmpty(LoginSettings.getIcNumber())) {
            StringBuilder identity_builder = new StringBuilder();
            String identityCard = LoginSettings.getIcNumber();
            // Numbers of 10 characters or fewer leave the view as laid out. Longer ones keep the
            // first 3 and the last 1 characters around a fixed run of 14 asterisks, so an
            // 18-character number still shows 18 characters.
            if (identityCard.length() > 10) {
                tv_user_identity_mark.setText(identity_builder
                        .append(identityCard, 0, 3)
                        .append("**************")
                        .append(identityCard, identityCard.length() - 1, identityCard.length()));
            }
        }


        tv_explain.setText("身份认证审核提示:");
        tv_title.setText("身份认证审核");
        // State 1 means accepted and waiting, 2 success and 3 failure. Any other value leaves the
        // status text, icon and fail text as in the layout.
        if (checkState == 1) {
            certify_result_content.setText("已受理");
            result_img.setImageResource(R.drawable.icon_certify_waiting);
            tv_result_fail.setVisibility(View.GONE);
        } else if (checkState == 2) {
            certify_result_content.setText("身份认证成功");
            result_img.setImageResource(R.drawable.icon_certify_success);
            tv_update_time.setText("完成审核时间");
            tv_result_fail.setVisibility(View.GONE);
        } else if (checkState == 3) {
            certify_result_content.setText("身份认证失败");
            tv_update_time.setText("完成审核时间");
            result_img.setImageResource(R.drawable.icon_certify_fail);
            findView(btn_certify_again_id).setVisibility(View.VISIBLE);
            tv_result_fail.setVisibility(View.VISIBLE);
            // The failure reason replaces the layout text only when a description is stored.
            if (!TextUtils.isEmpty(LoginSettings.getTeacherTestResultDescribe())) {
                tv_result_fail.setText(LoginSettings.getTeacherTestResultDescribe());
            }
        }

        ImageView iv_user_avatar = findView(R.id.iv_user_avatar);
        // Glide.with needs a non-null context, so the fragment must be attached when initView
        // runs. The next line writes the formatted time from TeacherInfoCache into the
        // tv_user_name view.
        Glide.with(getContext()).load(LoginSettings.getAvatar()).into(iv_user_avatar);
        ((TextView) findView(R.id.tv_user_name)).setText(DateUtils.formatTime(TeacherInfoCache.getAntonymTime()));
    }


}
