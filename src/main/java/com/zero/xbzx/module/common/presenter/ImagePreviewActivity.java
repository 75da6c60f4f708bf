/*
 * Full-screen image viewer: it reads URLs, start index and two flags from the intent and hands
 * them to ImagePreviewDelegate, whose toolbar offers save, rotate and edit. Editing runs
 * permission check, editCurrentImage, the DrawImageHelper callback onEditResult (which stores
 * savePath), then startImageEdit, which opens IMGEditActivity with request code 0x0f0a.
 * onActivityResult posts the edited file as an "edit_photo" event and then either finishes or, in
 * correct-work mode, moves to the next image. Saving copies local files on a worker thread into
 * the download folder under a hashed name, and sends http URLs to ImageApi once storage permission
 * is granted.
 */
package com.zero.xbzx.module.common.presenter;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zero.xbzx.R;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.mvp.permission.PermissionUtils;
import com.zero.xbzx.common.utils.HashUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.DrawImageHelper;
import com.zero.xbzx.module.image.api.ImageApi;
import com.zero.xbzx.module.base.view.ImagePreviewDelegate;
import com.zero.xbzx.module.account.CommonSettings;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;

import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;

import me.kareluo.imaging.IMGEditActivity;

/**
 * 图片预览页面
 */

public class ImagePreviewActivity extends AppBaseActivity<ImagePreviewDelegate, ImageApi> {

    private boolean isShowEdit;
    private ArrayList<String> imageUrls;
    //是否是修改作业页面
    public boolean isCorrectWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmerseColor(Color.BLACK);
        isCorrectWork = getIntent().getBooleanExtra("is_correct_work", false);
        imageUrls = getIntent().getStringArrayListExtra("image_urls");
        int selectIndex = getIntent().getIntExtra("select_index", 0);
        isShowEdit = getIntent().getBooleanExtra("is_show_edit",false);
        mViewDelegate.setData(imageUrls, selectIndex,isShowEdit);
        // In correct-work mode the edit button is relabelled for marking up the image.
        if (isCorrectWork) {
            TextView nameTv = (TextView) mViewDelegate.findViewById(R.id.editPicTv);
            nameTv.setText("圈划批改图片");
        }
    }


    private void editCurrentImage() {
        // A missing list or a current index past its end shows an error toast instead of opening
        // the editor.
        if (imageUrls != null && imageUrls.size() > mViewDelegate.getCurrentIndex()) {
            String imagePath = imageUrls.get(mViewDelegate.getCurrentIndex());
            DrawImageHelper.Companion.openImage(imagePath, (imgPath, savePath, suffix) -> onEditResult(imgPath, savePath, suffix));
        }else {
            ToastUtils.show("异常图片");
        }
    }

    private void onToolClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_save) {
            saveImage();

        } else if (viewId == R.id.iv_rotate) {
            mViewDelegate.rotate();

        }else if (viewId == R.id.editPicTv) {
            if(PermissionUtils.hasPermissions(this,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                editCurrentImage();
            }else {
                requestPermission("编辑图片需要申请读写存储卡权限,是否申请开通", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                    @Override
                    public void onGetPermission() {
                        editCurrentImage();
                    }

                    @Override
                    public void onPermissionDenied() {
                        ToastUtils.showError("拒绝了获取读写存储卡权限");
                    }
                });
            }

        }
    }

    /**
     * savePath is stored before launching the editor because onActivityResult needs it to build
     * the posted path.
     */
    private Unit onEditResult(String filePath, String savePath, String suffix) {
        this.savePath = savePath;
        startImageEdit(filePath, savePath, suffix);
        return null;
    }

    /**
     * Runs on a worker thread; the result toast is posted back to the UI thread.
     */
    private void copyImage(String imagePath, File file) {
        boolean result = FileUtils.copyFile(imagePath, file.getAbsolutePath());
        runOnUiThread(() -> {
            if (result) {
                ToastUtils.show("已保存至" + file.getAbsolutePath());
            } else {
                ToastUtils.show("图片保存失败");
            }
        });
    }

    /**
     * 保存图片
     */
    private void saveImage() {
        String url = mViewDelegate.getCurrentUrl();
        // Any URL not starting with "http" is treated as a local file path.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            File file = new File(url);
            if (file.exists()) {
                // The file name is a hash of the path, so saving the same local image twice finds
                // the existing copy and only reports where it is.
                String name = HashUtils.hash(url);
                File newFile = new File(FileUtils.getDownloadImagePath(this), name + ".jpg");
                if (newFile.exists()) {
                    ToastUtils.show("已保存至" + newFile.getAbsolutePath());
                } else {
                    new Thread(() -> copyImage(url, newFile)).start();
                }
            } else {
                ToastUtils.show("图片不存在");
            }
        } else {
            if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mBinder.download(url);
            } else {
                requestPermission("保存图片需要文件读写权限，是否允许?", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                    @Override
                    public void onGetPermission() {
                        mBinder.download(url);
                    }

                    @Override
                    public void onPermissionDenied() {
                        UIToast.show("没有相关权限，保存失败！");
                    }
                });
            }
        }
    }
    /**
     * Set by onEditResult, with suffix set by startImageEdit; both are read back in
     * onActivityResult.
     */
    protected String savePath;
    private String suffix;

    /**
     * @param filePath 原文件的路径
     * @param savePath 文件保存路径
     */
    public void startImageEdit(String filePath, String savePath, String suffix) {
        this.suffix = suffix;
        Intent intent = new Intent(this, IMGEditActivity.class);
        // The editor reads filePath + suffix and writes to savePath + suffix; that same
        // destination is posted after a successful edit.
        intent.putExtra("IMAGE_URI", Uri.fromFile(new File(filePath + suffix)));
        intent.putExtra("IMAGE_SAVE_PATH", savePath + suffix);
        intent.putExtra("isHaveClip", true);
        intent.putExtra("title", "发送");
        intent.putExtra("is_correct_work", isCorrectWork);
        // This request code is what onActivityResult matches on.
        startActivityForResult(intent, 0x0f0a);
    }


    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        mViewDelegate.setOnClickListeners(v -> onToolClick(v), R.id.iv_save, R.id.iv_rotate,R.id.editPicTv);
    }

    @Override
    public void finish() {
        super.finish();
        // Closing resets the voice-playing flag and uses a fade animation.
        CommonSettings.setPlayVoiceIngStop(false);
        overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);
    }


    @Override
    protected Class<ImagePreviewDelegate> getViewDelegateClass() {
        return ImagePreviewDelegate.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful edits are handled; without a savePath there is no file to report.
        if (requestCode == 0x0f0a && resultCode == RESULT_OK) {
            if (savePath == null) {
                return;
            }
            Event event = new Event("edit_photo");
            event.setData(savePath + suffix);
            EventBus.getInstance().post(event);
            //不是修改作业页面时，直接关闭
            if(!isCorrectWork) {
                finish();
            }
            else {
                //为修改作业页面时，最后一页时关闭，否则跳到下一页
                int currentIndex = mViewDelegate.getCurrentIndex();
                // Example with 3 images: an edit at index 1 moves to index 2, and an edit at index
                // 2 closes the page.
                if(currentIndex < imageUrls.size()-1) {//不为最后一页时
                    mViewDelegate.setCurrentIndex(currentIndex+1);
                }
                else {//为最后一页时
                    finish();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // The delegate's resources are released whenever the page stops.
        if (mViewDelegate != null) {
            mViewDelegate.release();
        }
        super.onStop();
    }

    @Override
    public ImageApi getDataBinder() {
        return new ImageApi();
    }
}
