/*
 * Collects the certification form's pictures and text and hands them to the presenter. Each image
 * button starts the picture chooser with its own request code. onActivityResult copies the result
 * and files its path by that code, then shows it and recomputes whether submit is enabled. Submit
 * checks that the two required pictures exist, then passes the name, the ID number and the paths,
 * in a fixed order, to the presenter's upload. The two static flags are shared with the view and
 * reset on each onCreate.
 */
package com.zero.xbzx.module.usercenter.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.presenter2.CertificatingPresenter;
import com.zero.xbzx.module.security.StudentCertifyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A college student's identity certification (view StudentCertifyActivity): real name, ID number,
 * the ID card's front, the ID card held in hand and, optionally, the student card. Submitting
 * uploads the pictures (the front first: it is the ID picture) and then applies.
 */
public class HStudentCertificatingActivity extends BaseActivity<StudentCertifyActivity, CertificatingPresenter> {
    /**
     * The request codes also name the copies; for example, PICK_HAND copies to college_2.png.
     */
    private static final int PICK_FRONT = 1;
    private static final int PICK_HAND = 2;
    private static final int PICK_DIPLOMA = 3;
    /** Whether the front and the in-hand pictures have been picked (the view reads them). */
    public static boolean frontImageUploaded;
    public static boolean handImageUploaded;
    private String frontPath;
    private String handPath;
    private String diplomaPath;

    @Override
    protected Class<StudentCertifyActivity> getViewDelegateClass() {
        return StudentCertifyActivity.class;
    }

    @Override
    public CertificatingPresenter getDataBinder() {
        return new CertificatingPresenter();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(this::onClick, R.id.iv_navigate_icon, R.id.iv_identify_card,
                R.id.iv_identify_card_forhand, R.id.iv_diploma_img, R.id.btn_submit_certificating_material);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Statics outlive the activity, so they are cleared before super.onCreate builds the view,
        // and a new form starts with nothing picked.
        frontImageUploaded = false;
        handImageUploaded = false;
        super.onCreate(savedInstanceState);
        mViewDelegate.initView(this);
    }

    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_navigate_icon) {
            finish();
        } else if (id == R.id.iv_identify_card) {
            CertifyPictures.pick(this, PICK_FRONT);
        } else if (id == R.id.iv_identify_card_forhand) {
            CertifyPictures.pick(this, PICK_HAND);
        } else if (id == R.id.iv_diploma_img) {
            CertifyPictures.pick(this, PICK_DIPLOMA);
        } else if (id == R.id.btn_submit_certificating_material) {
            // Only the front and in-hand pictures are required; the student card is added only
            // when picked.
            if (!frontImageUploaded || !handImageUploaded) {
                ToastUtils.show("请上传身份证照片");
                return;
            }
            List<String> paths = new ArrayList<>();
            // Example: with all three picked, the list is front, in-hand, student card; without
            // the card it has two entries.
            paths.add(frontPath);
            paths.add(handPath);
            if (diplomaPath != null) {
                paths.add(diplomaPath);
            }
            mBinder.uploadCollegeCertifyImages(mViewDelegate.getRealName(), mViewDelegate.getIdentity(), paths);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled chooser keeps any earlier picture and leaves the submit state unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Named by request code, so picking the front again replaces college_1.png instead of
        // adding a file.
        String path = CertifyPictures.copy(this, data, "college_" + requestCode);
        // A failed copy keeps the previous path for that picture.
        if (path == null) {
            ToastUtils.show("图片读取失败");
            return;
        }
        if (requestCode == PICK_FRONT) {
            frontPath = path;
            frontImageUploaded = true;
            mViewDelegate.loadFrontImage(path);
        } else if (requestCode == PICK_HAND) {
            handPath = path;
            handImageUploaded = true;
            mViewDelegate.loadHandImage(path);
        } else if (requestCode == PICK_DIPLOMA) {
            diplomaPath = path;
            mViewDelegate.loadDiplomaImage(path);
        }
        // Recomputed here after each pick. For example, a valid name and ID number with only the
        // front picture picked leave submit disabled.
        mViewDelegate.setSubmitEnabled(PhoneUtils.isValidName(mViewDelegate.getRealName())
                && PhoneUtils.isValidIdCard(mViewDelegate.getIdentity()) && frontImageUploaded && handImageUploaded);
    }
}
