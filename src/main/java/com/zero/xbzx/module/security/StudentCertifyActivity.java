/*
 * Certification form holding a real name, an ID number and three image slots. initView binds the
 * views and adds two text watchers. On each edit, a watcher enables the submit button only when
 * both fields pass the PhoneUtils checks and the static upload flags of
 * HStudentCertificatingActivity are set. The same watcher updates the matching tip and the public
 * nameValid or idValid flag. The load methods put image URLs into the slots with Glide.
 */
package com.zero.xbzx.module.security;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseFragment2;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.module.usercenter.certify.HStudentCertificatingActivity;

public class StudentCertifyActivity extends BaseFragment2 {

    private EditText realNameEdit;

    private EditText identityEdit;

    private ImageView cardFrontView;

    private ImageView diplomaView;
    //手持身份证
    private ImageView cardHandView;

    private TextView submitButton;

    /**
     * Set from the activity passed to initView and used to read the title color.
     */
    private Context context;

    /**
     * Mirrors the result of the last name check; the watchers below write it.
     */
    public boolean nameValid = false;

    private TextView nameTipView;
    private TextView cardTipView;

    public boolean idValid = false;

    private RelativeLayout titleBarLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificating_layout_college_student;
    }

    /**
     * Throws if called before initView, since submitButton is bound there; getIdentity and
     * getRealName have the same precondition.
     */
    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public String getIdentity() {
        return identityEdit.getText().toString();
    }

    public String getRealName() {
        return realNameEdit.getText().toString();
    }


    public void initView(HStudentCertificatingActivity mCertificationActivity) {
        context = mCertificationActivity;

        TextView tv_title = findView(R.id.tv_title);
        TextView tv_teacher_status = findView(R.id.tv_teacher_status);

        tv_title.setText("身份认证");
        Resources resources = context.getResources();
        int color = R.color.black;
        int resourceColor = resources.getColor(color);
        tv_title.setTextColor(resourceColor);
        realNameEdit = findView(R.id.edit_user_real_name);
        identityEdit = findView(R.id.edit_user_identity);
        cardTipView = findView(R.id.tv_iccard_really);
        nameTipView = findView(R.id.tv_name_really);
        cardHandView = findView(R.id.iv_identify_card_forhand);
        titleBarLayout = findView(R.id.common_title_bar_layout);
        cardFrontView = findView(R.id.iv_identify_card);
        diplomaView = findView(R.id.iv_diploma_img);
        submitButton = findView(R.id.btn_submit_certificating_material);
        ImageView view = findView(R.id.iv_navigate_icon);
        // SRC_ATOP tints the back icon with the same black used for the title.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(resourceColor, PorterDuff.Mode.SRC_ATOP);
        view.setColorFilter(colorFilter);
        // No watcher runs until the user types, so the button stays off until an edit meets every
        // condition or another caller enables it.
        setSubmitEnabled(false);//默认不可点击
        titleBarLayout.setBackgroundResource(R.drawable.shape_white_bg);
        realNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The upload flags are read here, not observed. If an image finishes uploading
                // after the last keystroke, this class re-enables the button only on the next
                // edit. The diploma slot plays no part in the check.
                if (PhoneUtils.isValidName(s.toString()) && PhoneUtils.isValidIdCard(identityEdit.getText().toString()) && HStudentCertificatingActivity.frontImageUploaded && HStudentCertificatingActivity.handImageUploaded) {
                    setSubmitEnabled(true);
                } else {
                    setSubmitEnabled(false);
                }

                // The name tip and nameValid are updated on every edit, including when the field
                // is emptied.
                if (PhoneUtils.isValidName(s.toString())) {
                    nameTipView.setVisibility(View.GONE);
                    nameValid = true;
                } else {
                    nameTipView.setVisibility(View.VISIBLE);
                    nameValid = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        identityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PhoneUtils.isValidIdCard(s.toString()) && PhoneUtils.isValidName(realNameEdit.getText().toString()) && HStudentCertificatingActivity.frontImageUploaded && HStudentCertificatingActivity.handImageUploaded) {
                    setSubmitEnabled(true);
                } else {
                    setSubmitEnabled(false);
                }

                // The tip and idValid change only at exactly 18 characters and keep their last
                // value at other lengths. Example: an invalid 18-character entry shows the tip,
                // and deleting one character leaves the tip visible and idValid false.
                if (s.length() == 18) {
                    if (!PhoneUtils.isValidIdCard(s.toString())) {
                        idValid = false;
                        cardTipView.setVisibility(View.VISIBLE);
                    } else {
                        idValid = true;
                        cardTipView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Each load method needs initView to have bound its view, and the fragment to have a context
     * for Glide.
     */
    public void loadDiplomaImage(String imageUrl) {
        Glide.with(getContext()).load(imageUrl).into(diplomaView);
    }

    public void loadFrontImage(String imageUrl) {
        Glide.with(getContext()).load(imageUrl).into(cardFrontView);
    }

    public void loadHandImage(String imageUrl) {
        Glide.with(getContext()).load(imageUrl).into(cardHandView);
    }

}
