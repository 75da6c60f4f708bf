/*
 * Explains the quality-test role and lets the user apply for it. The open button calls the
 * binder's openQualityTest2 only when the login check state is 2. Otherwise it shows a real-name
 * dialog that is built once and reused. The dialog's positive button sends the user to a
 * certification page, chosen by teacher status and check state, and then closes the dialog.
 */
package com.zero.xbzx.module.chat.presenter;

import com.zero.xbzx.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.teacher.answer.QualityTestTipsDataBinder;
import com.zero.xbzx.module.chat.ability.QualityFragment;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.usercenter.certify.CertificatingResultActivity;
import com.zero.xbzx.module.usercenter.certify.HStudentCertificatingActivity;
import com.zero.xbzx.module.usercenter.certify.TeacherCertificatingActivity;
import com.zero.xbzx.ui.dialog.MaterialDialog;

/**
 * 质检说明页
 */
public class QualityTestTipsActivity extends BaseActivity<QualityFragment, QualityTestTipsDataBinder> {

  /**
   * Built on the first showRealNameDialog call and shown again on later calls.
   */
  private MaterialDialog dialog;

  private void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.iv_navigate_icon) {
      this.finish();
    } else if (viewId == R.id.bt_open_quality_test) {
      // Any check state other than 2 blocks opening and asks for real-name certification first.
      if (LoginSettings.getCheckState() != 2) {
        // show dialog
        showRealNameDialog();
      } else {
        mBinder.openQualityTest2();
      }
    }
  }

  @Override
  public QualityTestTipsDataBinder getDataBinder() {
    return new QualityTestTipsDataBinder();
  }

  @Override protected void bindEventListener() {
    super.bindEventListener();
    mViewDelegate.setOnClickListener(this::onClick, R.id.iv_navigate_icon, R.id.bt_open_quality_test);
  }

  @Override
  protected Class<QualityFragment> getViewDelegateClass() {
    return QualityFragment.class;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mViewDelegate.initView();
  }

  @Override protected void onDestroy() {
    mBinder.dispose();
    super.onDestroy();
  }

  /**
   * 跳转到认证页
   * 已申请认证，在显示审核结果
   * 未申请认证，显示实名认证页
   */
  private void goToCertify(View view) {
    // The identification time is recorded before any page is opened.
    LoginSettings.updateLastIdentificationTime();
    if (!LoginSettings.isRealTeacher()) {
      // Any check state above 0 goes to the result page in both branches; only the fallback
      // differs, student certification versus teacher certification.
      if (LoginSettings.getCheckState() > 0) {
        Intent intent = new Intent(this, CertificatingResultActivity.class);
        startActivity(intent);
      } else {
        Intent intent = new Intent(this, HStudentCertificatingActivity.class);
        startActivity(intent);
      }
    } else {
      if (LoginSettings.getCheckState() > 0) {
        Intent intent = new Intent(this, CertificatingResultActivity.class);
        startActivity(intent);
      } else {
        Intent intent = new Intent(this, TeacherCertificatingActivity.class);
        startActivity(intent);
      }
    }
    // The dialog is closed after the target activity has been started.
    dialog.dismiss();
  }

  private void dismissDialog(View view) {
    dialog.dismiss();
  }

  /**
   * 显示实名认证对话框
   */
  private void showRealNameDialog() {
    // Reuses the existing dialog, so the title, message and buttons are set only once.
    if (dialog != null) {
      dialog.show();
      return;
    }
    dialog = new MaterialDialog(this);
    dialog.setTitle("请先实名认证");
    dialog.setMessage("必须先完成实名认证才可以开通“质检老师”资格");
    dialog.setPositiveButton("去实名", this::goToCertify);
    dialog.setNegativeButton("算了", this::dismissDialog);
    dialog.show();
  }
}
