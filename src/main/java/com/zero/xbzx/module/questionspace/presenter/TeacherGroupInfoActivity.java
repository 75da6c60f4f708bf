/*
 * Shows and edits a teacher's study group: its name, notice, avatar and introduction, plus invite
 * and share entries and info dialogs for group features. onCreate reads the StudyGroup from the
 * intent, binds the view delegate to the binder, and requests group info and the student list.
 * Click handling in handleClick dispatches to several paths. Name and notice edits go through a
 * dialog, a sensitive-word check and binder.updateGroup. The avatar path chains activity results:
 * camera (request 1) or gallery (2), then crop (3), then a storage permission check, then upload
 * and binder.editAvatar. Request code 4 re-fetches the student list, and onStop posts an
 * "inform_group_update" event so other listeners can refresh.
 */
package com.zero.xbzx.module.questionspace.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.filter.SensitiveWordFilter;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.upload.ImageUploader;
import com.zero.xbzx.common.utils.BitmapUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.ActivityStyleUtils;
import com.zero.xbzx.format.StatusBarUtils;
import com.zero.xbzx.module.StorageDirUtil;
import com.zero.xbzx.module.grouptaskcenter.presenter.FreeJobInviteActivity;
import com.zero.xbzx.module.group.data.GroupInfoDataBinder;
import com.zero.xbzx.module.groupinfo.view.GroupInfoView;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.ui.dialog.StartCameraDialog;
import com.zero.xbzx.widget.CommonDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TeacherGroupInfoActivity extends AppBaseActivity<GroupInfoView, GroupInfoDataBinder> {

    /**
     * Both names hold the same key string, so a launcher may use either to pass the serialized
     * StudyGroup.
     */
    public static String myWorkGroupExtra = "my_work_group";
    public static final String EXTRA_STUDY_GROUP = myWorkGroupExtra;
    private StudyGroup studyGroup;
    private SensitiveWordFilter sensitiveChecker;
    /**
     * Toggled on each tap of the introduction views; it selects which label, arrow icon and
     * visibility are applied next.
     */
    private boolean introExpanded = false;
    /**
     * 头像文件 从相机启动时使用
     */
    public File avatarFile;

    /**
     * The view delegate is bound before any request so binder results have a view to land in. The
     * sensitive-word filter is created here because submitEditedText needs it for every edit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStyleUtils.setStyle(this, 0);
        StatusBarUtils.setLightMode(this, true);
        studyGroup = (StudyGroup) getIntent().getSerializableExtra(myWorkGroupExtra);
        mViewDelegate.bindViews(this, mBinder);
        if (studyGroup != null) {
            mBinder.requestGroupInfo(studyGroup.getStudyId());
        }
        sensitiveChecker = new SensitiveWordFilter();
        mViewDelegate.setGroup(studyGroup);
        mBinder.requestStudentList(studyGroup.getStudyId());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posted on every stop, not only after a change, so listeners get a refresh signal
        // whenever this screen leaves the foreground.
        EventBus.getInstance().post(new Event("inform_group_update"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, picker or crop returns early after the base call, leaving any
        // earlier avatar untouched.
        if (resultCode != Activity.RESULT_OK) {//是否选择相片
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 1://来自相机
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    Uri contentUri  = FileProvider.getUriForFile(
                            this,
                            App.getInstance().getContext().getPackageName() + ".fileProvider",
                            avatarFile);
                    cropImage(contentUri);
                } else {
                    cropImage(Uri.fromFile(avatarFile));
                }
                break;
            case 2:// 本地图库选择
                // The picker may return no Uri; in that case nothing is cropped.
                if (data != null && data.getData() != null) {
                    Uri datauri = data.getData();
                    cropImage(datauri);
                }
                break;
            case 3://截剪
                // The cropped image is not taken from the result intent. It is read from the fixed
                // cache file crop.jpg that cropImage named as EXTRA_OUTPUT, so both places must
                // use the same directory and name.
                if (data != null){
                    Uri cropUri = Uri.fromFile(new File(StorageDirUtil.getCacheDir(), "crop.jpg"));
                    // Upload needs read and write storage permissions. If they are missing, the
                    // same Uri is uploaded from the grant callback; a denial only shows an error.
                    if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        uploadCroppedAvatar(cropUri);
                    } else {
                        requestPermission("更新头像需要申请开通系统文件读写权限",
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                new PermissionCallback() {
                                    @Override
                                    public void onGetPermission() {
                                        uploadCroppedAvatar(cropUri);
                                    }

                                    @Override
                                    public void onPermissionDenied() {
                                        ToastUtils.showError("需要开通文件读写权限，请到设置中打开权限！");
                                    }
                                });
                    }
                }
                break;
            // Request code 4 means the student list may have changed, so it is fetched again for
            // the same study id.
            case 4:
                mBinder.requestStudentList(studyGroup.getStudyId());
                break;
            default:
                break;
        }
        // The base class is still called for every handled code, after the request has been
        // dispatched.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public GroupInfoDataBinder getDataBinder() {
        return new GroupInfoDataBinder();
    }

    @Override
    protected void bindEventListener() {
        // Each id listed here is routed to handleClick; a view whose id is missing from this list
        // gets no listener from this call.
        mViewDelegate.setClickListener(this::handleClick, R.id.cancel, R.id.submit, R.id.dismiss,
                R.id.share_group, R.id.group_name, R.id.rank_rules, R.id.advance_view,
                R.id.avatar, R.id.note_view, R.id.invite_friend, R.id.footer_button,
                R.id.title_view, R.id.extra_view, R.id.hint_view, R.id.tip_view,
                R.id.copy_code, R.id.introduction_view, R.id.introduction_more, R.id.notice_view);
    }

    /**
     * Several ids share one branch. The five feature views all resolve through their visible label
     * text in handleGroupSetting rather than by id.
     */
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.submit:
                break;
            case R.id.dismiss:
                if (studyGroup.getTodoCount() > 0) {
                    ToastUtils.showError("您还有未处理的作业 不能解散小组");
                } else {
                    mViewDelegate.showConfirmDialog(this, mBinder, null, "解散小组", "确定要解散组吗", false);
                }
                break;
            // Both share and invite open FreeJobInviteActivity with the same three extra keys:
            // code, group type and group name. This branch takes the type from studyGroup, while
            // invite_friend takes it from the delegate's group.
            case R.id.share_group:
                Intent intent = new Intent(TeacherGroupInfoActivity.this, FreeJobInviteActivity.class);
                intent.putExtra("code", mViewDelegate.getGroup().getCode());
                intent.putExtra("share_group_type", studyGroup.getType());
                intent.putExtra("student_group_renoname", mViewDelegate.getGroup().getGroupName());
                startActivity(intent);
                break;
            case R.id.group_name:
                showEditDialog("修改小组名称", "输入新名称", 1);
                break;
            case R.id.advance_view:
            // Mode 2 of showEditDialog edits the description; mode 1 edits the name.
            case R.id.notice_view:
                showEditDialog("修改小组公告", "输入公告内容", 2);
                break;
            case R.id.note_view:
            case R.id.introduction_view:
            case R.id.introduction_more:
                // Each tap flips the flag and applies the matching label, a right-side arrow
                // drawable and intro visibility. setBounds is needed because setCompoundDrawables
                // draws nothing for a drawable without bounds.
                if (introExpanded) {
                    introExpanded = false;
                    mViewDelegate.noteView.setText("收起介绍");
                    Drawable upArrow = getResources().getDrawable(R.mipmap.up_arrow_icon_purple);
                    upArrow.setBounds(0, 0, upArrow.getMinimumWidth(), upArrow.getMinimumHeight());
                    mViewDelegate.noteView.setCompoundDrawables(null, null, upArrow, null);
                    mViewDelegate.introView.setVisibility(View.VISIBLE);
                } else {
                    introExpanded = true;
                    mViewDelegate.noteView.setText("查看介绍");
                    Drawable downArrow = getResources().getDrawable(R.mipmap.down_arrow_icon_purple);
                    downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());
                    mViewDelegate.noteView.setCompoundDrawables(null, null, downArrow, null);
                    mViewDelegate.introView.setVisibility(View.GONE);
                }
                break;
            case R.id.rank_rules:
                showRankRules();
                break;
            case R.id.avatar:
                showAvatarChooser();
                break;
            // Copies the group code as plain text using the application context's clipboard
            // service.
            case R.id.copy_code:
                ClipboardManager cmb = (ClipboardManager) App.getInstance().getContext().getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", mViewDelegate.group.getCode());
                cmb.setPrimaryClip(clip);
                UIToast.show("已复制到剪切板");
                break;
            case R.id.invite_friend:
                Intent intent1 = new Intent(TeacherGroupInfoActivity.this, FreeJobInviteActivity.class);
                intent1.putExtra("code", mViewDelegate.group.getCode());
                intent1.putExtra("share_group_type",mViewDelegate.group.getType());
                intent1.putExtra("student_group_renoname",mViewDelegate.group.getGroupName());
                startActivity(intent1);
                break;
            // The shown text is trimmed and matched exactly in handleGroupSetting, so a label that
            // differs from the listed cases opens nothing.
            case R.id.footer_button:
                handleGroupSetting(mViewDelegate.footerButton.getText().toString().trim());
                break;
            case R.id.title_view:
                handleGroupSetting(mViewDelegate.titleView.getText().toString().trim());
                break;
            case R.id.extra_view:
                handleGroupSetting(mViewDelegate.extraView.getText().toString().trim());
                break;
            case R.id.hint_view:
                handleGroupSetting(mViewDelegate.hintView.getText().toString().trim());
                break;
            case R.id.tip_view:
                handleGroupSetting(mViewDelegate.tipView.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * Maps a feature label to its title, explanatory string resource and icon, and shows them in
     * showInfoDialog. Text that matches no case is ignored.
     */
    private void handleGroupSetting(String text) {
        switch (text) {
            case "作业助批":
                showInfoDialog("作业助批", getResources().getString(R.string.group_space_help_correct_check_tip), R.drawable.help_correct_setting_icon);
                break;
            case "一起写作业":
                showInfoDialog("一起写作业", getResources().getString(R.string.group_space_teacher_help_tip), R.drawable.joint_task_setting_icon);
                break;
            case "自律打卡":
                showInfoDialog("自律打卡", getResources().getString(R.string.group_space_punch_tip), R.drawable.study_vacate_setting_icon);
                break;
            case "计时学习":
                showInfoDialog("计时学习", getResources().getString(R.string.group_space_time_study_tip), R.drawable.joint_task_setting_icon);
                break;
            case "作业清零":
                showInfoDialog("作业清零", getResources().getString(R.string.group_space_homework_clear_tip), R.drawable.homework_clear_setting_icon);
                break;
            case "聊天限制":
                showInfoDialog("聊天限制", getResources().getString(R.string.group_space_chat_limit_tip), R.drawable.chat_limit_setting_icon);
                break;
            case "话题讨论":
                showInfoDialog("话题讨论", getResources().getString(R.string.group_space_topic_discuss_tip), R.drawable.topic_discuss_setting_icon);
                break;
            default:
                break;
        }
    }

    /**
     * The quoted 'avatar' is literal text, so the result is "avatar_", the 8-digit date, "_", the
     * 6-digit time and ".jpg". It uses the default locale and is unique only per second.
     */
    public String createAvatarFileName() {
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        java.text.SimpleDateFormat simpleDateFormat =
                new java.text.SimpleDateFormat("'avatar'_yyyyMMdd_HHmmss");
        String prefix = simpleDateFormat.format(date);
        return prefix + ".jpg";
    }

    private void showAvatarChooser() {
        // The cache directory is created up front because cropImage writes its output file there.
        StorageDirUtil.createCacheDir();
        final StartCameraDialog dialog = new StartCameraDialog(this);
        dialog.updateUIForUpdateAvatar();
        dialog.setOnItemClickListener(new StartCameraDialog.OnItemClickListener() {
            @Override
            public void onPicImage() {//从相册选择
                // A gallery pick needs no runtime permission check here; its result arrives as
                // request code 2.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 2);
            }

            @Override
            public void onStartCapture() {//从相机启动

                // Capturing needs both CAMERA and WRITE_EXTERNAL_STORAGE. Without them the capture
                // starts only from the grant callback.
                if (checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    captureImage();
                } else {
                    requestPermission("获取照片需要申请开通系统拍照权限和相册访问权限",
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new PermissionCallback() {
                                @Override
                                public void onGetPermission() {
                                    captureImage();
                                }

                                @Override
                                public void onPermissionDenied() {
                                    ToastUtils.showError("需要开通系统拍照和访问相册权限，请到设置中打开权限！");
                                }
                            });
                }
            }

            private void captureImage() {
                // The capture target is stored in the avatarFile field because the camera writes
                // straight to it. onActivityResult case 1 and uploadCroppedAvatar read the field
                // later.
                avatarFile = new File(Environment.getExternalStorageDirectory(),
                        createAvatarFileName());
                //启动相机拍照
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Lets the camera app read through the provided Uri. On N and later this Uri is a
                // FileProvider content Uri.
                captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(TeacherGroupInfoActivity.this, App.getInstance().getContext().getPackageName() + ".fileProvider", avatarFile);
                } else {
                    uri = Uri.fromFile(avatarFile);
                }
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(captureIntent, 1);
            }
        });
        dialog.show();
    }


    /**
     * Starts the system crop activity on the given image and has the result written to cache
     * crop.jpg. The result returns as request code 3.
     */
    private void cropImage(Uri uri) {
        File resultFile = new File(StorageDirUtil.getCacheDir(),
                "crop.jpg");
        try {
            // An old crop.jpg is deleted first so a leftover from an earlier run is not read back.
            // A delete failure is only logged.
            if (resultFile.exists()) {
                boolean deleted = resultFile.delete();
                Logger.log("UserInfo", "delete result="+deleted);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The output is a plain file Uri, unlike the capture Uri built for N and later.
        Uri outPutUri = Uri.fromFile(resultFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The input may be a FileProvider or picker content Uri, so read access is granted on N
        // and later.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Aspect 1:1 with a 180 by 180 output gives a square avatar.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        // With return-data false, the image is written only to EXTRA_OUTPUT and not returned in
        // the intent, which case 3 depends on.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
    }


    /**
     * 裁剪后的头像图片上传，并请求更新头像
     */

    private void uploadCroppedAvatar(Uri uri) {
        // The loading dialog is shown on whatever activity is on top. It is dismissed on a missing
        // file or on upload failure.
        LoadingDialogUtils.show(ActivityStack.getInstance().getTopActivity(), R.string.wait);

        Bitmap bitmap = null;
        try {
            // openInputStream throws FileNotFoundException if crop.jpg is absent; decoding can
            // also yield null.
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(
                    uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LoadingDialogUtils.dismiss();
        }
        // Without a decoded bitmap nothing is shown or uploaded.
        if (bitmap == null) {
            return;
        }
        // The new avatar is shown right away, before the upload result is known.
        mViewDelegate.setAvatar(bitmap);
        // The bitmap is saved again under a fresh timestamped name, and the upload is skipped if
        // that returns null.
        String avatarPath = BitmapUtils.saveToFile(bitmap,
                createAvatarFileName());
        if (avatarPath != null) {
            // The saved path is passed as both the source and the key argument.
            ImageUploader.getInstance().upload(
                    avatarPath,
                    avatarPath,
                    new ImageUploader.UploadCallback() {

                        @Override
                        public void onSuccess(String value) {
                            // On success the uploader's returned value is stored as the group
                            // avatar through the binder. The null check covers the binder being
                            // gone when the callback fires.
                            if (mBinder != null) {
                                mBinder.editAvatar(studyGroup.getStudyId(), value);
                            }
                        }

                        @Override
                        public void onProgress(double progress) {

                        }

                        @Override
                        public void onFailure(Throwable bmobException) {
                            LoadingDialogUtils.dismiss();
                            ToastUtils.showError("上传头像失败！");
                        }
                    });
        }

        // Removes the camera capture file once its bitmap has been decoded. The checks cover the
        // case where no capture file exists.
        if (avatarFile != null && avatarFile.exists()) {
            avatarFile.delete();
        }
    }

    /**
     * Shows a fixed two-rule explanation of the ranking in a dialog on the top activity. The
     * positive button closes that dialog.
     */
    private void showRankRules() {
        final CommDialog dialog = new CommDialog(ActivityStack.getInstance().getTopActivity());
        TextView mContent = dialog.getBottomMessageTv();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        mContent.setGravity(Gravity.LEFT);
        // The padding values are in pixels, not dp.
        mContent.setPadding(40, 0, 40, 0);
        dialog.setContentTitle("自律排行榜规则")
                .setBottomMessage("1.每周一7:00前更新；\n" +
                        "2.根据学习次数和自律打卡次数进行排名,优先以学习次数排名.如果学习次数相同,则根据打卡次数排名")
                .setPositiveButton("我知道了", v -> dialog.dismiss())
                .show();
    }

    /**
     * Builds a cancelable dialog from dialog_work_clear with a title, a message and an icon. The
     * close icon dismisses it.
     */
    public void showInfoDialog(String title, String message, int imageId) {
        Dialog mConfirmDialog = new CommonDialog(this, R.style.common_dialog);
        // Inflated without a parent, so the dialog's setContentView supplies the layout container.
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_work_clear, null, false);
        ImageView iv_close = root.findViewById(R.id.iv_close);
        ImageView iv_image = root.findViewById(R.id.iv_image);
        iv_image.setImageResource(imageId);
        TextView tv_content = root.findViewById(R.id.tv_content);
        TextView tv_title = root.findViewById(R.id.tv_dialog_title);
        tv_content.setText(message);
        tv_title.setText(title);
        iv_close.setOnClickListener(v -> mConfirmDialog.dismiss());
        mConfirmDialog.setContentView(root);
        mConfirmDialog.setCancelable(true);
        mConfirmDialog.setCanceledOnTouchOutside(true);
        mConfirmDialog.show();
    }

    /**
     * The value of i selects the edit mode. Mode 1 is the group name, limited to 12 characters.
     * Any other value, including mode 2 for the notice, gets a 50-character limit.
     */
    private void showEditDialog(String title, String hint, int i) {
        Dialog mConfirmDialog = new Dialog(this, R.style.input_dialog);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_group_info_edit, null, false);
        View cancel = root.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(v -> mConfirmDialog.dismiss());
        EditText etChange = root.findViewById(R.id.et_change);
        if (i == 1) {
            etChange.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            // swallow the enter key so the name stays on one line
            etChange.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } else {
            // Notice text may contain line breaks since Enter is not intercepted here.
            etChange.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }
        etChange.setHint(hint);
        TextView tv_title = root.findViewById(R.id.tv_title);
        tv_title.setText(title);
        View tvCommit = root.findViewById(R.id.tv_commit);
        // The same mode value is carried to submitEditedText so the binder knows which field
        // changed.
        tvCommit.setOnClickListener(v -> submitEditedText(etChange, i, mConfirmDialog, v));
        mConfirmDialog.setContentView(root);
        mConfirmDialog.setCancelable(true);
        mConfirmDialog.setCanceledOnTouchOutside(true);
        mConfirmDialog.show();
    }

    /**
     * Validates the trimmed text and submits it. On empty or sensitive input the dialog stays open
     * so the user can correct the text.
     */
    private void submitEditedText(EditText etChange, int i, Dialog mConfirmDialog, View v) {
        String text = etChange.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // Any text flagged by the filter is rejected with a warning before anything is built
            // or sent.
            if (sensitiveChecker.containsSensitiveWord(text)) {
                ToastUtils.showWarning(App.getInstance().getContext().getResources().getString(R.string.not_allow_send_sensitive_message));
                return;
            }
            // The group is rebuilt from the field and sent with the mode, and only then is the
            // dialog closed.
            StudyGroup group = buildGroupFromInput(etChange, i);
            mBinder.updateGroup(group, i);
            mConfirmDialog.dismiss();
        } else {
            ToastUtils.showTip("请输入内容");
        }
    }

    /**
     * Writes the trimmed input into the group object returned by the view delegate, for mode 1 as
     * the name and for mode 2 as the description. Any other mode returns the object unchanged.
     */
    public StudyGroup buildGroupFromInput(EditText etChange, int i) {
        StudyGroup temp = mViewDelegate.getGroup();
        temp.setServiceObject(temp.getServiceObject());
        // The change is applied to that object itself before the server update, so the delegate's
        // group reflects the edit even if updateGroup fails.
        if (i == 1) {
            temp.setGroupName(etChange.getText().toString().trim());
        } else if (i == 2) {
            temp.setDescription(etChange.getText().toString().trim());
        }
        return temp;
    }

    @Override
    protected Class<GroupInfoView> getViewDelegateClass() {
        return GroupInfoView.class;
    }
}
