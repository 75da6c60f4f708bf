/*
 * Runs the appeal screen for RepresentActivity, which is the host. initViews binds the avatar,
 * upload image, input field and three checkboxes into public fields, then hides the soft keyboard
 * after a short delay. pickPhotos opens a one-photo picker, asking for camera and storage
 * permissions first if any are missing. showResultDialog shows the appeal outcome; its OK button
 * posts a "teacher_represent" event, closes the dialog and finishes the host. loadImage loads a
 * URL into the avatar view through Glide.
 */
package com.zero.xbzx.module.chat.ability;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.base.BasePresenter;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.mvp.permission.PermissionUtils;
import com.zero.xbzx.common.mvp.presenter.PresenterActivity;
import com.zero.xbzx.module.chat.presenter.RepresentActivity;
import com.zero.xbzx.ui.dialog.CommonAlertDialog;
import com.zero.xbzx.ui.photopicker.PhotoPicker;

import java.util.ArrayList;

/**
 * 我要申述
 */
public class RepresentPresenter extends BasePresenter<RepresentActivity> {
    public ImageView ivAvatar;
    public ImageView ivUploadPhoto;
    public CheckBox agree;
    public EditText etInfo;
    public CheckBox takeNotice;
    public CheckBox confirm;

    @Override
    protected int getLayoutId() {
        return R.layout.represent_layout;
    }

    public void initViews(Activity activity) {
        TextView tvTitle = (TextView) findView(R.id.tv_title);
        ivAvatar = (ImageView) findView(R.id.iv_avatar);
        ivUploadPhoto = (ImageView) findView(R.id.iv_upload_photo);
        agree = (CheckBox) findView(R.id.agree);
        etInfo = (EditText) findView(R.id.et_information);
        takeNotice = (CheckBox) findView(R.id.take_notice);
        confirm = (CheckBox) findView(R.id.confirm);

        tvTitle.setText("我要申述");

        //延时隐藏键盘
        App.getInstance().getHandler().postDelayed(() -> {
            // This runs 200 ms later on the app handler, so it checks the top activity and its
            // focused view again, because either may be null by then.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            Activity topActivity = ActivityStack.getInstance().getTopActivity();
            if (imm != null && topActivity != null && topActivity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(topActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);

    }

    public void showResultDialog(String message) {
        // When there is no host, no dialog is shown.
        if (host != null) {
            CommonAlertDialog dialog = new CommonAlertDialog(host, -1);
            dialog.setTile("申述结果");
            dialog.setMessage(message);
            dialog.setConfirm("知道了");
            dialog.setCancel(-1);
            // The dialog is fetched before the listener is set so that the click handler can
            // dismiss it.
            Dialog resultDialog = dialog.getDialog();

            dialog.setOnOKListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is posted before the host finishes, so subscribers hear about the
                    // result while the screen still exists.
                    EventBus.getDefault().post(new Event("teacher_represent"));
                    resultDialog.dismiss();
                    host.finish();
                }
            });
        }
    }

    public void pickPhotos(ArrayList<String> selectedPhotos, Activity activity) {
        App app = App.getInstance();

        String[] permissionArray = new String[] {Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The picker opens directly only when all three permissions are already granted.
        if (PermissionUtils.hasPermissions(app.getContext(), permissionArray)) {
            //跳转至系统相册
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setShowCamera(true)
                    .setSelected(selectedPhotos)
                    .start(activity);
        } else {
            // This assumes the top activity is a BaseActivity; when the stack has no top activity,
            // nothing happens.
            PresenterActivity topActivity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
            if (topActivity != null) {
                topActivity.requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？", permissionArray, new PermissionCallback() {
                    @Override
                    public void onGetPermission() {
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setShowCamera(true)
                                .setSelected(new ArrayList<>())
                                .start(activity);
                    }

                    @Override
                    public void onPermissionDenied() {
                        // A denial only shows a toast, and no picker opens.
                        Toast.makeText(app.getContext(), "拒绝了获取拍照权限", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    public void loadImage(String imgUrl) {
        // Glide ties the load to the presenter's activity; ivAvatar must already be set by
        // initViews.
        Glide.with(getActivity())
                .load(imgUrl)
                .into(ivAvatar);
    }
}
