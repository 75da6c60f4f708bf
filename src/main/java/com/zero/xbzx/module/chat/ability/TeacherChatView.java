/*
 * Runs the teacher side of one chat session, bound to a single AoGroup held in the field group.
 * initView must run first, because it assigns the views, keyboard, messageAdapter and wordFilter
 * that the other methods use. It then fills the header with the session type, price, grade/subject
 * and estimated time, hosts the message RecyclerView and emoticon keyboard, and runs two
 * CountDownTimers: detailTimer shows elapsed answering time on detailButton, and waiveTimer counts
 * down the grab deadline on the keyboard's action button. Incoming IM changes arrive through
 * dataListener, which the activity fetches with getDataListener; they are merged into
 * messageAdapter and followed by scrollToBottom. setMessages and onMessageReceived also write the
 * activity's reminderPending and reminderIntervalMs fields.
 */
package com.zero.xbzx.module.chat.ability;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.emoji.EmojiBean;
import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.pay.model.VipUser;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.api.user.model.enums.Subject;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventCenter;
import com.zero.xbzx.common.filter.SensitiveWordFilter;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.base.BasePresenter;
import com.zero.xbzx.common.utils.CacheUtils;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.TextHighlightUtils;
import com.zero.xbzx.greendao.gen.UnSendMessageInfoDao;
import com.zero.xbzx.module.VoiceInputDialog;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.chat.adapter.TeacherImMessageAdapter;
import com.zero.xbzx.module.chat.page.adapter.listener.AdapterCallback;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;
import com.zero.xbzx.module.im.core.GroupMessageCallback;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.question.dialog.info.ActionMenuDialog;
import com.zero.xbzx.module.im.session.listener.ChatActionListener;
import com.zero.xbzx.module.chat.message.ChatMessageSender;
import com.zero.xbzx.module.settings.UserAuthPrefs;
import com.zero.xbzx.module.login.model.MethodInfo;
import com.zero.xbzx.module.alarm.Clock;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.chatview.SimpleCommonUtils;
import com.zero.xbzx.ui.chatview.TipsListAdapter;
import com.zero.xbzx.ui.chatview.XhsEmoticonsKeyBoard;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.data.EmoticonEntity;
import com.zero.xbzx.ui.chatview.keyboard.emoticon.FuncLayout;
import com.zero.xbzx.ui.chatview.keyboard.interfaces.EmoticonClickListener;
import com.zero.xbzx.ui.chatview.keyboard.utils.StringUtil;
import com.zero.xbzx.ui.chatview.keyboard.view.SimpleAppsGridView;
import com.zero.xbzx.ui.chatview.voice.AudioRecordCompatButton;
import com.zero.xbzx.ui.dialog.MaterialDialog;
import com.zero.xbzx.widget.CommonDialog;
import com.zero.xbzx.widget.TopToBottomLayout;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Presenter bound to TeacherChatActivity. It implements OnFuncKeyBoardListener so that opening the
 * keyboard's function panel keeps the newest message in view.
 */
public class TeacherChatView extends BasePresenter<TeacherChatActivity> implements FuncLayout.OnFuncKeyBoardListener {

    /**
     * Holds the input box, send and voice buttons, action button, tips strip and function panel;
     * most UI changes go through it.
     */
    public XhsEmoticonsKeyBoard keyboard;
    private ImageView topIcon;
    public TextView headerText;
    public ImageView headerIcon;
    public RecyclerView messageList;
    /**
     * Current session. bindGroup, setGroupOnly, updateTipsByStatus and showBackIcon replace it,
     * and nearly every method reads it at call time.
     */
    public AoGroup group;
    private TipsListAdapter.OnFunctionItemClickListener tipsClickListener;
    private TopToBottomLayout topToBottomLayout;
    public LinearLayout headerLayout;
    public TeacherImMessageAdapter messageAdapter;
    public TextView detailButton;
    private LinearLayout typeLayout,bottomLayout;
    private ImageView typeIcon;
    /**
     * The R.id.divider5 view; it is hidden whenever the delayed guide tips are not scheduled.
     */
    public View tipsLayout;
    private TextView titleText, timeText, typeButton, priceText, gradeSubjectText;
    /**
     * Chooses between the expected and not-expected icon and label in showMorePopup.
     */
    public boolean meetExpected;
    public SmartRefreshLayout refreshLayout;
    private TextView solvedText;
    private SimpleAppsGridView appsGrid;
    private MaterialDialog giveUpDialog;
    /**
     * Shared tips list that showTipsArray and refreshTips rebuild and hand to
     * keyboard.setTipsAdapterInfo; addVideoTips may insert entries at its front.
     */
    public List<String> tipsList = new ArrayList<>();
    /**
     * True when the group id starts with "guide_". It adds the welcome messages in setMessages,
     * disables the chat layout in initView, and is required before the delayed guide tips are
     * posted.
     */
    public boolean guideGroup;
    /**
     * Host activity. setMessages and onMessageReceived write its reminderPending and
     * reminderIntervalMs fields, and addProgressNotice and addNotice persist through its
     * messageDao.
     */
    private TeacherChatActivity activity;
    private VoiceInputDialog loadingDialog;

    /**
     * 最新消息的时间
     */
    public long lastMessageTime = 0;
    private ChatActionListener actionListener;
    private TextView giveUpText;
    private Dialog tipsDialog;
    private AdapterCallback callback;
    /**
     * Set once a ToEvaluate message has been seen. Later ToEvaluate messages then only refresh a
     * row instead of adding another.
     */
    private boolean evaluated;
    /**
     * Created in initView; sendTextMessage needs it, so no text can be sent before initView.
     */
    private SensitiveWordFilter wordFilter;
    /**
     * Built lazily from the group at the time of first use, then reused for every later details
     * tap.
     */
    private ActionMenuDialog actionMenu;

    /**
     * Confirming give-up passes action code 3 and the group to the listener, then posts the
     * "finsh_teacheractivity" string on the default EventBus. The dialog closes whether or not a
     * listener is set.
     */
    private void onConfirmGiveUp(Dialog dialog, View view) {
        if (actionListener != null) {
            actionListener.onAction(3, group);
            EventBus.getDefault().post("finsh_teacheractivity");
        }
        dialog.dismiss();
    }

    /**
     * Positive button of showAnswerFailed: closes the dialog and then the host activity.
     */
    private void onGiveUpFinish(View view) {
        giveUpDialog.dismiss();
        hostActivity.finish();
    }

    private void onDialogCancel(View view) {
        tipsDialog.dismiss();
    }

    /**
     * 距上次记录超过90分钟时更新记录时间并返回true
     */
    private boolean shouldShowBreakReminder() {
        long firstShowTitle = TeacherInfoCache.getFirstShowTitle();
        long now = System.currentTimeMillis();
        // 90 * 60 * 1000 is 5,400,000 ms. The stored time is rewritten only when this returns
        // true, so a true result restarts the 90-minute window.
        if (now - firstShowTitle > 90 * 60 * 1000) {
            TeacherInfoCache.setFirstShowTitle(now);
            return true;
        }
        return false;
    }

    private void onRulesConfirm(Runnable runnable, View view) {
        if (runnable != null) {
            runnable.run();
        }
        tipsDialog.dismiss();
    }

    /**
     * Reports false until initView has created the adapter.
     */
    public boolean isTipsShowing() {
        if (messageAdapter != null) {
            return messageAdapter.isTipsShowing();
        } else {
            return false;
        }
    }

    /**
     * Reports false until initView has created the adapter.
     */
    public boolean isRecording() {
        if (messageAdapter != null) {
            return messageAdapter.isRecording();
        } else {
            return false;
        }
    }

    /**
     * Answering timer shown on detailButton. It is cancelled by bindGroup, cancelTimers and each
     * restart here, and the field is never cleared.
     */
    private CountDownTimer detailTimer;

    /**
     * 开始估算答题时间计算
     *
     * @param startTime 起始时间
     */
    @SuppressLint("SetTextI18n")
    private void startDetailCountdown(long startTime) {
        // A start time of 0 means no timer is started and the button keeps its current text.
        if (startTime == 0) {
            return;
        }
        // The cached method list supplies the expected minutes, with 5 as the fallback. The key is
        // the first three characters of subjectvalue plus the method; for example "abc01" with
        // method "2" gives "abc2". When several entries match, the last one wins.
        List<MethodInfo.MethodInfosBean> methodInfoList = CacheUtils.getList(Constants.SUNDRY_LIST, MethodInfo.MethodInfosBean.class);
        int minute = 5;
        // Values shorter than three characters start no timer. Exactly three characters passes
        // here, whereas updateHeaderInfo needs more than three.
        if (group.getSubjectvalue().length() < 3) {
            return;
        }
        String value = group.getSubjectvalue().substring(0, 3);
        String key = value + group.getMethod();
        if (methodInfoList.size() != 0) {
            for (int i = 0; i < methodInfoList.size(); i++) {
                if (methodInfoList.get(i).getId().equals(key)) {
                    minute = methodInfoList.get(i).getMinute();
                }
            }
        }
        // Example: start 10:00:00, 5 minutes, now 10:02:30 gives a remainTime of 150,000 ms, so
        // the first tick shows about "2分30秒".
        long endTime = startTime + TimeUnit.MINUTES.toMillis(minute);
        long remainTime = endTime - System.currentTimeMillis();
        // The old timer is cancelled before any new one, so only one timer writes to detailButton.
        if (detailTimer != null) {
            detailTimer.cancel();
        }
        // If the time is already used up, the label goes back to "问题详情" and no timer is created.
        if (remainTime <= 0) {
            detailButton.setText("问题详情");
            return;
        }
        detailTimer = new CountDownTimer(remainTime, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into whole minutes and seconds: 150,000 ms gives 2 and
                // 30. Zero parts are dropped, so 120,000 ms shows "2分", and under 1,000 ms the
                // text is empty.
                long minutesRemained = millisUntilFinished / TimeUnit.MINUTES.toMillis(1);
                long secondRemained = (millisUntilFinished - TimeUnit.MINUTES.toMillis(minutesRemained)) / TimeUnit.SECONDS.toMillis(1);
                String text = (minutesRemained != 0 ? minutesRemained + "分" : "") +
                        (secondRemained != 0 ? secondRemained + "秒" : "");
                // Method "4" uses the 批改计时 prefix; every other method uses 答题计时.
                if ("4".equals(group.getMethod())) {
                    detailButton.setText("批改计时:" + text);
                } else {
                    detailButton.setText("答题计时:" + text);
                }
            }

            @Override
            public void onFinish() {
                detailButton.setText("问题详情");
            }
        };
        detailTimer.start();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRecyclerView() {
        // Vertical list, not reversed, so the last adapter item is the newest message at the
        // bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(messageAdapter);
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so a finger drag on the list
                // collapses the keyboard and panels through reset().
                if (newState == 1) {
                    keyboard.reset();
                }
            }
        });
    }

    /**
     * Writes to R.id.money_text, not to the priceText field, which is R.id.price_text. The local
     * variable shadows that field.
     */
    private void updatePriceText() {
        TextView priceText = findView(R.id.money_text);
        if ("1".equals(group.getMethod())) {
            priceText.setTextColor(Color.parseColor("#2382FF"));
        } else {
            priceText.setTextColor(Color.parseColor("#FF9622"));
        }
        // Money is divided by 100, formatted with two decimals, then trimmed: 1250 gives "12.50"
        // and then "12.5". A stored 0 shows "公益" instead.
        String money = "" + new DecimalFormat("0.00").format((group.getMoney() * 1.0) / 100);
        if (group.getMoney() == 0) {
            priceText.setText("公益");
        } else {
            priceText.setText(getContext().getString(R.string.price_text, trimTrailingZeros(money)));
        }
    }

    /**
     * Status 7 or above hides both info bars. The refresh layout then gets new MATCH_PARENT
     * FrameLayout params with a zero top margin, which replace its old layout params.
     */
    private void updateHeaderInfo() {
        // 状态值7及以上时隐藏顶部信息栏
        if (group.getStatus() >= 7) {
            topToBottomLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = 0;
            refreshLayout.setLayoutParams(params);
        } else {
            topToBottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // The method picks the title, type label, backgrounds and icon. Any value other than "2",
        // "3" or "4", including null, falls to the last, blue branch.
        if (TextUtils.equals(group.getMethod(), "3")){
            titleText.setText(R.string.video_calling);
            typeButton.setText("视频通话");
            typeButton.setBackgroundResource(R.drawable.common_rectangle_press_bg);
            typeButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF9622")));
            typeLayout.setBackgroundResource(R.drawable.voice_msg_left_notice_bg);
            typeIcon.setImageResource(R.drawable.ic_icon_chat_video);
        } else if (TextUtils.equals(group.getMethod(), "2")) {
            titleText.setText(R.string.quick_help);
            typeButton.setText("精讲");
            typeButton.setBackgroundResource(R.drawable.common_rectangle_bg_orange);
            typeLayout.setBackgroundResource(R.drawable.voice_msg_left_notice_bg);
            typeIcon.setImageResource(R.drawable.ic_icon_chat_video);
        } else if (TextUtils.equals(group.getMethod(), "4")) {
            titleText.setText(R.string.quick_correction);
            typeButton.setText("作业助批");
            typeButton.setBackgroundResource(R.drawable.common_rectangle_bg_groupcolor);
            typeLayout.setBackgroundResource(R.drawable.voice_msg_left_notice_bg);
            typeIcon.setImageResource(R.drawable.ic_icon_chat_picture);
        } else {
            titleText.setText(R.string.quick);
            typeButton.setText("快讲");
            typeButton.setBackgroundResource(R.drawable.common_rectangle_bg_blue);
            typeLayout.setBackgroundResource(R.drawable.voice_msg_left_notice_bg_blue);
            typeIcon.setImageResource(R.drawable.ic_icon_chat_quick);
        }
        // Same minute lookup as startDetailCountdown. Here subjectvalue is null-checked and must
        // be longer than three characters, otherwise timeText is left unchanged.
        List<MethodInfo.MethodInfosBean> methodInfoList = CacheUtils.getList(Constants.SUNDRY_LIST, MethodInfo.MethodInfosBean.class);
        if (group.getSubjectvalue() != null && group.getSubjectvalue().length() > 3) {
            String value = group.getSubjectvalue().substring(0, 3);
            String key = value + group.getMethod();
            int minute = 5;
            if (methodInfoList.size() != 0) {
                for (int i = 0; i < methodInfoList.size(); i++) {
                    if (methodInfoList.get(i).getId().equals(key)) {
                        minute = methodInfoList.get(i).getMinute();
                    }
                }
            }
            if ("4".equals(group.getMethod())) {
                timeText.setText("预计批改时间：" + minute + "分钟");
            } else {
                timeText.setText("预计答题时间：" + minute + "分钟");
            }
        }
        // Needs a non-null subjectvalue of at least three characters: the subject comes from the
        // part after the first three, and the fallback grade from the first three.
        String subject = Subject.getSubjectName(group.getSubjectvalue().substring(3));
        String grade = Grade.getGradeName(group.getEducation());
        // An empty education falls back to GradeValue on the subject prefix. Both branches produce
        // the same "grade-subject" text.
        if (TextUtils.isEmpty(group.getEducation())) {
            grade = GradeValue.getGradeName(group.getSubjectvalue().substring(0, 3));
            gradeSubjectText.setText(grade + "-" + subject);
        } else {
            gradeSubjectText.setText(grade + "-" + subject);
        }

        // Sessions paid with PayWay.星星月卡 show "星星"; all others show the trimmed amount, computed
        // as in updatePriceText.
        if (group.getPayWay() == PayWay.星星月卡.getType()) {
            priceText.setText("星星");
        } else {
            String money = new DecimalFormat("0.00").format((group.getMoney() * 1.0) / 100);
            priceText.setText(App.getInstance().getContext().getString(R.string.price_text, trimTrailingZeros(money)));
        }
    }

    /**
     * Any size change of the input box, such as the keyboard opening or the text wrapping, scrolls
     * the list to the newest message.
     */
    private void onKeyboardSizeChanged(int w, int h, int oldw, int oldh) {
        scrollToBottom();
    }

    /**
     * Method "4" gets the correction wording, every other method the answering wording. Cancel
     * only closes the dialog; confirm goes to onConfirmGiveUp. Back and outside taps also close
     * it.
     */
    private void showGiveUpDialog() {
        final Dialog dialog = new CommonDialog(getContext(), R.style.dialog_transparent);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_give_up, null, false);
        TextView titleText = dialogView.findViewById(R.id.tv_dialog_title);
        TextView messageText = dialogView.findViewById(R.id.message_text);
        TextView okText = dialogView.findViewById(R.id.give_up_text);
        TextView cancelText = dialogView.findViewById(R.id.cancel_give_up_text);
        if ("4".equals(group.getMethod())) {
            titleText.setText("确定要放弃批改?");
            messageText.setText("放弃批改您将在一定时间接收不到该科目问题推送，情节严重者将被取消该科目答题资格");
            cancelText.setText("继续批改");
            okText.setText("确认放弃");
        } else {
            titleText.setText("确定要放弃解答?");
            messageText.setText("放弃解答您将在一定时间接收不到该科目问题推送，情节严重者将被取消该科目答题资格");
            cancelText.setText("继续答题");
            okText.setText("确认放弃");
        }
        dialogView.findViewById(R.id.cancel_give_up_text).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialogView.findViewById(R.id.give_up_text).setOnClickListener(v -> {
            onConfirmGiveUp(dialog, v);
        });
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Attached to the voice button by onVoiceClick; each finished recording is sent through
     * onVoiceRecorded.
     */
    private AudioRecordCompatButton.AudioFinishRecorderCallBack recordCallback = this::onVoiceRecorded;

    /**
     * Called through ThreadUtils.run from onSendClick. Empty input is ignored, text over 300
     * characters or containing a sensitive word only shows a toast, and any other text is sent to
     * the group.
     */
    private void sendTextMessage() {
        String text = null;
        if (keyboard.getEtChat().getText() != null) {
            text = keyboard.getEtChat().getText().toString().trim();
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The 300-character limit applies after trimming, so surrounding spaces do not count.
        if (text.length() > 300) {
            ToastUtils.show(App.getInstance().getContext().getResources().getString(R.string.input_text));
            return;
        }
        //敏感词过滤
        if (wordFilter.containsSensitiveWord(text)) {
            ToastUtils.show(App.getInstance().getContext().getResources().getString(R.string.sensitive_word));
        } else {
            ChatMessageSender.sendText(text, group, false);
            // The box is cleared only after a send, so rejected text stays in place for editing.
            keyboard.getEtChat().setText("");
            EventCenter.getInstance().post(new Event("send_message"));
        }
    }

    private void onSendClick(View view) {
        ThreadUtils.run(() -> sendTextMessage());
    }

    /**
     * Trims only when a dot exists after the first character. Trailing zeros go first, then a
     * dangling dot: "12.50" becomes "12.5", "12.00" becomes "12", and "100" stays as it is.
     */
    private String trimTrailingZeros(String value) {
        if (value.indexOf(".") > 0) {
            value = value.replaceAll("0+?$", "");
            value = value.replaceAll("[.]$", "");
        }
        return value;
    }

    /**
     * The delete key removes through SimpleCommonUtils.delClick. Big-image emoticons insert
     * nothing. An EmojiBean or EmoticonEntity inserts its text at the cursor. A null item or empty
     * content returns before the scroll.
     */
    private EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                SimpleCommonUtils.delClick(keyboard.getEtChat());
            } else {
                if (o == null) {
                    return;
                }
                if (actionType != Constants.EMOTICON_CLICK_BIGIMAGE) {
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    } else if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    int index = keyboard.getEtChat().getSelectionStart();
                    Editable editable = keyboard.getEtChat().getText();
                    editable.insert(index, content);
                }
            }
            scrollToBottom();
        }
    };

    /**
     * Acts only when the clicked view's id is R.id.chat_view_layout; it then switches the keyboard
     * text and hooks recordCallback onto the voice button.
     */
    private void onVoiceClick(View v) {
        if (v.getId() == R.id.chat_view_layout) {
            keyboard.setVideoText();
            keyboard.getBtnVoice().setFinishRecorderCallBack(recordCallback);
        }
    }

    /**
     * Sends the recorded file with its duration in seconds to the current group.
     */
    public void onVoiceRecorded(float seconds, String filePath) {
        ChatMessageSender.sendVoice(filePath, group, seconds, false);
    }

    /**
     * Runs onVoiceClick through ThreadUtils.run.
     */
    private void onVoiceOrTextClick(View view) {
        ThreadUtils.run(() -> onVoiceClick(view));
    }

    /**
     * Receives the IM layer's group events. Every callback except onDataChanged compares message
     * group ids with the current group before touching the adapter.
     */
    private GroupMessageCallback<AoMessage> dataListener = new GroupMessageCallback<AoMessage>() {
        @Override
        public void onReset() {
            //no need implement
        }

        @Override
        public void onDataChanged(List<AoMessage> data) {
            // Ignores empty loads and any load that arrives before initView has built the adapter.
            if (data == null || data.isEmpty() || messageAdapter == null) {
                return;
            }
            Log.i("TeacherChatView","onDataChanged: 33333");
            // Only the last message counts: a trailing ToEvaluate marks evaluated, and its
            // createTime moves the group's updateTime forward. It never moves it back, and the
            // change is persisted with insertOrReplace.
            AoMessage last = data.get(data.size() - 1);
            if (last.getType() == ImContentType.ToEvaluate) {
                evaluated = true;
            }
            AoGroup currentGroup = group;
            if (currentGroup != null && currentGroup.getUpdateTime() < last.getCreateTime()) {
                currentGroup.setUpdateTime(last.getCreateTime());
                GreenDaoManager.getInstance().getDaoSession().getAoGroupDao().insertOrReplace(currentGroup);
            }
            // setMessages with more false already scrolls; the second scroll here is posted again
            // after the adapter update.
            setMessages(data, false);
            scrollToBottom();
            // Correction sessions in status 沟通中 rebuild their tips after every load, because the
            // choice in refreshTips depends on the adapter's correction state.
            if (group.getStatus() == TeacherStatus.沟通中.getStatus()
                    && TextUtils.equals(group.getMethod(), "4")) {
                refreshTips();
            }
        }

        @Override
        public void onMessageUpdated(AoMessage current) {
            // Ignores a null message or one from another group.
            if (current == null || !current.getGroupId().equals(group.getGroupId())) {
                return;
            }
            if (current.getType() == ImContentType.ToEvaluate) {
                if (evaluated) {
                    // indexOf uses AoMessage equality. When the message is not found, the last row
                    // is refreshed instead.
                    int index = messageAdapter.getDataList().indexOf(current);
                    if (index != -1) {
                        messageAdapter.notifyItemChanged(index, "");
                    } else {
                        messageAdapter.notifyItemChanged(messageAdapter.getDataList().size() - 1);
                    }
                } else {
                    // The prompt containing "说说你对老师的印象如何" is removed if it is the last row, and
                    // then if it is the second-to-last. The second check reads the size after a
                    // possible removeLast.
                    if (messageAdapter.getDataList().size() > 1) {
                        String message = messageAdapter.getDataList().get(messageAdapter.getDataList().size() - 1).getMessage();
                        if (!TextUtils.isEmpty(message) && message.contains("说说你对老师的印象如何")) {
                            messageAdapter.removeLast();
                        }
                    }
                    if (messageAdapter.getDataList().size() > 2) {
                        String message = messageAdapter.getDataList().get(messageAdapter.getDataList().size() - 2).getMessage();
                        if (!TextUtils.isEmpty(message) && message.contains("说说你对老师的印象如何")) {
                            messageAdapter.getDataList().remove(messageAdapter.getDataList().size() - 2);
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                    // onMessageReceived runs while evaluated is still false, so it adds the
                    // message. Setting the flag first would make it only refresh the last row.
                    onMessageReceived(current);
                    evaluated = true;
                }
            } else {
                messageAdapter.updateData(current);
            }
            // && binds tighter than ||: tips refresh for a method "4" session with remarksFlag 0
            // when the update is an Image, or a Notice whose flag is 2.
            if (TextUtils.equals(group.getMethod(), "4") && group.getRemarksFlag() == 0
                    && (ImContentType.Image == current.getType()
                    || ImContentType.Notice == current.getType() && 2 == current.getFlag())) {
                refreshTips();
            }
        }

        @Override
        public void onMessagesAdded(List<AoMessage> data) {
            // Keeps only messages of the current group. A batch with none left still reaches
            // addDataList as an empty list.
            if (messageAdapter != null && data != null && !data.isEmpty()) {
                List<AoMessage> messageList = new ArrayList<>();
                for (AoMessage message : data) {
                    if (group.getGroupId().equals(message.getGroupId())) {
                        messageList.add(message);
                    }
                }
                messageAdapter.addDataList(messageList);
                scrollToBottom();
            }
        }

        @Override
        public void onMessageRemoved(AoMessage message) {
            // Removal uses AoMessage equality and is followed by a full refresh.
            if (messageAdapter != null && group.getGroupId().equals(message.getGroupId())) {
                messageAdapter.getDataList().remove(message);
                messageAdapter.notifyDataSetChanged();
                scrollToBottom();
            }
        }

        @Override
        public void onMessageReceived(AoMessage message) {
            // Messages with flag 1 set the activity's reminderPending; any other flag clears it.
            // Messages from other groups never change it.
            if (messageAdapter != null && group.getGroupId().equals(message.getGroupId())) {
                if (message.getFlag() == 1) {
                    activity.reminderPending = true;
                } else {
                    activity.reminderPending = false;
                }
                List<AoMessage> dataList = messageAdapter.getDataList();
                // A progress notice (Notice with vflag) takes the progress marker: scanning from
                // the end, the first row with prossShow is cleared and redrawn, and then the new
                // message is marked.
                if (ImContentType.Notice == message.getType() && message.isVflag()) {
                    for (int i = dataList.size() - 1; i >= 0; i--) {
                        AoMessage data = dataList.get(i);
                        if (data.isProssShow()) {
                            data.setProssShow(false);
                            messageAdapter.notifyItemChanged(i, "");
                            break;
                        }
                    }
                    message.setProssShow(true);
                }
                // The first ToEvaluate message is added; later ones only refresh the last row.
                if (message.getType() == ImContentType.ToEvaluate) {
                    if (!evaluated) {
                        messageAdapter.addData(message);
                        evaluated = true;
                    } else {
                        messageAdapter.notifyItemChanged(messageAdapter.getDataList().size() - 1);
                    }
                } else {
                    messageAdapter.addData(message);
                }
                // A notice starting with "学生期望" causes the last row to be redrawn after it is
                // added.
                if (message.getType() == ImContentType.Notice && message.getMessage() != null) {
                    if (message.getMessage().startsWith("学生期望")) {
                        messageAdapter.notifyItemChanged(messageAdapter.getDataList().size() - 1);
                    }
                }
                scrollToBottom();
            }
        }

        @Override
        public void onListUpdated(List<AoMessage> messages) {
            //no need
        }
    };

    /**
     * The boolean goes straight to appsGrid.setShowData. Calling this again replaces the size,
     * send and voice/text listeners rather than adding more.
     */
    public void showChatBody(boolean who) {
        appsGrid.setShowData(group, who);
        keyboard.getEtChat().setOnSizeChangedListener((w, h, oldw, oldh) -> onKeyboardSizeChanged(w, h, oldw, oldh));
        keyboard.getBtnSend().setOnClickListener(this::onSendClick);
        keyboard.getVoiceOrText().setOnClickListener(this::onVoiceOrTextClick);
    }

    /**
     * Grab-deadline timer. It is set to null whenever cancelTimers or a restart cancels it.
     */
    private CountDownTimer waiveTimer;

    /**
     * Hands the abandon confirmation to the activity for the current group.
     */
    private void onWaiveClick(View v) {
        activity.showAbandonDialog(group);
    }

    /**
     * @param duration 抢答截止的时间戳
     */
    public void startWaiveCountdown(long duration) {
        // The waive listener is installed even when the deadline has already passed.
        keyboard.getTeacherWaiveAnswer().setOnClickListener(this::onWaiveClick);
        // The local clock is corrected by LoginSettings.getTimeOffset() so it can be compared with
        // the deadline. A past deadline disables the action button, drops the group from the
        // IMProvider group cache and starts no timer.
        long now = System.currentTimeMillis() - LoginSettings.getTimeOffset();
        if (duration < now) {
            keyboard.getActionButton().setText(R.string.answer_time_out);
            keyboard.getActionButton().setEnabled(false);
            Logger.log("TeacherChatView", "聊天页面条目竞价超时移除分组信息==\n", group.getGroupName());
            IMProvider.getInstance().getGroupCache().remove(group.getGroupId());
            return;
        }
        // Cancels any earlier timer, so repeated calls never leave two timers writing the action
        // button.
        if (waiveTimer != null) {
            waiveTimer.cancel();
            waiveTimer = null;
        }
        // The timer runs for deadline minus corrected now. A deadline 90,000 ms away first shows
        // about "1分30秒".
        waiveTimer = new CountDownTimer(duration - now, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                long minutesRemained = millisUntilFinished / TimeUnit.MINUTES.toMillis(1);
                long secondRemained = (millisUntilFinished - TimeUnit.MINUTES.toMillis(minutesRemained)) / TimeUnit.SECONDS.toMillis(1);
                String text = (minutesRemained != 0 ? minutesRemained + "分" : "") +
                        (secondRemained != 0 ? secondRemained + "秒" : "");
                // Each tick shows the waive and answer buttons and enables the action button. Only
                // mode 1 puts the countdown into the button label: free_answer for the two
                // experience-card PayWay types and PayWay.免费提问, pay_answer for the rest.
                keyboard.getTeacherWaiveAnswer().setVisibility(View.VISIBLE);
                keyboard.getActionButton().setEnabled(true);
                if (group.getMode() == 1) {
                    keyboard.getTeacherAnswer().setVisibility(View.VISIBLE);
                    if (group.getPayWay() == PayWay.体验卡支付老.getType()||group.getPayWay() == PayWay.体验卡支付.getType()||group.getPayWay() == PayWay.免费提问.getType()) {
                        keyboard.getActionButton().setText(getContext().getString(R.string.free_answer, text));
                    } else {
                        keyboard.getActionButton().setText(getContext().getString(R.string.pay_answer, text));
                    }
                } else {
                    keyboard.getTeacherAnswer().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                keyboard.getTeacherWaiveAnswer().setVisibility(View.GONE);
                Logger.log("TeacherChatView", "倒计时结束=" + "您已超过问题的抢答时间=\n", group.getMode());
                if (group.getMode() == 1) {
                    keyboard.getActionButton().setText("抢答已超时");
                    keyboard.getActionButton().invalidate();
                } else {
                    keyboard.getActionButton().setText("抢答超时，问题将会从您的首页移除");
                }
                keyboard.getActionButton().setEnabled(false);
                cancelTimers();
                Logger.log("TeacherChatView", "聊天页面竞价按钮倒计时结束移除分组信息==\n", group.getGroupName());
                IMProvider.getInstance().getGroupCache().remove(group.getGroupId());
            }
        };
        waiveTimer.start();
    }

    /**
     * Needs detailButton from initView. The label is reset even when no timer was running.
     */
    public void cancelTimers() {
        if (waiveTimer != null) {
            waiveTimer.cancel();
            waiveTimer = null;
        }
        if (detailTimer != null) {
            detailTimer.cancel();
        }
        detailButton.setText("问题详情");
    }

    /**
     * Both messages are inserted at index 0, so the list starts with the text and then the image.
     * Both appear as sent by the current user, and the caller's list is changed in place.
     */
    private void addWelcomeMessages(List<AoMessage> data) {
        AoMessage image = new AoMessage();
        image.setSender(LoginSettings.getUserId());
        PicInfo info = new PicInfo();
        info.setOriginalUrl(group.getGroupAvatar());
        image.setPicInfo(info);
        image.setType(ImContentType.Image);
        image.setOrderNum(1);
        data.add(0, image);
        AoMessage text = new AoMessage();
        text.setSender(LoginSettings.getUserId());
        String groupName = group.getGroupName();
        if (TextUtils.isEmpty(groupName)) {
            // Used as the question text when the group has no name.
            groupName = "请问学霸这道题该怎么解答?";
        }
        text.setOrderNum(1);
        text.setMessage(groupName);
        text.setCreateTime(group.getCreateTime());
        text.setType(ImContentType.Text);
        data.add(0, text);
    }

    /**
     * The last adapter position is the newest message because the list is not reversed.
     */
    private void scrollToLatest() {
        messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    /**
     * Statuses 开始答题, 沟通中 and 提交答案 keep the answering timer running; all other statuses stop it and
     * reset the label.
     */
    public void bindGroup(AoGroup group) {
        this.group = group;
        boolean needCountTimer = group.getStatus() == TeacherStatus.开始答题.getStatus()
                || group.getStatus() == TeacherStatus.沟通中.getStatus()
                || group.getStatus() == TeacherStatus.提交答案.getStatus();
        if (!needCountTimer) {
            if (detailTimer != null) {
                detailTimer.cancel();
                detailButton.setText("问题详情");
            }
            // Statuses at or above 开始答题 outside the timed set get the chat view. 应答超时 hides the
            // waive button and shows the timeout label. Other statuses leave the keyboard
            // unchanged.
            if (group.getStatus() >= TeacherStatus.开始答题.getStatus()) {
                keyboard.showChatView();
            } else if (group.getStatus() == TeacherStatus.应答超时.getStatus()) {
                keyboard.getTeacherWaiveAnswer().setVisibility(View.GONE);
                keyboard.getActionButton().setText("抢答已超时");
            }
        } else {
            // The timer counts from the group's createTime, so reopening the screen resumes rather
            // than restarts it.
            startDetailCountdown(group.getCreateTime());
            // In status 沟通中 the submit offer depends on the method. Methods "1" and "2" need a
            // video or a picture, method "3" also accepts any call duration above 0, and every
            // other method gets true. The other timed statuses pass false.
            if (group.getStatus() == TeacherStatus.沟通中.getStatus()) {
                if (TextUtils.equals(group.getMethod(), "1")) {
                    showChatBody(1 == this.group.getVedioFlag() || "1".equals(this.group.getPicFlag()));
                } else if (TextUtils.equals(group.getMethod(), "2")) {
                    showChatBody(1 == this.group.getVedioFlag() || "1".equals(this.group.getPicFlag()));
                } else if (TextUtils.equals(group.getMethod(), "3")) {
                    showChatBody(this.group.getCallDuration() > 0 || 1 == this.group.getVedioFlag() || "1".equals(this.group.getPicFlag()));
                } else {
                    showChatBody(true);
                }
                // Non-correction sessions without a picture or video yet switch to the chat view
                // and show the communicate tips.
                if (!TextUtils.equals(this.group.getMethod(), "4") && !TextUtils.equals("1", this.group.getPicFlag()) && this.group.getVedioFlag() != 1) {
                    keyboard.showChatView();
                    showTipsArray(R.array.teacher_tips_communicate);
                }
            } else {
                showChatBody(false);
            }
        }
    }

    /**
     * hint is a string resource id for the input box. Voice, text and chat layout are hidden, and
     * a cancel label chosen by method replaces them. The tips list is emptied and the divider5
     * strip is hidden.
     */
    public void disableInput(int hint) {
        keyboard.getBtnVoice().setVisibility(View.GONE);
        keyboard.getEtChat().setVisibility(View.GONE);
        keyboard.getChatViewLayout().setVisibility(View.GONE);
        keyboard.getActioncancel().setVisibility(View.VISIBLE);
        if (TextUtils.equals(group.getMethod(), "4")) {
            keyboard.getActioncancel().setText(R.string.action_cancel_correct);
        } else {
            keyboard.getActioncancel().setText(R.string.action_cancel_answer);
        }
        keyboard.getActioncancel().setBackgroundResource(R.color.white);
        keyboard.getEtChat().setHint(hint);
        keyboard.getEtChat().setFocusable(false);
        keyboard.getEtChat().setEnabled(false);
        keyboard.getVoiceOrText().setClickable(false);
        keyboard.getVoiceOrText().setEnabled(false);
        keyboard.setClickFalse();
        keyboard.reset();
        tipsList.clear();
        keyboard.showTips(false, null);
        keyboard.setTipsAdapterInfo(tipsList);
        tipsLayout.clearAnimation();
        tipsLayout.setVisibility(View.GONE);
    }

    /**
     * Visibility follows this.group's status: give-up only in 提交答案, 沟通中 or 开始答题, and the
     * student-contact row only in the five closed statuses. mEnabled toggles divider2.
     */
    public void showMorePopup(boolean mEnabled, AoGroup group) {
        int id = this.group.getStatus();
        View menu = LayoutInflater.from(getContext()).inflate(R.layout.chat_view_group_info_menu_teacher, null, false);
        giveUpText = menu.findViewById(R.id.give_up_course_text);
        LinearLayout call_student = menu.findViewById(R.id.call_student);
        ImageView excepted = menu.findViewById(R.id.icon_student_excepted);
        TextView chatText = menu.findViewById(R.id.chat_text);
        View line = menu.findViewById(R.id.divider4);
        if ("4".equals(this.group.getMethod())) {
            giveUpText.setText("放弃批改");
        } else {
            giveUpText.setText("放弃解答");
        }
        if (id == TeacherStatus.提交答案.getStatus() || id == TeacherStatus.沟通中.getStatus() || id == TeacherStatus.开始答题.getStatus()) {
            giveUpText.setVisibility(View.VISIBLE);
        } else {
            giveUpText.setVisibility(View.GONE);
        }
        if (meetExpected) {
            excepted.setImageResource(R.drawable.ic_icon_expected);
            chatText.setText("期望遇见");
        } else {
            excepted.setImageResource(R.drawable.ic_icon_not_expected);
            chatText.setText("不想遇见");
        }
        if (id == TeacherStatus.已经解决.getStatus() || id == TeacherStatus.完成.getStatus()
                || id == TeacherStatus.申诉不通过.getStatus() || id == TeacherStatus.申诉通过收入.getStatus()
                || id == TeacherStatus.超时解决.getStatus()) {
            line.setVisibility(View.VISIBLE);
            call_student.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
            call_student.setVisibility(View.GONE);
        }
        menu.findViewById(R.id.divider2).setVisibility(mEnabled ? View.VISIBLE : View.GONE);
        // Created at 100x100 and then resized to 160 dp wide with wrap-content height. Each row
        // handler closes the popup after acting.
        PopupWindow popupWindow = new PopupWindow(menu, 100, 100, true);
        call_student.setOnClickListener(v -> onChatMenuClick(popupWindow, v));
        menu.findViewById(R.id.ll_more_help).setOnClickListener(v -> onHelpMenuClick(popupWindow, v));
        menu.findViewById(R.id.call_text).setOnClickListener(v -> onCallMenuClick(popupWindow, v));
        menu.findViewById(R.id.give_up_course_text).setOnClickListener(v -> onGiveUpMenuClick(popupWindow, v));
        menu.findViewById(R.id.watch_detail).setOnClickListener(v -> onDetailMenuClick(popupWindow, v));
        popupWindow.setWidth(DensityUtils.dp2px(160));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(findView(R.id.top_icon), 0, DensityUtils.dp2px(15));
    }

    /**
     * Action code 2 with the current group.
     */
    private void onCallMenuClick(PopupWindow popupWindow, View v) {
        if (actionListener != null) {
            actionListener.onAction(2,group);
        }
        popupWindow.dismiss();
    }

    private void onGiveUpMenuClick(PopupWindow popupWindow, View v) {
        showGiveUpDialog();
        popupWindow.dismiss();
    }

    /**
     * The first tap creates the dialog; later taps reuse it, together with the group it was built
     * with.
     */
    private void onDetailMenuClick(PopupWindow popupWindow, View v) {
        if (actionMenu == null) {
            actionMenu = new ActionMenuDialog(getContext(), group);
        }
        actionMenu.show();
        popupWindow.dismiss();
    }

    /**
     * Action code 6 with the current group.
     */
    private void onChatMenuClick(PopupWindow popupWindow, View v) {
        if (actionListener != null) {
            actionListener.onAction(6,group);
        }
        popupWindow.dismiss();
    }

    /**
     * Action code 1 with the current group.
     */
    private void onHelpMenuClick(PopupWindow popupWindow, View v) {
        if (actionListener != null) {
            actionListener.onAction(1,group);
        }
        popupWindow.dismiss();
    }

    /**
     * more is true for a pull-to-refresh page, which only ends the refresh; false scrolls to the
     * newest message. Guide groups with a non-empty id get the welcome messages first.
     */
    public void setMessages(List<AoMessage> data, boolean more) {
        if (messageAdapter == null || data == null) {
            return;
        }
        if (!TextUtils.isEmpty(group.getGroupId()) && guideGroup) {
            addWelcomeMessages(data);
        }

        // The reminder starts cleared and is set again only when the last message has flag 1.
        activity.reminderPending = false;
        if (!data.isEmpty()) {
            AoMessage lastMessage = data.get(data.size() - 1);
            if (lastMessage.getFlag() == 1) {
                // The reminder waits for the rest of a 20-second window from the last message's
                // server-time creation. A message created 8 s ago gives 12,000 ms; one older than
                // 20 s gives 0.
                long delta = System.currentTimeMillis() - LoginSettings.getTimeOffset() - lastMessage.getCreateTime();
                if (delta > 20 * 1000) {
                    activity.reminderIntervalMs = 0;
                } else {
                    activity.reminderIntervalMs = (int)(20 * 1000 - delta);
                }
                lastMessageTime = lastMessage.getCreateTime();
                activity.reminderPending = true;
            }
            // Only the newest progress notice is marked with prossShow, because the loop breaks on
            // the first match. It counts as pending progress only if it has flag 1 and is not the
            // last message.
            boolean hasProgress = false;
            for (int i = data.size() - 1; i >= 0; i--) {
                AoMessage t = data.get(i);
                if (ImContentType.Notice == t.getType() && t.isVflag()) {
                    t.setProssShow(true);
                    if (t.getFlag() == 1 && i < data.size() - 1) {
                        hasProgress = true;
                        activity.reminderIntervalMs = 20 * 1000;
                    }
                    break;
                }
            }
            // With pending progress, the 20,000 ms set in the loop is replaced by the same window
            // measured from the last message.
            if (hasProgress) {
                AoMessage last = data.get(data.size() - 1);
                long delta = System.currentTimeMillis() - LoginSettings.getTimeOffset() - last.getCreateTime();
                if (delta > 20 * 1000) {
                    activity.reminderIntervalMs = 0;
                } else {
                    activity.reminderIntervalMs = (int) (20 * 1000 - delta);
                }
                lastMessageTime = last.getCreateTime();
            }
            // An empty list leaves the adapter's existing rows in place.
            messageAdapter.setDataList(data);
        }
        if (more) {
            // Closes the refresh header with no delay, keeping the user's scroll position.
            refreshLayout.finishRefresh(0);
        } else {
            scrollToBottom();
        }
    }

    /**
     * The scroll is posted after a layout request, so it runs once the list has measured the newly
     * added rows.
     */
    public void scrollToBottom() {
        messageList.requestLayout();
        messageList.post(this::scrollToLatest);
    }

    /**
     * Swaps the session without refreshing any view.
     */
    public void setGroupOnly(AoGroup group) {
        this.group = group;
    }

    /**
     * Chooses tips by status. 已经解决 and 完成 hide them, and any other status leaves the current tips
     * untouched.
     */
    public void updateTipsByStatus(AoGroup group) {
        this.group = group;
        if (group.getStatus() == TeacherStatus.沟通中.getStatus()) {
            refreshTips();
        } else if (group.getStatus() == TeacherStatus.已经解决.getStatus() || group.getStatus() == TeacherStatus.完成.getStatus()) {
            keyboard.showTips(false, null);
        } else if (group.getStatus() == TeacherStatus.开始答题.getStatus()) {
            if (TextUtils.equals(this.group.getMethod(), "4")) {
                showTipsArray(R.array.teacher_tips_correct);
            } else {
                showTipsArray(R.array.teacher_tips_another);
            }
        } else if (group.getStatus() == TeacherStatus.提交答案.getStatus()) {
            if (TextUtils.equals(this.group.getMethod(), "4")) {
                showTipsArray(R.array.teacher_tips_correct_commit_answer);
            } else {
                showTipsArray(R.array.teacher_tips_commit_answer);
            }
        }
    }

    public void setActionClickable(boolean isClick) {
        keyboard.getActionButton().setClickable(isClick);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat;
    }

    /**
     * Requires a non-null group id, which is read for the guide prefix. The adapter must exist
     * before initRecyclerView, and the header methods need the views found above them. run is the
     * pull-to-refresh loader.
     */
    public void initView(TeacherChatActivity mActivity,AoGroup group,Runnable run, AppsAdapter.OnFunctionItemClickListener clickListener,AdapterCallback callback, ChatActionListener actionListener, TipsListAdapter.OnFunctionItemClickListener tipsClickListener) {
        activity = mActivity;
        this.group =group;
        this.guideGroup = group.getGroupId().startsWith("guide_");
        this.callback =callback;
        this.actionListener = actionListener;
        this.tipsClickListener = tipsClickListener;
        keyboard = findView(R.id.keyboard);
        messageList = findView(R.id.chat_messages);
        headerText = findView(R.id.chat_title);
        headerLayout = findView(R.id.header_layout);
        headerIcon = findView(R.id.chat_header_icon);
        topToBottomLayout = findView(R.id.top_bottom_layout);
        detailButton = findView(R.id.detail_button);
        titleText = findView(R.id.title_text);
        timeText = findView(R.id.time_text);
        typeButton = findView(R.id.type_button);
        priceText = findView(R.id.price_text);
        gradeSubjectText = findView(R.id.grade_subject_text);
        solvedText = findView(R.id.solved_text);
        topIcon = findView(R.id.top_icon);
        typeLayout = findView(R.id.type_layout);
        bottomLayout = findView(R.id.bottom_layout);
        typeIcon = findView(R.id.type_icon);
        refreshLayout = findView(R.id.refresh_layout);
        tipsLayout = findView(R.id.divider5);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> {
            if (run != null) {
                run.run();
            }
        });
        findView(R.id.icon_more).setOnClickListener((View v) ->
                onToggleClick(v));
        detailButton.setText("问题详情");
        // The adapter uses the application context, not the activity.
        messageAdapter = new TeacherImMessageAdapter(mActivity.getApplicationContext(), LoginSettings.getUserId(), callback);
        initRecyclerView();
        topIcon.setImageResource(R.drawable.top_back_button_daily);
        SimpleCommonUtils.initEmoticonsEditText(keyboard.getEtChat());
        keyboard.setAdapter(SimpleCommonUtils.getCommonAdapter(mActivity, emoticonClickListener));
        keyboard.addOnFuncKeyBoardListener(this);
        appsGrid = new SimpleAppsGridView(mActivity, clickListener);
        // The apps grid becomes the only view in the function panel.
        keyboard.removeFuncView();
        keyboard.addFuncView(appsGrid);
        scrollToBottom();
        updatePriceText();
        updateTipsByStatus(group);
        wordFilter = new SensitiveWordFilter();
        updateHeaderInfo();
        topIcon = findView(R.id.top_icon);
        topIcon.setVisibility(View.VISIBLE);
        // Guide sessions get a disabled chat layout.
        keyboard.enableChatLayout(!guideGroup);
    }

    /**
     * The new group goes only to the adapter; updatePriceText still reads the field group, which
     * this method leaves unchanged.
     */
    public void updateGroup(AoGroup group) {
        detailButton.setText("问题详情");
        messageAdapter.setGroup(group);
        updatePriceText();
    }

    public void setMeetExpected(boolean isExpected) {
        this.meetExpected = isExpected;
    }

    public void updateVipState(VipUser vipUser) {
        // VIP holds only while the expiry time is later than Clock.serverTimeMillis(). A null user
        // counts as not VIP.
        messageAdapter.setVip(vipUser != null && (vipUser.getExpireTime() > Clock.serverTimeMillis()));
        // Full refresh, because the VIP flag can change how existing rows are drawn.
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Stops the grab countdown and freezes the action button on the given text, disabled.
     */
    public void showActionText(String finished) {
        if (waiveTimer != null) {
            waiveTimer.cancel();
        }
        keyboard.showActionButton();
        keyboard.getActionButton().setText(finished);
        keyboard.getActionButton().setEnabled(false);
    }

    /**
     * One dialog is reused and dismissed before being filled again. The negative result is posted
     * with the group id before showing. The dialog cannot be cancelled, and its button closes the
     * activity.
     */
    public void showAnswerFailed() {
        if (giveUpDialog == null) {
            giveUpDialog = new MaterialDialog(hostActivity);
        } else {
            giveUpDialog.dismiss();
        }
        giveUpDialog.setTitle("抢答失败");
        giveUpDialog.setMessage("手慢了～～问题已经被其他老师抢走了，下次再接再厉吧！");
        giveUpDialog.setCancelable(false);
        giveUpDialog.setCanceledOnTouchOutside(false);
        giveUpDialog.setPositiveButton("知道了", this::onGiveUpFinish);
        EventCenter.getInstance().post(new Event("event_answer_result", Boolean.FALSE, group.getGroupId()));
        giveUpDialog.show();
    }

    public void showSubmitFailed(AoGroup group) {
        ((TeacherChatActivity) hostActivity).lastAskTime = 0;
        // The activity's lastAskTime is reset even when no dialog can be shown.
        if (((TeacherChatActivity) hostActivity).isDestroyed() || hostActivity.isFinishing()) {
            return;
        }
        MaterialDialog submitDialog = new MaterialDialog(hostActivity);
        submitDialog.setTitle("提交答案失败");
        // Method "1" asks for a picture, method "3" for a video or a call of at least five
        // minutes, and every other method for both a picture and a video.
        if ("1".equals(group.getMethod())) {
            submitDialog.setMessage("未满足讲解要求，须拍摄答题图片才能提交");
        } else if (TextUtils.equals(group.getMethod(), "3")){
            submitDialog.setMessage("未满足讲解要求，须录制答题视频或视频通话不少于5分钟才能提交");
        } else {
            submitDialog.setMessage("未满足讲解要求，须拍摄答题图片和录制答题视频才能提交");
        }
        submitDialog.setCancelable(false);
        submitDialog.setCanceledOnTouchOutside(false);
        submitDialog.setPositiveButton("知道了", view -> {
            submitDialog.dismiss();
        });
        submitDialog.show();
    }

    /**
     * The dialog is built once. Later calls only show it again and keep the confirm action from
     * the first call, because its listener captured that runnable.
     */
    public void showRulesDialog(Runnable confirm) {
        if (tipsDialog != null) {
            if (!tipsDialog.isShowing()) {
                tipsDialog.show();
            }
            return;
        }
        tipsDialog = new Dialog(getContext(), R.style.dialog_transparent_actionbar_translucent_status);
        View dialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_video_tips_layout, null);
        dialog.findViewById(R.id.iv_close).setOnClickListener(this::onDialogCancel);
        CheckBox remind = dialog.findViewById(R.id.cb_never_remind);
        // Every toggle writes the never-remind preference immediately, before confirm.
        remind.setOnCheckedChangeListener((buttonView, isChecked) -> {
            UserAuthPrefs.setTakeVideoTipsReminder(isChecked);
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            onRulesConfirm(confirm, v);
        });
        tipsDialog.setContentView(dialog);
        if (tipsDialog.getWindow() != null) {
            // Width is the screen width minus 40 dp.
            tipsDialog.getWindow().setLayout(DensityUtils.getScreenWidth() - DensityUtils.dp2px(40),ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        tipsDialog.setCancelable(false);
        tipsDialog.setCanceledOnTouchOutside(false);
        tipsDialog.show();
    }

    /**
     * Created on first use and reused afterwards.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new VoiceInputDialog(getContext());
        }
        loadingDialog.show();
    }

    /**
     * A single instance, so every postDelayed schedules the same runnable that asks the activity
     * for its guide tips.
     */
    private Runnable scrollRunnable = this::flushTipsPanel;

    private void flushTipsPanel() {
        ((TeacherChatActivity) hostActivity).showGuideTips();
    }

    /**
     * The id is read with getStringArray and replaces the tips. Guide tips are posted after 500 ms
     * only for guide groups in statuses from 开始答题 to 提交答案; otherwise divider5 is hidden.
     */
    public void showTipsArray(int layoutId) {
        keyboard.showTips(true, tipsClickListener);
        tipsList.clear();
        tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(layoutId)));
        addVideoTips();
        keyboard.setTipsAdapterInfo(tipsList);
        if (!guideGroup || group.getStatus() < TeacherStatus.开始答题.getStatus() || group.getStatus() > TeacherStatus.提交答案.getStatus()) {
            findView(R.id.divider5).setVisibility(View.GONE);
            return;
        }
        App.getInstance().getHandler().postDelayed(scrollRunnable, 500);
    }

    /**
     * Replaces the group and shows the back icon.
     */
    public void showBackIcon(AoGroup group) {
        this.group = group;
        topIcon.setVisibility(View.VISIBLE);
    }

    public void refreshTips() {
        keyboard.showTips(true, tipsClickListener);
        // For method "3" with a call duration above 300, the reply tips are appended to the
        // current list without clearing it, so each call adds them again.
        if (TextUtils.equals(group.getMethod(), "3") && group.getCallDuration() > 300) {
            tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(R.array.teacher_tips_reply)));
        } else if (group.getStatus() == TeacherStatus.沟通中.getStatus()) {
            tipsList.clear();
            // Correction sessions: remarksFlag 1 gives the unaudited-ask tips. Otherwise, the
            // unobtained tips are shown while the adapter reports an unobtained correction, and
            // the unaudit tips when it does not.
            if (TextUtils.equals(group.getMethod(), "4")) {//作业助批
                if (group.getRemarksFlag() == 1) {
                    tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(R.array.teacher_tips_correct_unaudited_ask)));
                } else {
                    if (messageAdapter != null && messageAdapter.hasUnobtainedCorrection()) {
                        tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(R.array.teacher_tips_correct_unobtained)));
                    } else {
                        tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(R.array.teacher_tips_correct_unaudit)));
                    }
                }

            } else {
                // Starts from one_to_one_tip_third. A picture replaces these with the reply tips
                // for method "1" or one_to_one_tip_another otherwise, and a video replaces
                // whatever was chosen with the reply tips.
                tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(R.array.one_to_one_tip_third)));
                if (group.getPicFlag() != null && "1".equals(group.getPicFlag())) {
                    tipsList.clear();
                    if("1".equals(group.getMethod())){
                        tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(R.array.teacher_tips_reply)));
                    } else{
                        tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(R.array.one_to_one_tip_another)));
                    }

                }
                if (group.getVedioFlag() == 1) {
                    tipsList.clear();
                    tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(R.array.teacher_tips_reply)));
                }
            }
        } else if (group.getStatus() == TeacherStatus.提交答案.getStatus()) {
            // Submission stamps lastMessageTime with the local clock, not the server-corrected
            // one.
            lastMessageTime = System.currentTimeMillis();
            tipsList.clear();
            if (TextUtils.equals(group.getMethod(), "4")) {
                tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(R.array.teacher_tips_correct_commit_answer)));
            } else {
                tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(R.array.teacher_tips_commit_answer)));
            }
        }
        // Statuses matched by no branch keep the previous list, plus the video entries.
        addVideoTips();
        keyboard.setTipsAdapterInfo(tipsList);
        if (!guideGroup || group.getStatus() < TeacherStatus.开始答题.getStatus() || group.getStatus() > TeacherStatus.提交答案.getStatus()) {
            tipsLayout.clearAnimation();
            tipsLayout.setVisibility(View.GONE);
            return;
        }
        App.getInstance().getHandler().postDelayed(scrollRunnable, 500);
    }

    /**
     * Method "3" only: "视频通话" goes first if missing. "提交答案" goes second when the session is not
     * yet submitted, the call duration is above 300, and it is missing. Index 1 is valid because
     * the first step guarantees one element.
     */
    private void addVideoTips() {
        if (TextUtils.equals(group.getMethod(), "3")){
            if (!tipsList.contains("视频通话")) {
                tipsList.add(0, "视频通话");
            }
            if (group.getStatus() != TeacherStatus.提交答案.getStatus() && group.getCallDuration() > 300
                    && !tipsList.contains("提交答案")) {
                tipsList.add(1, "提交答案");
            }
        }
    }

    /**
     * The more icon toggles the top info bar open or closed.
     */
    private void onToggleClick(View view) {
        if (topToBottomLayout.isCollapsed()) {
            topToBottomLayout.expand();
        } else {
            topToBottomLayout.collapse();
        }
    }

    /**
     * Shows the action button and installs the given click handler in place of any earlier one.
     */
    public void setActionQuotationAndClickListener(View.OnClickListener listener) {
        keyboard.showActionButton();
        keyboard.getActionButton().setOnClickListener(listener);
    }

    /**
     * Ignored until initView has created the adapter.
     */
    public void addMessage(AoMessage message) {
        if (messageAdapter != null) {
            messageAdapter.addData(message);
            scrollToBottom();
        }
    }

    /**
     * Any pending unsent record with this message id is deleted, the message is marked as a resend
     * and restamped with server time, and its row moves to the end. It is sent again even when it
     * is not in the list.
     */
    public void resendMessage(AoMessage item){
        GreenDaoManager.getInstance().getDaoSession().getUnSendMessageInfoDao().queryBuilder()
                .where(UnSendMessageInfoDao.Properties.MessageId.eq(item.getId())).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        item.setAgainSend(true);
        item.setCreateTime(Clock.serverTimeMillis());
        int index = messageAdapter.getDataList().indexOf(item);
        if (index != -1) {
            messageAdapter.getDataList().remove(item);
            messageAdapter.notifyItemRemoved(index);
            messageAdapter.getDataList().add(item);
            messageAdapter.notifyItemInserted(messageAdapter.getDataList().size() - 1);
        }
        IMProvider.getInstance().getSender().send(item,false);
    }

    /**
     * Builds a local progress notice at progress 0 that carries the marker. It is shown, persisted
     * through the activity's messageDao, and scrolled to once the list has handled the insert.
     */
    public void addProgressNotice(String message) {
        AoMessage m = new AoMessage();
        m.setType(ImContentType.Notice);
        m.setVflag(true);
        m.setMessage(message);
        m.setProgress(0);
        m.setProssShow(true);
        m.setSender(LoginSettings.getUserId());
        m.setId(StringUtil.get36UUID());
        m.setGroupId(group.getGroupId());
        m.setRecevier(group.getRecevier());
        m.setCreateTime(Clock.serverTimeMillis());
        messageAdapter.addData(m);
        activity.messageDao.insert(m);
        messageList.post(this::scrollToBottom);
    }

    /**
     * Only the newest marked row is cleared and its progress set back to 0.
     */
    public void resetProgressMessage(){
        List<AoMessage> messageList = messageAdapter.getDataList();
        for (int i = messageList.size() - 1; i >= 0; i--) {
            AoMessage m = messageList.get(i);
            if (m.isProssShow()) {
                m.setProssShow(false);
                m.setProgress(0);
                messageAdapter.notifyItemChanged(i, "");
                break;
            }
        }
    }

    /**
     * A plain notice: no vflag, progress, receiver or creation time is set before it is shown and
     * persisted.
     */
    public void addNotice(String message) {
        AoMessage m = new AoMessage();
        m.setType(ImContentType.Notice);
        m.setMessage(message);
        m.setSender(LoginSettings.getUserId());
        m.setId(StringUtil.get36UUID());
        m.setGroupId(group.getGroupId());
        messageAdapter.addData(m);
        activity.messageDao.insert(m);
        messageList.post(this::scrollToBottom);
    }

    /**
     * Null-checked, unlike finishActivity.
     */
    public void closeActivity() {
        if (hostActivity != null) {
            ((TeacherChatActivity) hostActivity).finish();
        }
    }

    public void finishActivity() {
        hostActivity.finish();
    }

    /**
     * Opening any function panel keeps the newest message in view.
     */
    @Override
    public void OnFuncPop(int i) {
        scrollToBottom();
    }

    @Override
    public void OnFuncClose() {
        //no need
    }

    /**
     * Replaces the whole input text; ignored before initView.
     */
    public void setInputText(String temp) {
        if (keyboard != null) {
            keyboard.getEtChat().setText(temp);
            scrollToBottom();
        }
    }

    public void refreshAdapter() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    /**
     * Asks the activity to re-check answer support.
     */
    public void refreshActivity(){
        if (hostActivity != null) {
            ((TeacherChatActivity) hostActivity).checkAnswerSupport();
        }
    }

    /**
     * Null before initView has created the adapter.
     */
    public ArrayList<String> getSelectedImages() {
        if (messageAdapter != null) {
            return messageAdapter.getSelectedImages();
        } else {
            return null;
        }
    }

    /**
     * Null before initView has created the adapter.
     */
    public ArrayList<String> getPicUrls() {
        if (messageAdapter != null) {
            return messageAdapter.getPicUrls();
        }
        return null;
    }

    /**
     * A count of 0 hides the line. Otherwise the count is highlighted in black: 3 gives
     * "您为Ta解决了3个问题" with "3" marked. After that, the top bar opens if the 90-minute reminder is
     * due.
     */
    public void updateSolvedCount(int count) {
        if (count == 0) {
            solvedText.setVisibility(View.GONE);
        } else {
            String str = "您为Ta解决了" + count + "个问题";
            TextHighlightUtils.highlight(solvedText, str, Color.BLACK, count + "");
        }
        if (shouldShowBreakReminder()) {
            topToBottomLayout.expand();
        }
    }

    public AoGroup getGroup() {
        return group;
    }

    public GroupMessageCallback<AoMessage> getDataListener() {
        return dataListener;
    }

    /**
     * Same as disableInput.
     */
    public void lockInputForHint(int hint) {
        disableInput(hint);
    }

    /** The answer was submitted: the screen follows the session's new state. */
    public void refreshGroupState(AoGroup group) {
        // bindGroup re-evaluates the timers, keyboard mode and submit offer for the new status.
        bindGroup(group);
    }

    /** Whether the "+" panel offers the submit. */
    public void showSubmitButton(boolean show) {
        // Same call showChatBody makes, but without rewiring the keyboard listeners.
        appsGrid.setShowData(group, show);
    }

    public TeacherImMessageAdapter getMessageAdapter() {
        return messageAdapter;
    }

    public void showVideoTipsDialog(Runnable confirm) {
        // Shares one dialog with showRulesDialog, so the first confirm action stays in effect.
        showRulesDialog(confirm);
    }

    /** Opens the "+" panel. */
    public void showExtraPanel() {
        keyboard.showFuncView();
    }

    public void updateTips(int arrayRes) {
        // Same as showTipsArray.
        showTipsArray(arrayRes);
    }

    @Override
    public void hideLoading() {
        // Runs the base hide first, then closes this class's own loading dialog if it is showing.
        super.hideLoading();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
