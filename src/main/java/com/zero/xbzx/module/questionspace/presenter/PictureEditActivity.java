/*
 * Shows an image passed in by URL on a drawing view and lets the user cancel, keep a local PNG
 * copy of the drawing, or submit the drawing as a picture message to a remarks group. The remarks
 * group is read from the launching intent in onCreate and used only when a submission is sent. The
 * submit path goes from handleClick through a one-second tap throttle and a storage permission
 * check to submitImage. submitImage writes the bitmap to a timestamped file and hands that file to
 * the data binder.
 */
package com.zero.xbzx.module.questionspace.presenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.RemarksGroupBean;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.format.StatusBarUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.group.data.PictureMessageDataBinder;
import com.zero.xbzx.module.groupinfo.view.WorkDrawFragment;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PictureEditActivity extends BaseActivity<WorkDrawFragment, PictureMessageDataBinder> {
    /**
     * Intent extra keys that a launching screen must use: one for the serialized RemarksGroupBean
     * and one for the image URL shown for drawing.
     */
    public static String remarksGroupExtra = "remork_group";
    public static String imageUrlExtra = "picture_image_url";
    private RemarksGroupBean remarksGroup;
    /**
     * Time in milliseconds of the last accepted submit tap. It starts at 0, so the first tap
     * always passes the throttle.
     */
    private long lastClickTime = 0;

    /**
     * Receives taps from the three views registered in bindEventListener. Only submit is
     * throttled; save and cancel act on every tap.
     */
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.save_image_tv:
                saveImageToLocal();
                break;
            case R.id.submit:
                long currentTime = System.currentTimeMillis();
                // ignore repeated taps within one second
                if ((currentTime - lastClickTime) > 1000L) {
                    lastClickTime = currentTime;
                    saveImageWithPermission();
                } else {
                    ToastUtils.showTip("操作太频繁啦，点一下就可以了~");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both read and write storage permissions must be held before the bitmap is written. If they
     * are missing, submitImage runs from the grant callback, and a denial only shows an error
     * toast.
     */
    private void saveImageWithPermission() {
        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                .WRITE_EXTERNAL_STORAGE)) {
            submitImage();
        } else {
            requestPermission("需要申请开通系统文件读写权限", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                @Override
                public void onGetPermission() {
                    submitImage();
                }

                @Override
                public void onPermissionDenied() {
                    ToastUtils.showError("需要开通文件读写权限，请到设置中打开权限！");
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(getWindow(), Color.parseColor("#333333"));
        String imageUrl = getIntent().getStringExtra(imageUrlExtra);
        // May be null if the launcher did not put the extra; submitImage then reports failure
        // instead of sending.
        remarksGroup = (RemarksGroupBean) getIntent().getSerializableExtra(remarksGroupExtra);
        // The view delegate must be initialised with the URL before any drawing can be saved.
        mViewDelegate.init(imageUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public PictureMessageDataBinder getDataBinder() {
        return new PictureMessageDataBinder();
    }

    @Override
    protected void bindEventListener() {
        // The method reference routes every listed view id into handleClick; an id not listed here
        // never reaches its case.
        mViewDelegate.setClickListener(this::handleClick, R.id.cancel, R.id.submit
                , R.id.save_image_tv);
    }

    @Override
    protected Class<WorkDrawFragment> getViewDelegateClass() {
        return WorkDrawFragment.class;
    }

    /**
     * Shows the loading state first, because sending completes through the binder, which is handed
     * this activity.
     */
    public void submitImage() {
        mViewDelegate.showLoading(true);
        // The pattern yields an 8-digit date, an underscore and a 6-digit time, so names differ
        // only when saves fall in different seconds.
        String dateTime = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.CHINA).format(new Date());
        String saveFilePath = AppConfig.getImageDir() + "/" + "DrawImage_" + dateTime;
        // The path passed here has no extension, while the path sent below appends ".png". The two
        // must refer to the same file that FileUtils.saveBitmap writes in PNG at quality 100.
        if (FileUtils.saveBitmap(saveFilePath, mViewDelegate.drawingView.getImageBitmap(),
                Bitmap.CompressFormat.PNG, 100)) {
            // Without a remarks group there is nowhere to send the drawing, so the loading state
            // is cleared and a failure toast is shown.
            if (remarksGroup != null) {
                mBinder.sendPictureMessage(saveFilePath + ".png", remarksGroup, this);
            } else {
                mViewDelegate.showLoading(false);
                Toast.makeText(this, "批阅失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the same kind of timestamped PNG as submitImage but sends nothing and needs no group.
     * It runs without the permission check used on the submit path.
     */
    public void saveImageToLocal() {
        String dateTime = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.CHINA).format(new Date());
        String saveFilePath = AppConfig.getImageDir() + "/" + "DrawImage_" + dateTime;
        if (FileUtils.saveBitmap(saveFilePath, mViewDelegate.drawingView.getImageBitmap(),
                Bitmap.CompressFormat.PNG, 100)) {
            UIToast.show("已保存至/XBZX/images文件夹！");
        }
    }

    @Override
    protected void onDestroy() {
        // The binder is released before the base class tears down the activity.
        mBinder.release();
        super.onDestroy();
    }
}
