/*
 * Complaint form for one group, whose id comes from the "groupId" intent extra. The user writes a
 * description, may pick one photo and may tick up to three reasons. Submitting without a photo
 * sends the form at once. With a photo, the image is compressed and uploaded first, and the
 * returned url is submitted. selectedPhotos and photoPath together track the single chosen photo.
 * The reasons are read from the checkboxes only when the submission is built.
 */
package com.zero.xbzx.module.chat.presenter;

import com.zero.xbzx.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.view.ViewDelegate;
import com.zero.xbzx.common.upload.ImageUploader;
import com.zero.xbzx.common.upload.ImageUploader.UploadCallback;
import com.zero.xbzx.common.utils.BitmapUtils;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.teacher.answer.EvaluationDataBinder;
import com.zero.xbzx.module.chat.ability.RepresentPresenter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RepresentActivity extends AppBaseActivity<RepresentPresenter, EvaluationDataBinder> {
  /**
   * Holds at most one path; it is created in onCreate and passed to the photo picker as the
   * current selection.
   */
  private ArrayList<String> selectedPhotos;
  private String complaintReasons;
  private String description;
  private String groupId;
  private String photoPath;

  /**
   * Each ticked box appends its text plus a comma. For example, the first and third boxes give
   * "对方要求解答多题,对方故意给我差评,", and no ticks give an empty string.
   */
  private String buildComplaintReasons() {
    ViewDelegate delegate = this.mViewDelegate;
    if (delegate == null) {
      return null;
    }
    complaintReasons = "";
    if (((RepresentPresenter) delegate).agree.isChecked()) {
      complaintReasons = complaintReasons + "对方要求解答多题,";
    }
    if (((RepresentPresenter) this.mViewDelegate).takeNotice.isChecked()) {
      complaintReasons = complaintReasons + "对方提出很多无理要求,";
    }
    if (((RepresentPresenter) this.mViewDelegate).confirm.isChecked()) {
      complaintReasons = complaintReasons + "对方故意给我差评,";
    }
    return complaintReasons;
  }

  private void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_up_question) {
      description = ((RepresentPresenter) this.mViewDelegate).etInfo.getText().toString();
      // An empty description only shows a toast, and nothing is submitted.
      if (TextUtils.isEmpty(description)) {
        ToastUtils.showShort("描述内容不能为空");
      } else if (TextUtils.isEmpty(photoPath)) {
        // Without a photo, the image url is sent as an empty string.
        mBinder.submitRepresent(description, "", groupId, buildComplaintReasons());
      } else {
        uploadAndSubmit(description, photoPath);
      }
    } else if (id == R.id.iv_delete) {
      // Clears both photo fields and hides the two preview views.
      selectedPhotos.clear();
      photoPath = "";
      ((RepresentPresenter) this.mViewDelegate).ivUploadPhoto.setVisibility(8);
      ((RepresentPresenter) this.mViewDelegate).ivAvatar.setVisibility(8);
    } else if (id == R.id.btn_choose_up_pic) {
      // The picker's result comes back through onActivityResult.
      mViewDelegate.pickPhotos(selectedPhotos, this);
    } else if (id == R.id.iv_navigate_icon) {
      this.finish();
    }
  }

  private void uploadAndSubmit(final String description, final String path) {

    // The loading dialog is dismissed here only when the upload fails.
    LoadingDialogUtils.show(this, R.string.chat_uploading);

    File file = new File(path);
    File destPath = new File(AppConfig.getImageCacheDir());
    // Compresses to at most the screen size into the image cache directory. On IOException, the
    // original is renamed into the cache with a timestamped name, and if that rename fails the
    // original file is uploaded.
    try {
      file = BitmapUtils.compress(file, destPath, DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
    } catch (IOException e) {
      e.printStackTrace();
      File to = new File(AppConfig.getImageCacheDir(), System.currentTimeMillis() + "crop.jpg");
      if (file.renameTo(to)) file = to;
    }

    if (path != null) {
      // The upload name comes from buildAvatarFileName, not from the local file name.
      ImageUploader.getInstance().upload(file, buildAvatarFileName(), new UploadCallback() {
        @Override
        public void onError(Throwable e) {
          LoadingDialogUtils.dismiss();
          ToastUtils.showLong("上传图片失败！");
        }

        @Override
        public void onProgress(double pro) {
        }

        @Override
        public void onSuccess(String url) {
          // The reasons are read from the checkboxes when the upload finishes, not when the button
          // was pressed.
          if (mBinder != null) {
            mBinder.submitRepresent(description, url, groupId, buildComplaintReasons());
          }
        }
      });
    }
  }

  @Override
  public EvaluationDataBinder getDataBinder() {
    return new EvaluationDataBinder();
  }

  public String buildAvatarFileName() {
    // The quoted 'avatar' is literal, so the name is "avatar_" followed by eight date digits, "_",
    // six time digits and ".jpg", formatted in the default time zone.
    return new SimpleDateFormat("'avatar'_yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
  }

  @Override
  protected void bindEventListener() {
    mViewDelegate.setOnClickListener(this::onClick, R.id.iv_navigate_icon, R.id.btn_up_question, R.id.btn_choose_up_pic, R.id.iv_delete);
  }

  @Override
  protected Class<RepresentPresenter> getViewDelegateClass() {
    return RepresentPresenter.class;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // photoPath is cleared before the result is read, so an OK result without photos leaves
    // nothing to upload.
    if (resultCode == Activity.RESULT_OK) {
      photoPath = "";
      ArrayList<String> list = null;
      if (data != null) {
        list = data.getStringArrayListExtra("SELECTED_PHOTOS");
      }
      // Only the first returned photo is used, and it replaces any earlier selection.
      if (list != null && list.size() > 0) {
        selectedPhotos.clear();
        photoPath = list.get(0);
        selectedPhotos.add(list.get(0));
        mViewDelegate.loadImage(list.get(0));
        ((RepresentPresenter) mViewDelegate).ivUploadPhoto.setVisibility(View.VISIBLE);
        ((RepresentPresenter) mViewDelegate).ivAvatar.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    selectedPhotos = new ArrayList<>();
    // This id is sent with every submission from this page.
    groupId = getIntent().getStringExtra("groupId");
    mViewDelegate.initViews(this);
  }
}
