/*
 * Collects a teacher's real name, ID number and two photos, then hands them to
 * CertificatingPresenter for upload and application. Each photo tile starts a picker through
 * CertifyPictures with its own request code. onActivityResult copies the chosen picture to a local
 * path, stores it in idPath or qualificationPath and previews it with Glide. submit checks the
 * name, the ID number and both paths in that order, stopping with a toast at the first failure, so
 * nothing is sent until all four are present.
 */
package com.zero.xbzx.module.usercenter.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.view.ViewDelegate;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.presenter2.CertificatingPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A career teacher's identity certification: real name, ID number, the ID card picture and the
 * teacher's qualification certificate. Submitting uploads both pictures (ID first) and applies.
 */
public class TeacherCertificatingActivity extends BaseActivity<ViewDelegate, CertificatingPresenter> {
    /**
     * Request codes that onActivityResult uses to tell which tile a picked picture belongs to;
     * they also go into the copy's name prefix, e.g. "teacher_1".
     */
    private static final int PICK_ID = 1;
    private static final int PICK_QUALIFICATION = 2;
    private EditText realNameEdit;
    private EditText identityEdit;
    /**
     * Local copies of the picked pictures; each stays null until a pick succeeds, and submit reads
     * null as not yet provided.
     */
    private String idPath;
    private String qualificationPath;

    @Override
    public CertificatingPresenter getDataBinder() {
        return new CertificatingPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificating_layout_teacher);
        ((TextView) findViewById(R.id.tv_title)).setText("教师认证");
        realNameEdit = findViewById(R.id.edit_user_real_name);
        identityEdit = findViewById(R.id.edit_user_identity);
        findViewById(R.id.iv_navigate_icon).setOnClickListener(v -> finish());
        findViewById(R.id.iv_identify_card).setOnClickListener(v -> CertifyPictures.pick(this, PICK_ID));
        findViewById(R.id.iv_diploma_img).setOnClickListener(v -> CertifyPictures.pick(this, PICK_QUALIFICATION));
        findViewById(R.id.btn_submit_certificating_material).setOnClickListener(this::submit);
    }

    private void submit(View view) {
        String realName = realNameEdit.getText().toString().trim();
        String idNumber = identityEdit.getText().toString().trim();
        if (!PhoneUtils.isValidName(realName)) {
            ToastUtils.show("请填写真实姓名");
        } else if (!PhoneUtils.isValidIdCard(idNumber)) {
            ToastUtils.show("身份证号码不正确");
        } else if (idPath == null) {
            ToastUtils.show("请上传身份证照片");
        } else if (qualificationPath == null) {
            ToastUtils.show("请上传教师资格证照片");
        } else {
            // The ID photo goes first and the qualification photo second, and the presenter
            // receives the list in that order.
            List<String> paths = new ArrayList<>();
            paths.add(idPath);
            paths.add(qualificationPath);
            mBinder.uploadTeacherCertifyImages(realName, idNumber, paths, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier picture and its preview untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request code 2 gives the name "teacher_2", so each tile has its own name, and a repeated
        // pick on the same tile reuses it.
        String path = CertifyPictures.copy(this, data, "teacher_" + requestCode);
        if (path == null) {
            ToastUtils.show("图片读取失败");
            return;
        }
        ImageView target;
        // Any request code other than PICK_ID is taken as the qualification picture.
        if (requestCode == PICK_ID) {
            idPath = path;
            target = findViewById(R.id.iv_identify_card);
        } else {
            qualificationPath = path;
            target = findViewById(R.id.iv_diploma_img);
        }
        Glide.with(this).load(path).into(target);
    }
}
