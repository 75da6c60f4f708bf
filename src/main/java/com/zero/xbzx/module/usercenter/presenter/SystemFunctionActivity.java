/*
 * Builds the about and introduction screen, whose layout and behaviour switch on
 * AppConfig.isTeacher. The teacher layout shows an extra answer-tips panel and a text that copies
 * itself to the clipboard. The other layout hides the bottom text, changes the title and shows a
 * phone row that places a call once CALL_PHONE is granted. Each video button picks an address by
 * role and passes it to playVideo, which checks for external storage and read/write permission
 * before starting VideoPlayer. onDestroy disposes the two Disposable fields.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.view.ViewDelegate;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.mvp.permission.PermissionUtils;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.account.CommonSettings;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper;
import com.zero.xbzx.video.player.VideoPlayer;
import com.zero.xbzx.widget.RoundCorners;

import io.reactivex.disposables.Disposable;

public class SystemFunctionActivity extends BaseActivity<ViewDelegate, BaseDataBinder> {

    /**
     * These are the fixed video addresses chosen by the click handlers; the introduction address
     * is only a fallback when CommonSettings has none.
     */
    private String studyVideoUrl = "http://media.example/official/study_v3.mp4";
    private String introVideoUrl = "http://media.example/official/introduction.mp4";
    private String teacherIntroVideoUrl = "http://media.example/official/老师端3.0产品介绍.mp4";
    private String answerVideoUrl = "http://media.example/official/如何接单答题.mp4";
    private String receiveTipsVideoUrl = "http://media.example/official/接单小技巧.mp4";
    private ImageView quizPlayButton;
    private ImageView playButton;
    private Disposable videoDisposable;
    private Disposable answerDisposable;
    private LinearLayout teacherAnswerLayout;
    private TextView titleText;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_xb_view);
        quizPlayButton = findViewById(R.id.video_go_play_quiz);
        TextView messageContent = findViewById(R.id.jmui_msg_content);
        playButton = findViewById(R.id.video_go_play);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("晨曦学堂团队");
        backButton = findViewById(R.id.iv_navigate_icon);
        teacherAnswerLayout = findViewById(R.id.li_teacher_answer);
        ImageView quizImage = findViewById(R.id.iv_quiz);
        ImageView aboutImage = findViewById(R.id.iv_about);
        // Images are loaded with rounded corners of 8 dp converted to pixels on all sides.
        ImageLoader.loadRoundImage("", aboutImage, DensityUtils.dp2px(8.0F), RoundCorners.CornerShape.ALL, R.mipmap.about_xb_bg);
        if (AppConfig.isTeacher()) {
            ((TextView) findViewById(R.id.tv_details)).setText("点击查看快速了解如何快速接题");
            quizImage.setImageResource(R.mipmap.teacher_about_xb_ask_bg);
            teacherAnswerLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadRoundImage("", findViewById(R.id.iv_receive), DensityUtils.dp2px(8.0F), RoundCorners.CornerShape.ALL, R.mipmap.icon_answer_bg);
            TextView wechatTv = findViewById(R.id.tv_xb_wechats);
            // The copied value is whatever text the view shows at tap time, not a constant.
            wechatTv.setOnClickListener(v -> {
                ClipboardManager cmb = (ClipboardManager) App.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", wechatTv.getText());
                cmb.setPrimaryClip(clip);
                UIToast.show("已复制到剪切板");
            });
        } else {
            ImageLoader.loadRoundImage("", quizImage, DensityUtils.dp2px(8.0F), RoundCorners.CornerShape.ALL, R.mipmap.about_xb_ask_bg);
            //隐藏底部
            findViewById(R.id.li_bottom_text).setVisibility(View.GONE);
            titleText.setText("关于晨曦学堂");
            LinearLayout phoneLayout = findViewById(R.id.li_xb_phone);
            phoneLayout.setVisibility(View.VISIBLE);
            phoneLayout.setOnClickListener(this::onPhoneClick);
        }

        quizPlayButton.setOnClickListener(this::onQuizVideoClick);
        playButton.setOnClickListener(this::onPlayClick);
        // This listener is attached in both roles, but only the teacher branch makes the panel
        // visible.
        teacherAnswerLayout.setOnClickListener(this::onAnswerVideoClick);
        backButton.setOnClickListener(this::onBackClick);
    }

    private void onPhoneClick(View v){
        callHotline();
    }

    /**
     * If the permission is already held, the call dialog opens at once. Otherwise a request is
     * made with an explanation, and the callback either opens the same dialog or shows a toast
     * pointing to the system settings.
     */
    private void callHotline() {
        boolean checkPermission = checkPermission(Manifest.permission.CALL_PHONE);
        if (checkPermission) {
            LoadingDialogUtils.showCallDialog();
            return;
        }
        requestPermission("拨打电话需要申请开通系统拨号权限，是否申请开通？", new String[]{Manifest.permission.CALL_PHONE},
                new PermissionCallback() {
                    @Override
                    public void onGetPermission() {
                        LoadingDialogUtils.showCallDialog();
                    }

                    @Override
                    public void onPermissionDenied() {
                        ToastUtils.showToast("拨打电话权限被禁止，请到设置中打开权限！");
                    }
                });
    }

    /**
     * Teachers get the answer-guide video and everyone else gets the study video.
     */
    private void onQuizVideoClick(View v) {
        if (AppConfig.isTeacher()) {
            playVideo(answerVideoUrl);
        } else {
            playVideo(studyVideoUrl);
        }
    }

    private void onPlayClick(View v) {
        if (AppConfig.isTeacher()) {
            playVideo(teacherIntroVideoUrl);
        } else {
            // TextUtils.isEmpty covers both null and "", so either case falls back to
            // introVideoUrl.
            String url = CommonSettings.getIntroductionUrl();
            if (TextUtils.isEmpty(url)) {
                playVideo(introVideoUrl);
            } else {
                playVideo(url);
            }
        }
    }

    private void onAnswerVideoClick(View v) {
        playVideo(receiveTipsVideoUrl);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Each non-null disposable is disposed and then nulled, so repeated calls do nothing extra.
     */
    private void disposeSubscriptions() {
        if (videoDisposable != null) {
            videoDisposable.dispose();
            videoDisposable = null;
        }
        if (answerDisposable != null) {
            answerDisposable.dispose();
            answerDisposable = null;
        }
    }

    @Override
    protected void onDestroy() {
        disposeSubscriptions();
        super.onDestroy();
    }

    /**
     * With no storage present, the method stops after a toast. Both READ and WRITE external
     * storage must be held for the direct path. When they are held, the player starts on
     * ActivityStack's current activity, while after a successful request it starts on this
     * activity.
     */
    public void playVideo(final String url) {
        if (!FileHelper.isSdCardExist()) {
            ToastUtils.showToast(App.getInstance().getContext().getString(R.string.jmui_sdcard_not_exist_toast));
            return;
        }
        boolean checkPermission = PermissionUtils.hasPermissions(App.getInstance().getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checkPermission) {
            VideoPlayer.play(ActivityStack.getInstance().getCurrentActivity(), null, url, "");
            return;
        }
        requestPermission("播放视频需要文件读写权限，是否允许?", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onGetPermission() {
                        VideoPlayer.play(SystemFunctionActivity.this, null, url, "");
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(App.getInstance().getContext(), "没有相关权限，播放失败！", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
