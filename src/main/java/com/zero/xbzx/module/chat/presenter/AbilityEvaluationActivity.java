/*
 * Runs the teacher-side ability-test chat screen. It reads an AskQuestion from the intent, opens
 * an IM conversation for its test group, and sets the input state from the group's result code.
 * Keyboard items, tip chips and message-adapter callbacks all end in ChatMessageSender calls that
 * send text, images or video to the current group. Picked, captured or recorded media come back
 * through onActivityResult under request codes 1001, 1002 and 1003. Five event-bus listeners are
 * registered in onCreate and removed in onDestroy; they push test results, group status and media
 * flags into the view delegate, while the field result gates submitting, giving up and sending.
 */
package com.zero.xbzx.module.chat.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.AskQuestion;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.user.model.SubjectAbility;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.ListUtils;
import com.zero.xbzx.common.utils.LoadingUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.format.CompressListener;
import com.zero.xbzx.format.ImageCompressor;
import com.zero.xbzx.format.MimeTypeMap;
import com.zero.xbzx.module.teacher.answer.AbilityEvaluationDataBinder;
import com.zero.xbzx.module.chat.message.ChatMessageSender;
import com.zero.xbzx.module.chat.message.MediaPlaybackManager;
import com.zero.xbzx.module.answer.im.ChatStateManager;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.settings.UserAuthPrefs;
import com.zero.xbzx.module.chat.ability.AbilityChatFragment;
import com.zero.xbzx.module.chat.page.adapter.listener.AbstractMessageImageListener;
import com.zero.xbzx.module.chat.page.adapter.listener.AdapterCallback;
import com.zero.xbzx.module.common.presenter.TeacherImageActivity;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.TipsListAdapter;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.utils.EmoticonsKeyboardUtils;
import com.zero.xbzx.ui.dialog.MaterialDialog;
import com.zero.xbzx.widget.ChatOperPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AbilityEvaluationActivity extends AppBaseActivity<AbilityChatFragment, AbilityEvaluationDataBinder> {

    /**
     * Bound to the test group in onCreate; media results and edited photos are sent to the group
     * it returns, and onDestroy unregisters its listeners.
     */
    private AbilityEvaluateDelegate abilityHelper;

    /**
     * Test result code, copied from the group only when the screen opens from the test record;
     * otherwise it stays at its default 0. Zero is the only value that lets the give-up dialog,
     * the submit dialog and onMessageSend proceed.
     */
    public int result;
    private AskQuestion askQuestion;
    /**
     * Set once onMessageSend passes its checks and hands a message to the IM message manager.
     */
    private boolean messageSent;
    /**
     * Kept in a field so the copy and withdraw callbacks can dismiss the menu; each long press
     * replaces it.
     */
    private ChatOperPopup popupMenu;

    @Override
    protected Class<AbilityChatFragment> getViewDelegateClass() {
        return AbilityChatFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init();
        EventBus.getInstance().register(editPhotoListener);
        EventBus.getInstance().register(teacherAnswerListener);
        EventBus.getInstance().register(teacherTipListener);

        // The helper is bound to the group below, before any media result can arrive, because
        // onActivityResult and editPhotoListener send to abilityHelper.getGroup().
        abilityHelper = new AbilityEvaluateDelegate(mBinder, mViewDelegate);
        abilityHelper.registerListeners();

        // Both flags default to true, so a caller that omits isFromTestRecord is treated as coming
        // from the test record and result is read from the group.
        askQuestion = (AskQuestion) getIntent().getSerializableExtra("ask_question");
        boolean isFromTestRecord = getIntent().getBooleanExtra("isFromTestRecord", true);
        boolean isFromStartTest = getIntent().getBooleanExtra("isFromStartTest", true);
        EventBus.getInstance().register(submittedAnswerListener);
        EventBus.getInstance().register(receiveTestResultListener);
        // Without an AskQuestion, nothing is bound and no conversation is opened; only a toast is
        // shown.
        if (askQuestion != null) {
            abilityHelper.bindGroup(askQuestion.getTestGroup());
            mViewDelegate.initView(this, mBinder, askQuestion.getTestGroup(), appsClickListener, messageListener, isFromStartTest, mBinder, tipsClickListener);
            // The view's message listener is installed before openConversation, so it is in place
            // for whatever the conversation delivers.
            IMProvider.getInstance().getConversationManager().setMessageListener(mViewDelegate.getMessageListener());
            IMProvider.getInstance().getConversationManager().openConversation(askQuestion.getTestGroup(), 1002);

            // When the screen is not opened from the test record, only result 3 is singled out
            // (retry button). Every other value reopens the keyboard, and the field result stays
            // 0.
            if (!isFromTestRecord) {
                if (askQuestion.getTestGroup().getResult() == 3) {
                    mViewDelegate.showRetryButton();
                } else {
                    mViewDelegate.refreshKeyboardState(true);
                }
            } else {
                // Example: a group result of 1 or 2 locks input with the same message and leaves
                // result nonzero, so give-up, submit and onMessageSend all refuse. A result of 3
                // shows retry, and a value outside 0 to 3 changes nothing in the view.
                result = askQuestion.getTestGroup().getResult();
                int result = askQuestion.getTestGroup().getResult();
                if (result == 0) {
                    mViewDelegate.refreshKeyboardState(true);
                } else if (result == 1) {
                    mViewDelegate.disableInput(R.string.ability_result_locked);
                } else if (result == 2) {
                    mViewDelegate.disableInput(R.string.ability_result_locked);
                } else if (result == 3) {
                    mViewDelegate.showRetryButton();
                }
            }
        } else {
            UIToast.show("获取老师测试数据失败！");
        }
    }


    @Override
    protected boolean isOutsideChatView(View item, MotionEvent ev) {
        // Compares the touch point with the chat layout's window rectangle using strict bounds.
        // With left 0 and width 100, an x of 0 or 100 already counts as outside.
        int[] i = {0, 0};
        mViewDelegate.keyBoard.getChatViewLayout().getLocationInWindow(i);
        int left = i[0];
        int top = i[1];
        int bottom = top + mViewDelegate.keyBoard.getChatViewLayout().getHeight();
        int right = left + mViewDelegate.keyBoard.getChatViewLayout().getWidth();
        return !(ev.getX() > ((float) left)) || !(ev.getX() < ((float) right)) || !(ev.getY() > ((float) top)) || !(ev.getY() < ((float) bottom));
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(this::handleClick, R.id.iv_chat_back, R.id.tv_answer_result_btn);
    }

    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.iv_chat_back:
                finish();
                break;
            case R.id.tv_answer_result_btn:
                // The give-up dialog is offered only while result is 0; otherwise the button does
                // nothing. The trailing 1 here and 2 in submitAnswer tell showTimeoutDialog which
                // dialog it is.
                if (result == 0) {
                    mViewDelegate.showTimeoutDialog(R.string.ability_give_up_title, R.string.ability_give_up_content, R.string.ability_give_up_refuse,
                            R.string.ability_give_up_agree, 1);
                }
                break;
            default:
                break;
        }
    }

    private AppsAdapter.OnFunctionItemClickListener appsClickListener = position -> handleAppFunction(position);

    /**
     * Keyboard positions: 1 picks a photo (request 1001), 2 takes a photo (1003), 3 submits, 5
     * records video (1002) and 6 shows loading. Position 4 and any other value are ignored.
     */
    private void handleAppFunction(int itemPosition) {
        switch (itemPosition) {
            case 1:
                ArrayList<String> imagePaths = new ArrayList<>();
                ChatMessageSender.pickPhotosWithPermission(this, 1001, imagePaths);
                break;
            case 2:
                ChatMessageSender.takePhoto(this, 1003);
                break;
            case 3:
                submitAnswer();
                break;
            case 5:
                startVideoRecord();
                break;
            case 6:
                mViewDelegate.showLoading();
                break;
            default:
                break;
        }
    }

    private void startVideoRecord() {
        // Uses request 1002, whose handler accepts either a video (result code 101) or a photo
        // (result code 100).
        ChatMessageSender.recordVideo(this, 1002, mViewDelegate.getVideoPaths(), null);
    }

    private EventListener receiveTestResultListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            // The first argument must be a SubjectAbility or the cast throws; empty args or a null
            // ability change nothing.
            if (event != null && event.getArgs().length > 0) {
                SubjectAbility ability = (SubjectAbility) event.getArgs()[0];
                if (ability == null) {
                    return;
                }

                if (mViewDelegate != null) {
                    mViewDelegate.updateAbilityResult(false, ability);
                }
            }
        }

        @Override
        public String getEventName() {
            return "receive_test_result";
        }
    };

    /**
     * Handles its payload exactly like receiveTestResultListener, but under a different event
     * name.
     */
    private EventListener submittedAnswerListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            if (event != null && event.getArgs().length > 0) {
                SubjectAbility ability = (SubjectAbility) event.getArgs()[0];
                if (ability == null) {
                    return;
                }

                if (mViewDelegate != null) {
                    mViewDelegate.updateAbilityResult(false, ability);
                }
            }
        }

        @Override
        public String getEventName() {
            return "submitted_test_answer";
        }
    };

    private void submitAnswer() {
        // Needs both ChatStateManager upload flags and result 0. If either flag is missing or the
        // result is locked, the fail dialog asking for the image and video is shown. onDestroy
        // resets both flags.
        if (ChatStateManager.isImageUploaded() && ChatStateManager.isVideoUploaded() && result == 0) {
            mViewDelegate.showTimeoutDialog(R.string.ability_submit_title, R.string.ability_submit_content,
                            R.string.ability_submit_refuse,
                            R.string.ability_submit_agree,
                            2);
        } else {
            showSubmitFailDialog(this);
        }
    }

    private TipsListAdapter.OnFunctionItemClickListener tipsClickListener = tip -> handleTipClick(tip);

    /**
     * Both greeting tips map to one fixed greeting, or echo the tip back when the delegate has no
     * group. Two other tips map to fixed questions, and anything else returns the empty string,
     * which handleTipClick treats as nothing to send.
     */
    private String getPresetReply(String content) {
        String ask = "打招呼";
        String ask1 = "向学生打个招呼吧！";
        String reply1 = "hi~同学你好，我是你的专属老师，很高兴为你解答这道题！";
        if (ask.equals(content) || ask1.equals(content)) {
            return  mViewDelegate.group != null ? reply1 : content;
        } else if ("问学生懂不懂".equals(content)){
            return  "同学你好，哪里不懂可以继续问老师哦~";
        } else if ("询问学生是否学会了".equals(content)){
            return "同学你好，你学会了吗~";
        }
        return "";
    }

    /**
     * Tips are matched by exact text, so these literals must stay identical to the tip texts the
     * view shows.
     */
    private void handleTipClick(String tip) {
        if ("向学生打个招呼吧！".equals(tip)) {
            ChatMessageSender.sendText(getPresetReply(tip), mViewDelegate.group, true);
            // After the greeting, the delegate swaps in another tip array, and loadAnswer may
            // advance the group state.
            mViewDelegate.showTipsFromArray(2130903057);
            loadAnswer();
        } else if ("拍张解题过程图".equals(tip)) {
            ChatMessageSender.takePhoto(this, 1003);
        } else if ("录制讲解视频".equals(tip)) {
            // The record-rules dialog comes first unless the rules were already confirmed; its
            // callback then starts recording.
            if (UserAuthPrefs.isRecordRuleConfirmed()) {
                startVideoRecord();
            } else {
                mViewDelegate.showRecordRulesDialog(() -> startVideoRecord());
            }
        } else if ("提交答案".equals(tip)) {
            submitAnswer();
        } else if ("录制规则".equals(tip)) {
            mViewDelegate.showRuleContent(getString(R.string.ability_record_rules));
        } else if ("询问学生是否学会了".equals(tip)) {
            ChatMessageSender.sendText(getPresetReply(tip), mViewDelegate.group, true);
        }  else {
            // Any other tip is sent only if getPresetReply gives non-empty text, so an unknown tip
            // sends nothing.
            String reply = getPresetReply(tip);
            if (!TextUtils.isEmpty(reply)) {
                ChatMessageSender.sendText(reply, mViewDelegate.group, true);
            }
        }
    }

    private void loadAnswer() {
        // Only a group in status 4 triggers changeGroupState with its answer id; any other status
        // is left alone.
        if (mViewDelegate.group.getStatus() == 4) {
            mBinder.changeGroupState(mViewDelegate.group.getAnswerId(), mViewDelegate);
        }
    }

    private AdapterCallback messageListener = new AbstractMessageImageListener() {

        @Override
        public void onImageClick(ImageView pic, String url, boolean isSelf) {
            // The viewer receives a copy of every image path plus the clicked index; indexOf
            // yields -1 if the url is not in the list.
            ArrayList<String> list = mViewDelegate.getImagePaths();
            if (list == null || list.isEmpty()) {
                return;
            }

            Intent i = new Intent(AbilityEvaluationActivity.this, TeacherImageActivity.class);
            i.putExtra("image_urls", new ArrayList<>(list));
            i.putExtra("select_index", list.indexOf(url));
            i.putExtra("key_ao_group", mViewDelegate.group);
            i.putExtra("abillity_or_answer", true);
            // Recording is shown in the viewer only while the test group is in the 开始答题 or 沟通中
            // status.
            i.putExtra("show_record", askQuestion.getTestGroup().getStatus() == TeacherStatus.开始答题.getStatus() ||
                    askQuestion.getTestGroup().getStatus() == TeacherStatus.沟通中.getStatus());
            // Reuses request 1003, so a photo the viewer returns as take_photo is sent just like a
            // camera photo.
            startActivityForResult(i, 1003);
            overridePendingTransition(2130772018, 2130772017);
        }

        @Override
        public void onMessageSend(AoMessage message) {
            // Sending is refused once a result exists, the delegate is null or its timeUp flag is
            // set.
            if (result != 0 || mViewDelegate == null || mViewDelegate.timeUp) {
                ToastUtils.show("答案已提交，不能继续发送消息");
                return;
            }

            messageSent = true;
            IMProvider.getInstance().getMessageManager().sendMessage(message, true);
        }

        @Override
        @SuppressLint("SwitchIntDef")
        public void onFunctionItemClick(AoMessage message, int function) {
            // Function 0 starts audio playback and 3 stops it; any other value does nothing.
            switch (function) {
                case 0:
                    ChatMessageSender.startAudioPlay();
                    break;
                case 3: {
                    ChatMessageSender.stopAudioPlay();
                }
            }
        }

        @Override
        public void onMessageLongClick(AoMessage message, View contentView, int direction, boolean isMine) {
            if (message == null) {
                return;
            }

            // Withdraw needs all of these: the message is mine, the group is in 开始答题 or 沟通中,
            // issues is not 1, and the send state is not 1. Copy is offered only for text
            // messages, and the delete label only for send state 2.
            boolean canShowWithdraw = isMine && (mViewDelegate.group.getStatus() == TeacherStatus.开始答题.getStatus() ||
                    mViewDelegate.group.getStatus() == TeacherStatus.沟通中.getStatus()) && message.getIssues() != 1;
            boolean canCopy = message.getType() == ImContentType.Text;
            boolean canWithdraw = canShowWithdraw && message.getSendState() != 1;
            boolean canDelete = message.getSendState() == 2;

            // The first callback copies non-empty text to the clipboard and the second withdraws
            // the message; each dismisses the popup afterwards.
            popupMenu = new ChatOperPopup(AbilityEvaluationActivity.this, contentView, canCopy, canWithdraw, canDelete ? "删除" : null, direction, () -> {
                if (!TextUtils.isEmpty(message.getMessage())) {
                    ClipboardManager clipboardManager = (ClipboardManager) App.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (null != clipboardManager) {
                        ClipData data = ClipData.newPlainText(null, message.getMessage());
                        clipboardManager.setPrimaryClip(data);
                        UIToast.show("已复制到剪切板");
                    }
                }
                popupMenu.dismiss();
                return null;
            }, () -> {
                ChatMessageSender.withdrawMessage(message, true);
                popupMenu.dismiss();
                return null;
            });

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Only the first selected path is used. A null file type shows a toast,
                        // while any type other than image is ignored without notice.
                        final List<String> list = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        if (list != null && !list.isEmpty()) {
                            final String path = list.get(0);
                            final String suffix = ListUtils.getSuffix(path);
                            String type = MimeTypeMap.Companion.getFileType(suffix, path);
                            if (type == null) {
                                ToastUtils.show("不支持此文件");
                            } else if (TextUtils.equals(type, "image")) {

                                final File sourceFile = new File(path);
                                ImageCompressor.INSTANCE.compressImage(sourceFile, false, new CompressListener() {
                                    @Override
                                    public void onStart() {
                                        LoadingUtils.show("图片处理中...");
                                    }

                                    @Override
                                    public void onSuccess(File compressed) {
                                        LoadingUtils.dismiss();
                                        // If the compressor wrote into the source's own directory,
                                        // the compressed file is renamed over the original and the
                                        // original path is sent. Otherwise the compressed file's
                                        // own path is sent.
                                        if (TextUtils.equals(compressed.getParent(), sourceFile.getParent())) {
                                            compressed.renameTo(sourceFile);
                                            ChatMessageSender.sendImage(path, abilityHelper.getGroup(), true);
                                        } else {
                                            String compressedPath = compressed.getAbsolutePath();
                                            ChatMessageSender.sendImage(compressedPath, abilityHelper.getGroup(), true);
                                        }
                                        // Marks the group as having a picture, so updateTips can
                                        // move on to the next tips.
                                        mViewDelegate.group.setPicFlag("1");
                                        mViewDelegate.updateTips();
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        // Failure handling is posted to the UI thread, whereas
                                        // onStart and onSuccess call the UI helpers directly.
                                        runOnUiThread(() ->  {
                                            LoadingUtils.dismiss();
                                            ToastUtils.show("处理失败");
                                        });
                                    }
                                });
                            }
                        }
                    }
                }
                break;
            case 1002:
                if (data != null) {
                    // The recorder reports a video with result code 101 and a photo with 100; any
                    // other result code, including RESULT_OK, sends nothing.
                    if (resultCode == 101) {
                        String videoPath = data.getStringExtra("video_path");
                        ChatMessageSender.sendVideo(videoPath, abilityHelper.getGroup(), true);
                    } else if (resultCode == 100) {
                        String takePhotoPath = data.getStringExtra("take_photo");
                        File imgFile = new File(takePhotoPath);
                        ChatMessageSender.sendImage(imgFile.getAbsolutePath(), abilityHelper.getGroup(), true);
                    }
                }
                break;
            case 1003:
                // Request 1003 serves both the camera and the image viewer. The file must exist
                // before it is sent, and a fresh tip array is shown first.
                if (data != null && data.getStringExtra("take_photo") != null) {
                    String path = data.getStringExtra("take_photo");
                    File imgFile = new File(path);
                    if (imgFile.exists()) {
                        mViewDelegate.showTipsFromArray(2130903069);
                        ChatMessageSender.sendImage(imgFile.getAbsolutePath(), abilityHelper.getGroup(), true);
                        //发送广播刷新系统相册
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(imgFile.getAbsolutePath()))));
                    } else {
                        ToastUtils.show("图片不存在");
                    }
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In full-screen mode the emoticon keyboard sees the event first, and normal dispatch runs
        // only if the keyboard does not consume it.
        final boolean isFullScreen = EmoticonsKeyboardUtils.isFullScreen(this);
        if (isFullScreen) {
            boolean ret = mViewDelegate.keyBoard.dispatchKeyEventInFullScreen(event);
            return ret ? ret : super.dispatchKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Upload flags are cleared here, so a later screen starts with submitting blocked until
        // new uploads set them. Every listener registered in onCreate is removed before the binder
        // is released.
        MediaPlaybackManager.getInstance().release();
        ChatStateManager.setImageUploaded(false);
        ChatStateManager.setVideoUploaded(false);
        abilityHelper.unregisterListeners();
        EventBus.getInstance().unregister(submittedAnswerListener);
        EventBus.getInstance().unregister(receiveTestResultListener);
        EventBus.getInstance().unregister(editPhotoListener);
        EventBus.getInstance().unregister(teacherAnswerListener);
        EventBus.getInstance().unregister(teacherTipListener);
        mBinder.release();

        super.onDestroy();
    }

    /**
     * 编辑完成后
     */
    private EventListener editPhotoListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            // The first argument must be a non-empty String path to an edited image, which is then
            // sent to the helper's group.
            Object[] args = event.getArgs();
            if (args != null && args.length > 0) {
                String path = (String) args[0];
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                ChatMessageSender.sendImage(path, abilityHelper.getGroup(), true);
            }
        }

        @Override
        public String getEventName() {
            return "edit_photo";
        }

    };

    private EventListener teacherAnswerListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            if (event != null && event.getArgs().length > 0) {
                AoGroup group = (AoGroup) event.getArgs()[0];
                if (group != null) {

                    Log.i("handleEvent", "handleEvent: 状态" + group.getStatus() + "  图片" + group.getPicFlag() + "  视频" + group.getVedioFlag());
                    // Groups in 沟通中, 开始答题 or 提交答案 replace the delegate's group and refresh tips;
                    // any other status clears the tip list and hides the tip bar.
                    if (group.getStatus() == TeacherStatus.沟通中.getStatus() || group.getStatus() == TeacherStatus.开始答题.getStatus() ||
                            group.getStatus() == TeacherStatus.提交答案.getStatus()) {
                        mViewDelegate.setGroup(group);
                        mViewDelegate.updateTips();
                    } else {
                        mViewDelegate.tipsList.clear();
                        mViewDelegate.keyBoard.showTips(false, null);
                    }
                }
            }
        }

        @Override
        public String getEventName() {
            return "teacher_answer_event";
        }

    };

    private EventListener teacherTipListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            if (event != null && event.getArgs().length > 0) {
                // Records which media type was sent, then calls loadAnswer to check whether the
                // group should advance.
                ImContentType type = (ImContentType) event.getArgs()[0];
                mViewDelegate.markMediaSent(type);
                loadAnswer();
            }
        }

        @Override
        public String getEventName() {
            return "teacher_test_update_tip";
        }
    };

    public boolean isActivityFinishing() {
        return isFinishing();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping playback may throw; the exception is logged and swallowed, so onPause always
        // completes.
        try {
            MediaPlaybackManager.getInstance().stop();
        } catch (Exception e) {
            Logger.log("AbilityEvaluationActivity", "audio stop exception");
        }
    }

    @Override
    public AbilityEvaluationDataBinder getDataBinder() {
        // Builds a new binder on every call.
        return new AbilityEvaluationDataBinder();
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch; only its button dismisses it.
     */
    public void showSubmitFailDialog(Activity activity) {
        MaterialDialog dialog = new MaterialDialog(activity);
        dialog.setTitle("提交答案失败");
        dialog.setMessage("请上传解题步骤图片和问题讲解视频");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("知道了", v -> dialog.dismiss());
        dialog.show();
    }
}
