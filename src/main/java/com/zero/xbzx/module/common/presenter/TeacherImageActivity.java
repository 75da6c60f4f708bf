/*
 * Shows a pager of images passed in the launching intent and lets the teacher save, edit, forward
 * or record a voice note over them. Clicks are routed through onViewClick: saving copies or
 * downloads the current image, editing resolves a local base path and suffix and opens
 * IMGEditActivity with request code 3850, and forwarding opens the chat photo picker with request
 * code 1004. Both request codes come back through onActivityResult, which posts an event or sends
 * the chosen media to aoGroup. Recording is driven by the shared AudioRecorderManager listener set
 * up in onCreate. While a recording runs, recordCountdown is non-null, and the click handler,
 * finish and onDestroy all read it as the "recording in progress" flag.
 */
package com.zero.xbzx.module.common.presenter;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.mvp.permission.PermissionUtils;
import com.zero.xbzx.common.utils.HashUtils;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.account.CommonSettings;
import com.zero.xbzx.module.chat.message.ChatMessageSender;
import com.zero.xbzx.module.image.binder.DrawImageBinder;
import com.zero.xbzx.module.image.view.ImageViewDelegate;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;
import com.zero.xbzx.ui.chatview.voice.AudioRecorderManager;
import com.zero.xbzx.ui.dialog.MaterialDialog;

import java.io.File;
import java.util.ArrayList;

import me.kareluo.imaging.IMGEditActivity;

public class TeacherImageActivity extends AppBaseActivity<ImageViewDelegate, DrawImageBinder> {
    /**
     * Base path without extension where the editor saves its output; it is reset with a fresh
     * timestamp on each edit request, and imageSuffix is appended later.
     */
    protected String drawImagePath;
    /**
     * Suffix last passed to startImageEditor, so onActivityResult can rebuild the full saved file
     * name.
     */
    protected String imageSuffix;
    private ArrayList<String> imageUrls;
    private AudioRecorderManager audioRecorder;
    private AudioRecorderManager.VoiceRecorderMangerListener recorderListener;
    private AoGroup aoGroup;
    private boolean isCorrectWork;
    /**
     * Non-null only between the recorder's onStart and onStop callbacks, so it serves as the
     * recording flag.
     */
    private CountDownTimer recordCountdown;
    /**
     * Time of the last accepted record click; starting at 0 means the first click always passes
     * the 1500 ms check.
     */
    private long lastRecordTime = 0;
    /**
     * Read from the intent and passed unchanged to the ChatMessageSender send calls.
     */
    private boolean isAbilityOrAnswer = false;

    @Override
    public DrawImageBinder getDataBinder() {
        return new DrawImageBinder();
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        mViewDelegate.setOnClickListener((View.OnClickListener) view -> onViewClick(view),
                R.id.iv_navigate_icon,
                R.id.iv_right,
                R.id.iv_rotate,
                R.id.iv_record_layout,
                R.id.editPicTv
        );
    }

    //点击监听
    private void onViewClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_navigate_icon) {
            //返回
            mViewDelegate.onBack();

        } else if (i == R.id.iv_right) {
            //保存
            saveImage();

        } else if (i == R.id.iv_rotate) {
            //转发
            String currentImage = mViewDelegate.getCurrentImage();

            // Forwarding needs a target group and a current image, and it is refused while the
            // delegate reports a recording.
            if (!mViewDelegate.isRecording && aoGroup != null && !TextUtils.isEmpty(currentImage)) {
                ArrayList<String> list = new ArrayList<>();
                list.add(currentImage);
                // The request code 1004 must match the branch in onActivityResult that sends the
                // picked video or photo.
                ChatMessageSender.takePhotoWithGrade(TeacherImageActivity.this, 1004, list, null);
            } else {
                ToastUtils.showTip("正在录音中...");
            }

        } else if (i == R.id.iv_record_layout) {
            long now = System.currentTimeMillis();

            // 防止连续点击录音按钮
            if (now - lastRecordTime > 1500) {
                lastRecordTime = now;

                // The same button toggles: with no countdown it starts recording, and with a
                // running countdown it stops it.
                if (recordCountdown == null) {
                    if (PermissionUtils.hasPermissions(TeacherImageActivity.this,
                            Manifest.permission.RECORD_AUDIO)) {
                        audioRecorder.startRecording();
                    } else {
                        requestPermission("发送语音需要申请开通系统录音权限，是否申请开通？", new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                            @Override
                            public void onGetPermission() {
                                audioRecorder.startRecording();
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(App.getInstance().getContext(), "拒绝了获取语音权限", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    audioRecorder.stopRecording();
                }
            } else {
                ToastUtils.showWarning("操作太频繁啦，点一下就可以了~");
            }


        } else if (i == R.id.editPicTv) {
            //编辑图片
            if (PermissionUtils.hasPermissions(TeacherImageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                editCurrentImage();

            } else {
                requestPermission("编辑图片需要申请读写存储卡权限,是否申请开通", new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, new PermissionCallback() {
                    @Override
                    public void onGetPermission() {
                        editCurrentImage();
                    }

                    @Override
                    public void onPermissionDenied() {
                        ToastUtils.showTip("拒绝了获取读写存储卡权限");
                    }
                });
            }
        }
    }

    //编辑当前图片
    private void editCurrentImage() {
        //编辑后的图片保存为"DrawImage_"开头的文件
        drawImagePath = AppConfig.getImageDir() + "/" + "DrawImage_" + System.currentTimeMillis();
        // The timestamped drawImagePath is assigned before this check, so it is overwritten even
        // when the image is rejected.
        if (mViewDelegate.imageAdapter == null
                || TextUtils.isEmpty(mViewDelegate.getCurrentImage())) {
            ToastUtils.showText("异常图片");
            return;
        }
        String imageUrl = mViewDelegate.getCurrentImage();

        // Runs off the UI thread because prepareEditImage may check files or start a download.
        ThreadUtils.runInBackground(() -> prepareEditImage(imageUrl));
    }

    //准备编辑图片
    private void prepareEditImage(String imgUrl) {
        // Remote images need a local copy. The cache name DrawImage_<hash>.png is derived from the
        // URL, so a second edit of the same URL reuses the earlier download.
        if (imgUrl.startsWith("http")) {
            //先下载，再打开编辑器
            //主要是处理.hyzx_xx.png
            int dotIndex = imgUrl.lastIndexOf(".");
            String suffix = dotIndex > imgUrl.lastIndexOf("/") ? imgUrl.substring(dotIndex) : "";
            String imageHash;

            if (imgUrl.contains("hyzx_")) {
                //.hyzx_xx.png
                if (!TextUtils.isEmpty(suffix)) {
                    //.png在
                    imageHash = imgUrl.substring(imgUrl.indexOf("hyzx_") + 5, imgUrl.indexOf(suffix));
                } else {
                    //.png不在
                    imageHash = imgUrl.substring(imgUrl.indexOf("hyzx_") + 5);
                }
            } else {
                imageHash = new File(imgUrl).getName();
                if (!TextUtils.isEmpty(suffix)) {
                    imageHash = imageHash.substring(0, imageHash.indexOf(suffix));
                }
            }

            if (!TextUtils.isEmpty(imageHash)) {
                String imgPath = AppConfig.getImageDir() + "/" + "DrawImage_"
                        + imageHash;
                // The cache check always looks for ".png", whatever suffix the URL had.
                if (new File(imgPath + ".png").exists()) {
                    startImageEditor(imgPath, drawImagePath, ".png");
                } else {
                    mBinder.downloadAndEdit(imgUrl, imgPath, drawImagePath);
                }

            } else {
                // If no hash can be derived, the timestamped drawImagePath is used for both the
                // download and the edit output.
                mBinder.downloadAndEdit(imgUrl, drawImagePath, drawImagePath);
            }

        } else if (imgUrl.contains(".")) {
            //普通图片
            String suffix = imgUrl.substring(imgUrl.lastIndexOf("."));
            // The cut is at the first occurrence of the suffix. For "/sdcard/a/pic.jpg", this
            // gives base "/sdcard/a/pic" and suffix ".jpg", which startImageEditor joins again.
            String tempFilePath = imgUrl.substring(0, imgUrl.indexOf(suffix));
            startImageEditor(tempFilePath, drawImagePath, suffix);
        } else {
            ToastUtils.showWarning("文件格式不正确");
        }
    }

    //保存图片
    private void saveImage() {
        String currentImage = mViewDelegate.getCurrentImage();

        // URLs are handed to the binder for download after storage permission is granted. Anything
        // else is treated as a local file path.
        if (!TextUtils.isEmpty(currentImage) && currentImage.startsWith("http")) {
            if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mBinder.downloadImage(currentImage);

            } else {
                requestPermission("保存图片需要文件读写权限，是否允许？",
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionCallback() {
                            @Override
                            public void onGetPermission() {
                                mBinder.downloadImage(currentImage);
                            }

                            @Override
                            public void onPermissionDenied() {
                                UIToast.show("没有相关权限，保存失败！");
                            }
                        });
            }

        } else {
            File oriFile = new File(currentImage);

            if (oriFile.exists()) {
                // The copy is named after the MD5 of the source path, so saving the same local
                // image again finds the existing copy and only reports its location.
                String fileName = HashUtils.md5(currentImage);
                File saveFile = new File(FileUtils.getDownloadImagePath(this), fileName + ".jpg");

                if (saveFile.exists()) {
                    ToastUtils.showText("已保存至" + saveFile.getAbsolutePath());
                } else {
                    //复制到Download文件夹
                    new Thread(() -> {
                        boolean res = FileUtils.copyFile(currentImage, saveFile.getAbsolutePath());
                        runOnUiThread(() -> {
                            if (res) {
                                ToastUtils.showText("已保存至" + saveFile.getAbsolutePath());
                            } else {
                                ToastUtils.showText("图片保存失败");
                            }
                        });
                    }).start();
                }
            } else {
                ToastUtils.showText("图片不存在");
            }
        }
    }

    @Override
    protected Class<ImageViewDelegate> getViewDelegateClass() {
        return ImageViewDelegate.class;
    }

    //开启图片编辑器
    public void startImageEditor(String original, String path, String suffix) {
        //参数为原文件路径，保存文件路径，文件后缀
        this.imageSuffix = suffix;

        Intent intent = new Intent(this, IMGEditActivity.class);
        // The editor receives the original as original+suffix and saves to path+suffix, so both
        // paths must be given without extension.
        intent.putExtra("IMAGE_URI", Uri.fromFile(new File(original + suffix)));
        intent.putExtra("IMAGE_SAVE_PATH", path + suffix);
        intent.putExtra("isHaveClip", true);
        intent.putExtra("title", "发送");

        // 3850 is matched in onActivityResult to pick up the edited file.
        startActivityForResult(intent, 3850);
    }

    @Override
    public void finish() {
        // Leaving is blocked while recording, and this includes the finish issued after a
        // successful edit.
        if (recordCountdown != null) {
            UIToast.show("录音中，请暂停录音后退出！");
            return;
        }
        super.finish();
        overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);
    }

    //编辑完成
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3850) {
            // The event carries drawImagePath+imageSuffix. For the direct editor calls in
            // prepareEditImage, this equals the IMAGE_SAVE_PATH the editor was given.
            if (resultCode == RESULT_OK && drawImagePath != null) {
                //图片编辑成功
                Event event = new Event("edit_photo");
                event.setParams(drawImagePath + imageSuffix);
                EventBus.getInstance().post(event);
                finish();
            }
        }

        // Result codes 101 and 100 select video and photo. The extras "video_path" and
        // "take_photo" are read to build the message for aoGroup.
        if (requestCode == 1004) {
            if (resultCode == 101) {
                //发送本地视频
                ChatMessageSender.sendLocalVideo(data.getStringExtra("video_path"),
                        aoGroup, isAbilityOrAnswer);

            } else if (resultCode == 100) {
                //发送本地图片
                ChatMessageSender.sendLocalImage(new File(data.getStringExtra("take_photo")).getAbsolutePath(),
                        aoGroup, isAbilityOrAnswer);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmerseColor(Color.BLACK);

        // The intent keys here, including the "abillity_or_answer" spelling, must match what the
        // launcher puts in the intent.
        imageUrls = getIntent().getStringArrayListExtra("image_urls");
        int position = getIntent().getIntExtra("select_index", 0);
        aoGroup = (AoGroup) getIntent().getSerializableExtra("key_ao_group");
        boolean showRecord = getIntent().getBooleanExtra("show_record", false);
        isAbilityOrAnswer = getIntent().getBooleanExtra("abillity_or_answer", false);
        isCorrectWork = getIntent().getBooleanExtra("is_correct_work", false);

        mViewDelegate.initData(showRecord, imageUrls,
                position, aoGroup);
        // In homework-correction mode, the editing and recording controls are hidden.
        if (isCorrectWork) {
            //批改图片隐藏编辑 语音
            mViewDelegate.hideEditAndRecord();

        }

        // The recorder is a shared instance, so this activity installs its listener here and
        // removes it in onDestroy.
        audioRecorder = AudioRecorderManager.getInstance(getApplicationContext());
        recorderListener = new AudioRecorderManager.VoiceRecorderMangerListener() {
            @Override
            public void onStart() {
                // Counts down from 60 s in 1 s ticks, and onFinish stops the recorder, which caps
                // a clip at 60 s.
                recordCountdown = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long l) {
                        // onTick receives milliseconds remaining. For example, at 42,500 ms left,
                        // 42,500/1000 = 42, so the label shows 60-42 = 18s.
                        if (mViewDelegate != null) {
                            //显示录音时长
                            mViewDelegate.updateRecordTime((60 - l / 1000) + "s");
                        }

                    }

                    @Override
                    public void onFinish() {
                        //录音60秒自动停止
                        audioRecorder.stopRecording();
                    }
                };
                recordCountdown.start();
                if (mViewDelegate != null) {
                    mViewDelegate.updateRecordTime(0 + "s");
                }
            }

            @Override
            public void onStatusChanged(int status) {

            }

            @Override
            public void onStop(boolean isSuccess, @Nullable File targetFile, long timeMillis) {
                // Clearing the countdown here re-arms the record button for a new start and lets
                // finish() proceed.
                if (recordCountdown != null) {
                    recordCountdown.cancel();
                    recordCountdown = null;
                }

                if (mViewDelegate != null) {
                    mViewDelegate.onRecordStopped();

                    if (isSuccess) {
                        //录音成功
                        final MaterialDialog[] dialog = {new MaterialDialog(TeacherImageActivity.this)};
                        dialog[0].setTitle("红雁助学");
                        dialog[0].setMessage("录音结束，是否发送录音");
                        dialog[0].setPositiveButton("发送", view -> sendRecording(targetFile, timeMillis, dialog[0], view));
                        dialog[0].setNegativeButton("取消", view -> discardRecording(dialog[0], view));
                        dialog[0].setCancelable(false);
                        dialog[0].setCanceledOnTouchOutside(false);
                        dialog[0].show();
                    }
                }
            }

            //发送语音
            private void sendRecording(File targetFile, long timeMillis, MaterialDialog dialog, View v) {
                // Posts the clip length in seconds as a float, for example 12,340 ms gives 12.34,
                // plus the file path, under "pic_recorder". With a null file, only the dialog is
                // dismissed.
                if (targetFile != null) {
                    Event event = new Event("pic_recorder");
                    event.setParams(timeMillis / 1000f, targetFile.getPath());
                    EventBus.getInstance().post(event);
                    mViewDelegate.resetRecordView();
                }

                dialog.dismiss();

            }

            //取消语音
            private void discardRecording(MaterialDialog dialog, View v) {
                dialog.dismiss();
                mViewDelegate.resetRecordView();
            }
        };

        audioRecorder.setVoiceRecorderMangerListener(recorderListener);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonSettings.setPlayVoiceIngStop(false);

        // The shared recorder stops holding this destroyed activity's listener. If the countdown
        // is still set, recording was in progress, so it is stopped as well.
        audioRecorder.setVoiceRecorderMangerListener(null);
        if (recordCountdown != null) {
            recordCountdown.cancel();
            audioRecorder.stopRecording();
        }
        recorderListener = null;
        recordCountdown = null;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets the view delegate react when the activity is no longer visible.
        mViewDelegate.onHostStop();
    }
}
