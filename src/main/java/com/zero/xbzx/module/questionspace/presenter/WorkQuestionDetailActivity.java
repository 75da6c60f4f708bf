/*
 * Screen where a teacher reviews one homework group. It is built on AppBaseActivity, with
 * WorkDetailView as the view delegate and WorkReviewPresenter as mBinder. The group arrives as a
 * serialized RemarksGroupBean in the intent, and onResume reloads the group's messages using the
 * presenter's status2 when it is set. Tapping an image either opens the image editor or opens a
 * full-screen preview. The edited PNG comes back through onActivityResult with request code 3850
 * and is sent as an image message. Buttons send text or voice replies, grab the red packet,
 * reject, or submit the review through the presenter.
 */
package com.zero.xbzx.module.questionspace.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.RemarksGroupBean;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.chat.page.adapter.listener.AbstractMessageImageListener;
import com.zero.xbzx.module.chat.page.adapter.listener.AdapterCallback;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.group.data.WorkReviewPresenter;
import com.zero.xbzx.module.groupinfo.view.WorkDetailView;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;
import com.zero.xbzx.ui.chatview.voice.AudioRecordCompatButton;
import com.zero.xbzx.ui.dialog.CommonAlertDialog;

import java.io.File;
import java.util.ArrayList;

import me.kareluo.imaging.IMGEditActivity;

public class WorkQuestionDetailActivity extends AppBaseActivity<WorkDetailView, WorkReviewPresenter> {

    /**
     * Intent key for the RemarksGroupBean. The extra must be present, because onCreate reads the
     * group id from it with no null check.
     */
    public static String REMARK_GROUP_EXTRA = "remark_group_bean";
    private RemarksGroupBean remarkGroup;
    private String groupId;
    /**
     * Starts as the bean's status; onResume replaces it with the presenter's status2 whenever that
     * value is not -1.
     */
    private int status;
    /**
     * Base path, without extension, where the editor saves its result; ".png" is appended both
     * when the editor opens and when the result is sent.
     */
    private String drawImagePath;
    /**
     * Base path, without extension, of the local copy of the remote image that is being edited.
     */
    private String editedImagePath;

    private AdapterCallback imageListener = new AbstractMessageImageListener() {

        @Override
        public void onImageClick(ImageView imageView, String localPath, boolean exist) {
            // The editor opens only when the presenter's status2 equals 3; any other value sends
            // the tap to the image preview.
            if (((WorkReviewPresenter) WorkQuestionDetailActivity.this.mBinder).getStatus2() == 3) {
                mViewDelegate.setInputVisible(false);
                // A new timestamped save path is made on every tap, so each edit writes its own
                // file.
                drawImagePath = AppConfig.getImageDir() + "/DrawImage_" + System.currentTimeMillis();
                ThreadUtils.runOnMainThread(() -> {
                    // 网络图片按地址中 xbzx_ 之后的标识确定本地缓存文件
                    if (localPath.startsWith("http")) {
                        // Takes the text between "xbzx_" and ".jpg". For ".../xbzx_ab12.jpg" it
                        // gives "ab12", so the copy is "<imageDir>/DrawImage_ab12.png".
                        int start = localPath.indexOf("xbzx_") + 5;
                        // The search for ".jpg" begins after the marker, so an earlier ".jpg" in
                        // the address is ignored.
                        int end = localPath.indexOf(".jpg", start);
                        // If "xbzx_" is missing, indexOf returns -1 and start becomes 4, so start
                        // < 5 yields an empty id, as does a missing ".jpg".
                        String appUUID = start < 5 || end < 0 ? "" : localPath.substring(start, end);
                        if (!TextUtils.isEmpty(appUUID)) {
                            editedImagePath = AppConfig.getImageDir() + "/DrawImage_" + appUUID;

                            // If a PNG for this id already exists locally, it is edited directly.
                            // Otherwise the remote address and both paths go to the presenter's
                            // openImage.
                            if (new File(editedImagePath + ".png").exists()) {
                                openImageEditor(editedImagePath, drawImagePath);
                            } else {
                                mBinder.openImage(WorkQuestionDetailActivity.this, mViewDelegate, localPath, editedImagePath, drawImagePath);
                            }
                        } else {
                            // With no id, the local copy and the editor output share the same new
                            // path.
                            editedImagePath = drawImagePath;
                            mBinder.openImage(WorkQuestionDetailActivity.this, mViewDelegate, localPath, editedImagePath, drawImagePath);
                        }
                    } else {
                        // A local path is cut just before ".png" because openImageEditor adds the
                        // extension again. The path must contain ".png", otherwise substring(0,
                        // -1) throws.
                        openImageEditor(localPath.substring(0, localPath.indexOf(".png")), drawImagePath);
                    }
                });
            } else {
                ArrayList<String> images = mViewDelegate.getImages();
                if (images != null && !images.isEmpty()) {
                    Intent intent = new Intent(WorkQuestionDetailActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("image_urls", new ArrayList<>(images));
                    // The preview opens at the tapped image; if localPath is not in the list,
                    // indexOf gives -1.
                    intent.putExtra("select_index", images.indexOf(localPath));

                    startActivity(intent);
                }
            }
        }

        @SuppressLint("SwitchIntDef")
        @Override
        public void onStatusClick(AoMessage msgInfo, int status) {
        }

        @Override
        public void onMessageClick(AoMessage msgInfo) {
        }
    };

    private AudioRecordCompatButton.AudioFinishRecorderCallBack audioCallback = new AudioRecordCompatButton.AudioFinishRecorderCallBack() {
        @Override
        public void onFinish(float seconds, String path) {
            // Sends the recording at path together with its length in seconds as a voice message
            // to the presenter's current group.
            mBinder.sendVoiceMessage(path, mBinder.getGroupBean(), seconds, mViewDelegate);
        }
    };

    public WorkQuestionDetailActivity() {
        // The Handler binds to the looper of the thread that builds the activity. It expects a
        // Bitmap in msg.obj and the target path under "IMAGE_URL" in its data.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bitmap bitmap = (Bitmap) msg.obj;
                Bundle data = msg.getData();
                String imageUrl = data.getString("IMAGE_URL");
                saveBitmapAndEdit(bitmap, imageUrl);
            }
        };
    }

    @Override
    public WorkReviewPresenter getDataBinder() {
        return new WorkReviewPresenter();
    }

    @Override
    protected Class<WorkDetailView> getViewDelegateClass() {
        return WorkDetailView.class;
    }

    @Override
    protected void bindEventListener() {
        // Every listed view id is routed to onViewClick, which branches on the id.
        mViewDelegate.bindClickListener(this::onViewClick, R.id.iv_back, R.id.iv_rule, R.id.iv_refuse, R.id.tv_grab_redpacket,
                R.id.iv_input, R.id.iv_reply_ok, R.id.iv_fast_reply, R.id.iv_input_default, R.id.iv_submit);
    }

    private void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            ///返回
            finish();
        } else if (id == R.id.iv_rule) {
            ///规则
            Intent intent = new Intent(this, TeacherSpaceRuleActivity.class);
            startActivity(intent);
        } else if (id == R.id.iv_refuse) {
            /// 拒绝批阅
            mViewDelegate.showRejectDialog(this, groupId, mBinder);
        } else if (id == R.id.tv_grab_redpacket) {
            /// 抢红包
            mBinder.grabRedPacket(this, groupId);
        } else if (id == R.id.iv_input) {
            /// 显示输入框
            mViewDelegate.setInputVisible(true);
        } else if (id == R.id.iv_reply_ok) {
            // Only non-empty text is sent; after sending, the input is hidden and cleared so that
            // the next reply starts blank.
            if (mViewDelegate.inputEdit.getText() != null && mViewDelegate.inputEdit.getText().length() > 0) {
                mBinder.sendTextMessage(mViewDelegate.inputEdit.getText().toString(), mBinder.getGroupBean(), mViewDelegate);
                mViewDelegate.setInputVisible(false);
                mViewDelegate.inputEdit.setText("");
            } else {
                ToastUtils.show("请输入批阅的内容");
            }
        } else if (id == R.id.iv_fast_reply) {
            mViewDelegate.setInputVisible(false);
        } else if (id == R.id.iv_input_default) {
            mViewDelegate.toggleVoiceInput();
        } else if (id == R.id.iv_submit) {
            // 完成批阅
            if (mViewDelegate.hasPendingUploads()) {
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this, -1);
                commonAlertDialog.setTile(-1);
                commonAlertDialog.setMessage("确认批阅完成，提交批阅内容？");
                commonAlertDialog.setCancel(R.string.cancel);
                commonAlertDialog.setConfirm("确定");
                final Dialog dialog = commonAlertDialog.getDialog();
                commonAlertDialog.setOnCancelListener(v -> dialog.dismiss());
                // Confirming dismisses the dialog before calling submitRemark with the group id,
                // and cancelling only dismisses it.
                commonAlertDialog.setOnOKListener(v -> {
                    dialog.dismiss();
                    mBinder.submitRemark(groupId);
                });
            } else {
                ToastUtils.show("你还没有批阅图片，请点击图片进行批阅！");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, so that the input field stays visible above the
        // keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        remarkGroup = (RemarksGroupBean) getIntent().getSerializableExtra(REMARK_GROUP_EXTRA);
        // Registered here and unregistered in onDestroy, so the listener lives exactly as long as
        // the activity.
        EventBus.getInstance().register(avatarSyncListener);
        groupId = remarkGroup.getGroupId();
        status = remarkGroup.getStatus();
        // The view delegate gets the image click listener and the bean before the voice button's
        // callback is attached.
        mViewDelegate.bindView(this, imageListener, remarkGroup);
        mViewDelegate.voiceButton.setFinishRecorderCallBack(audioCallback);
        requestStoragePermission();
    }

    private void requestStoragePermission() {
        /// 检查读写权限
        if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The granted callback does nothing; only a denial shows a long toast.
            requestPermission("需要申请开通系统文件读写权限", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                @Override
                public void onGetPermission() {

                }

                @Override
                public void onPermissionDenied() {
                    ToastUtils.showLong("需要开通文件读写权限，请到设置中打开权限！");
                }
            });
        }
    }

    /**
     * Both arguments are base paths without extension; ".png" is appended to each. The request
     * code 3850 is the one checked in onActivityResult.
     */
    public void openImageEditor(String imageUrl, String savePath) {
        Intent intent = new Intent(this, IMGEditActivity.class);
        intent.putExtra("IMAGE_URI", Uri.fromFile(new File(imageUrl + ".png")));
        intent.putExtra("IMAGE_SAVE_PATH", savePath + ".png");
        startActivityForResult(intent, 3850);
    }

    public void saveBitmapAndEdit(Bitmap bitmap, final String imageUrl) {
        // Writes a PNG at quality 100. If saving fails, the loading state is left as it is and the
        // editor does not open.
        if (FileUtils.saveBitmap(imageUrl, bitmap, Bitmap.CompressFormat.PNG, 100)) {
            if (mViewDelegate != null) {
                mViewDelegate.setLoading(false);
            }
            openImageEditor(imageUrl, drawImagePath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Other request codes, and a cancelled edit, are ignored; a successful edit sends
        // drawImagePath + ".png" and shows loading while it uploads.
        if (requestCode == 3850 && resultCode == Activity.RESULT_OK) {
            String imagePath = drawImagePath;
            if (imagePath != null) {
                mViewDelegate.setLoading(true);
                mBinder.sendImageMessage(imagePath + ".png", mBinder.getGroupBean(), mViewDelegate);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(avatarSyncListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A status2 of -1 keeps the status from the intent bean. Example: bean status 1 and
        // status2 -1 load with 1, while status2 3 loads with 3.
        if (mBinder.getStatus2() != -1) {
            status = mBinder.getStatus2();
        }
        mBinder.loadMessages(groupId, status);
    }

    private EventListener avatarSyncListener = new EventListener() {

        @Override
        public String getEventName() {
            return "avatar_sync_finish";
        }

        @Override
        public void onEvent(Event event) {
            // Refreshes the view only when the "avatar_sync_finish" event carries at least one
            // argument.
            if (event != null && event.getArgs().length > 0) {
                String imagePath = (String) event.getArgs()[0];
                mViewDelegate.refresh();
            }
        }
    };

}
