/*
 * Runs the chat screen of a teacher ability test: a message list, an emoticon keyboard with an
 * apps panel, a 30-minute answer countdown, quick-reply tips, and dialogs for timeout, recording
 * rules and first-use guidance. The host activity calls initView once, which binds the views,
 * builds the message adapter and hands the group to updateGroup; later updateGroup calls drive the
 * keyboard, timer, tips and guide from the group's numeric status. Incoming IM events reach the
 * list through messageListener, which mostly filters by group id. updateHintState copies whether
 * an image and a video were sent into ChatStateManager, and the timeout dialog reads that to
 * choose between giving up and submitting. The fields group, messageAdapter and tipsList are
 * shared by all these paths, so initView must run before the other public methods.
 */
package com.zero.xbzx.module.chat.ability;

import com.zero.xbzx.R;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sj.emoji.EmojiBean;
import com.zero.xbzx.App;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.user.model.SubjectAbility;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.filter.SensitiveWordFilter;
import com.zero.xbzx.common.guideview.Guide;
import com.zero.xbzx.common.guideview.GuideBuilder;
import com.zero.xbzx.common.guideview.GuideComponent;
import com.zero.xbzx.common.mvp.view.BaseFragment2;
import com.zero.xbzx.common.prefs.SharedPrefs;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.module.VoiceInputDialog;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.chat.page.adapter.listener.AdapterCallback;
import com.zero.xbzx.module.chat.page.adapter.holder.ImMessageAdapter;
import com.zero.xbzx.module.chat.presenter.AbilityEvaluationActivity;
import com.zero.xbzx.module.teacher.answer.AbilityEvaluationDataBinder;
import com.zero.xbzx.module.answer.im.ChatStateManager;
import com.zero.xbzx.module.im.core.GroupMessageCallback;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.chat.message.ChatMessageSender;
import com.zero.xbzx.module.settings.UserAuthPrefs;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.chatview.SimpleCommonUtils;
import com.zero.xbzx.ui.chatview.TipsListAdapter;
import com.zero.xbzx.ui.chatview.XhsEmoticonsKeyBoard;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.data.EmoticonEntity;
import com.zero.xbzx.ui.chatview.keyboard.emoticon.FuncLayout;
import com.zero.xbzx.ui.chatview.keyboard.interfaces.EmoticonClickListener;
import com.zero.xbzx.ui.chatview.keyboard.view.SimpleAppsGridView;
import com.zero.xbzx.ui.chatview.voice.AudioRecordCompatButton;
import com.zero.xbzx.ui.dialog.MaterialDialog;
import com.zero.xbzx.widget.CommonDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AbilityChatFragment extends BaseFragment2 {
    public XhsEmoticonsKeyBoard keyBoard;
    public SmartRefreshLayout refreshLayout;
    /**
     * Quick-reply tips currently on the keyboard; the same list instance is refilled by updateTips
     * and showTipsFromArray, emptied by disableInput and showRetryButton, and passed to
     * keyBoard.setTipsAdapterInfo each time.
     */
    public List<String> tipsList = new ArrayList<>();

    private RecyclerView recyclerView;
    private TextView detailText;
    private ImageView actionIcon;
    private ImMessageAdapter messageAdapter;
    private SimpleAppsGridView appsGridView;
    public AoGroup group;
    /**
     * The answer timer; startAnswerCountDown cancels the previous one before creating a new one,
     * so at most one created here keeps ticking.
     */
    public CountDownTimer countDownTimer;
    private VoiceInputDialog loadingDialog;

    private Dialog guideDialog;

    /**
     * Last group status applied to the keyboard; it starts at 0, so the first updateGroup with a
     * non-zero status always resets the keyboard.
     */
    private int currentStatus;

    private AbilityEvaluationActivity activity;

    private AoMessageDao messageDao;

    /**
     * Read only in the timer's onFinish: when true, the countdown reaching zero updates the title
     * but shows no timeout dialog.
     */
    public boolean timeUp = false;

    private SensitiveWordFilter sensitiveWordFilter;

    private TipsListAdapter.OnFunctionItemClickListener tipsClickListener;

    private AbilityEvaluationDataBinder abilityController;

    public AbilityChatFragment() {
        SharedPrefs.get("guide_settings");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ability_evaluation_layout;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRecyclerView() {
        // Vertical and not reversed, so the last adapter index is the bottom row that
        // scrollToBottom targets.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivityContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(messageAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Starting a drag on the list collapses the keyboard and any open function panel.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    keyBoard.reset();
                }
            }
        });
    }

    /**
     * Fired when the input field changes size, e.g. when it grows to a second line; the list is
     * relaid and scrolled so the newest message stays visible above the taller input.
     */
    private void onEmoticonSizeChanged(int w, int h, int oldw, int oldh) {
        relayoutList();
    }

    /**
     * 发文字消息
     */
    private void sendTextMessage() {
        // The list is relaid before the empty check, so even an empty send scrolls to the bottom;
        // only the exact empty string stops here, so whitespace-only text goes on to the filter
        // and is sent.
        String text = keyBoard.getEtChat().getText().toString();
        relayoutList();
        if ("".equals(text)) {
            return;
        }
        // Text with a sensitive word is not sent and stays in the field so the user can edit it;
        // only a successful send clears the input.
        if (sensitiveWordFilter.containsSensitiveWord(text)) {
            ToastUtils.show(App.getInstance().getContext().getResources().getString(R.string.ability_sensitive_word));
        } else {
            ChatMessageSender.sendText(text, group, true);
            keyBoard.getEtChat().setText("");
            // Each text sent while the status is 4 also asks the controller to change the group
            // state for this group's answer id.
            if (group.getStatus() == 4) {
                abilityController.changeGroupState(group.getAnswerId(), this);
            }
        }
    }

    /**
     * The delete key removes the last emoticon or character; big-image clicks are ignored;
     * otherwise the text comes from EmojiBean.emoji or EmoticonEntity content, and null or empty
     * content is dropped.
     */
    private EmoticonClickListener emoticonListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                SimpleCommonUtils.delClick(keyBoard.getEtChat());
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
                    // The emoticon goes in at the selection start, so with text selected it lands
                    // before the selection and replaces nothing.
                    int index = keyBoard.getEtChat().getSelectionStart();
                    Editable editable = keyBoard.getEtChat().getText();
                    editable.insert(index, content);
                }
            }
        }
    };

    private void onSendClick(View view) {
        ThreadUtils.run(this::sendTextMessage);
    }

    /**
     * Finished voice recordings are sent to the current group as voice messages with their
     * recorded duration.
     */
    private AudioRecordCompatButton.AudioFinishRecorderCallBack recordCallback = this::onRecordFinished;

    private void onVoiceSwitchClick(View view) {
        // Only the voice/text toggle button reacts; the finish callback is attached again after
        // each switch, so the voice button always reports to recordCallback.
        if (view.getId() == R.id.btn_voice_or_text) {
            keyBoard.setVideoText();
            keyBoard.getBtnVoice().setFinishRecorderCallBack(recordCallback);
        }
    }

    private void onVoiceToggleClick(View view) {
        ThreadUtils.run(() -> onVoiceSwitchClick(view));
    }

    private void onRefresh(AbilityEvaluationDataBinder presenter, RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the group's chat records; setMessages stops the refresh
        // indicator when it is called with fromLoadMore true.
        presenter.loadChatRecords(group, true);
    }

    private void onActionButtonClick(AbilityEvaluationDataBinder presenter, AoGroup aoGroup, AbilityEvaluationActivity activity, View view) {
        // The group passed here is the one captured by initView's lambda, not the group field
        // later replaced by updateGroup or setGroup.
        presenter.resumeTest(aoGroup, this, activity);
    }

    private void onRecordFinished(float time, String filePath) {
        ChatMessageSender.sendVoice(filePath, group, time, true);
    }

    private void onRecordRulesConfirm(Runnable runnable, View v) {
        // The confirm button runs the callback before closing; the dialog is only dismissed, not
        // cleared, so showRecordRulesDialog can show it again.
        if (runnable != null) {
            runnable.run();
        }
        guideDialog.dismiss();
    }

    private void dismissRulesDialog(View v) {
        guideDialog.dismiss();
    }

    public void refreshKeyboardState(boolean jumpStatusCheck) {
        // The apps grid is rebuilt for the current status; the send and toggle click listeners
        // replace earlier ones, so repeated calls do not stack handlers.
        appsGridView.setShowData(group.getStatus(), true, jumpStatusCheck, false);
        keyBoard.getEtChat().setOnSizeChangedListener(this::onEmoticonSizeChanged);
        keyBoard.getBtnSend().setOnClickListener(this::onSendClick);
        keyBoard.getVoiceOrText().setOnClickListener(this::onVoiceToggleClick);
    }

    /**
     * Example: status goes from 3 to 5, so the keyboard is reset and refreshed with true,
     * refreshed again with true, and the countdown restarts; since 5 is at least 4, the chat view
     * and tips are shown. With status 2 the timer is cancelled and, until the guide flag is set,
     * the guide is scheduled.
     */
    public void updateGroup(AoGroup aoGroup) {
        group = aoGroup;
        messageAdapter.setGroupStatus(group.getStatus());
        messageAdapter.setGroup(group);
        // The reset and the hiding of the waive control happen only on a real status change, so
        // repeated updates with the same status keep what the user has open.
        if (currentStatus != group.getStatus()) {
            currentStatus = group.getStatus();
            keyBoard.reset();
            keyBoard.getTeacherWaiveAnswer().setVisibility(View.GONE);
            refreshKeyboardState(true);
        }
        if (group.getStatus() == 4 || group.getStatus() == 5 || group.getStatus() == 6) {
            if (group.getStatus() == 5) {
                refreshKeyboardState(true);
            } else {
                refreshKeyboardState(false);
            }
            // The countdown is restarted on every update in statuses 4 to 6; startAnswerCountDown
            // cancels the old timer first, so repeated calls do not run two timers.
            startAnswerCountDown(group.getCreateTime());
        } else if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (group.getStatus() >= 4) {
            keyBoard.showChatView();
            updateTips();
        }
        // The guide appears only while its preference flag is unset; the guide's onDismiss sets
        // that flag, so it shows once.
        if (group.getStatus() <= 4 && !UserAuthPrefs.isTeacherAnswerTestGuide()) {
            showGuideDelayed(detailText);
        }
    }

    public void initView(final AbilityEvaluationActivity activity,
                         AbilityEvaluationDataBinder presenter,
                         AoGroup aoGroup,
                         AppsAdapter.OnFunctionItemClickListener onFunctionItemClickListener,
                         AdapterCallback messageAdapterCallback,
                         boolean isQuestionerSender,
                         AbilityEvaluationDataBinder presenter1,
                         TipsListAdapter.OnFunctionItemClickListener tipsItemListener) {
        // The controller passed as presenter1 serves refresh, sending and dialogs; the one passed
        // as presenter is used only by the action button.
        abilityController = presenter1;
        this.activity = activity;
        tipsClickListener = tipsItemListener;
        group = aoGroup;
        keyBoard = (XhsEmoticonsKeyBoard) findView(R.id.ek_bar);
        recyclerView = (RecyclerView) findView(R.id.rv_chat);
        detailText = (TextView) findView(R.id.tv_title);
        actionIcon = (ImageView) findView(R.id.iv_right);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> onRefresh(presenter1, layout));
        actionIcon.setVisibility(View.VISIBLE);
        actionIcon.setImageResource(R.drawable.ability_ic_detail);
        detailText.setText("问题详情");

        // The DAO and adapter must exist before updateGroup runs below, since updateGroup and the
        // send paths use them.
        messageDao = GreenDaoManager.getInstance().getDaoSession().getAoMessageDao();
        messageAdapter = new ImMessageAdapter(activity, LoginSettings.getUsername(), messageAdapterCallback);
        initRecyclerView();

        SimpleCommonUtils.initEmoticonsEditText(keyBoard.getEtChat());
        keyBoard.addOnFuncKeyBoardListener(new FuncLayout.OnFuncKeyBoardListener() {
            @Override
            public void OnFuncPop(int height) {
                relayoutList();
            }

            @Override
            public void OnFuncClose() {

            }
        });
        keyBoard.setAdapter(SimpleCommonUtils.getCommonAdapter(activity, emoticonListener));
        appsGridView = new SimpleAppsGridView(activity, onFunctionItemClickListener);
        // Existing function views are removed so the function panel holds only the apps grid added
        // below.
        keyBoard.removeFuncView();
        keyBoard.getTeacherWaiveAnswer().setVisibility(View.GONE);
        ((LinearLayout.LayoutParams) keyBoard.getActionButton().getLayoutParams()).setMargins(20, 10, 20, 10);
        keyBoard.addFuncView(appsGridView);
        // Applies the group's status now that keyboard, adapter and apps grid are bound; the
        // sensitive-word filter is created after this, so text sending works only once initView
        // has finished.
        updateGroup(aoGroup);

        sensitiveWordFilter = new SensitiveWordFilter();

        keyBoard.getActionButton()
                .setOnClickListener(v -> onActionButtonClick(presenter, aoGroup, activity, v));
    }

    /**
     * 添加一条本地文本消息
     */
    public void sendLocalTextMessage(String text) {
        AoMessage aoMessage = new AoMessage();
        aoMessage.setMessage(text);
        aoMessage.setIsVisible(2);
        aoMessage.setOrderNum(1);
        aoMessage.setCreateTime(System.currentTimeMillis());
        aoMessage.setGroupId(group.getGroupId());
        aoMessage.setIsNewMessage(true);
        aoMessage.setType(ImContentType.Text);
        aoMessage.setVflag(true);
        aoMessage.setProssShow(false);
        aoMessage.setProgress(0);
        aoMessage.setSender("10000000000");
        aoMessage.setRecevier(group.getUsername());
        IMProvider.getInstance().saveMessage(aoMessage);
        EventBus.getInstance().post(new Event("receive_chat_message", aoMessage));
        messageDao.insertOrReplace(aoMessage);
    }

    private void startAnswerCountDown(long createTime) {
        // A zero create time leaves any running timer and the title unchanged, because it returns
        // before the cancel below.
        if (createTime == 0) {
            return;
        }
        // The deadline is 30 minutes after creation; e.g. a group created 25 minutes ago gives
        // diff of about 5 minutes of one-second ticks.
        long startTime = createTime + TimeUnit.MINUTES.toMillis(30L);
        long diff = startTime - System.currentTimeMillis();
        if (countDownTimer != null)
            countDownTimer.cancel();
        // Past the deadline no timer is started; the type-3 timeout dialog appears only while the
        // status is at most that of TeacherStatus.沟通中.
        if (diff <= 0) {
            // 超时
            detailText.setText("问题详情");
            if (group.getStatus() <= TeacherStatus.沟通中.getStatus()) {
                showTimeoutDialog(R.string.ability_submit_title, R.string.ability_timeout_content, R.string.ability_timeout_refuse, R.string.ability_timeout_agree, 3);
            }
            return;
        }
        countDownTimer = new CountDownTimer(diff, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onFinish() {
                detailText.setText("问题详情");
                if (!timeUp) {
                    showTimeoutDialog(R.string.ability_submit_title, R.string.ability_timeout_content, R.string.ability_timeout_refuse, R.string.ability_timeout_agree, 3);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 125000 ms gives minute 2 and second 5, shown as 2分5秒; 120000 ms drops
                // the zero seconds and shows 2分; under 1000 ms both parts are empty.
                long minute = millisUntilFinished / TimeUnit.MINUTES.toMillis(1);
                long second = (millisUntilFinished - TimeUnit.MINUTES.toMillis(minute)) / TimeUnit.SECONDS.toMillis(1);
                String timeText = (minute != 0 ? minute + "分" : "") + (second != 0 ? second + "秒" : "");
                detailText.setText("答题计时:" + timeText);
            }
        };
        countDownTimer.start();
    }

    private void relayoutList() {
        // The scroll is posted so it runs after the layout pass that includes newly added items.
        recyclerView.requestLayout();
        recyclerView.post(this::scrollToBottom);
    }

    private void scrollToBottom() {
        // Targets the last item of the adapter's list, which the vertical manager places at the
        // bottom.
        int pos = messageAdapter.getDataList().size() - 1;
        recyclerView.scrollToPosition(pos);
    }

    /**
     * A notice is added to this list and the local DAO only; unlike sendLocalTextMessage it goes
     * through neither IMProvider nor the event bus.
     */
    private void addNoticeMessage(String message) {
        AoMessage notice = new AoMessage();
        notice.setGroupId(group.getGroupId());
        notice.setType(ImContentType.Notice);
        notice.setMessage(message);
        notice.setSender(LoginSettings.getUsername());
        notice.setCreateTime(System.currentTimeMillis() + 1550);
        messageAdapter.addData(notice);
        messageDao.insertOrReplace(notice);
        relayoutList();
    }

    /**
     * These flags choose which tip array updateTips shows; null and other content types change
     * nothing.
     */
    public void markMediaSent(ImContentType contentType) {
        if (contentType != null) {
            if (contentType == ImContentType.Image) {
                group.setPicFlag("1");
            } else if (contentType == ImContentType.Video) {
                group.setVedioFlag(1);
            }
        }
    }

    /**
     * Reverses disableInput's input locks; the voice button and tips it hid are not restored here.
     */
    public void enableInput() {
        actionIcon.setVisibility(View.VISIBLE);
        keyBoard.getEtChat().setHint("");
        keyBoard.getEtChat().setFocusable(true);
        keyBoard.getEtChat().setEnabled(true);
        keyBoard.getEtChatBg().setBackgroundResource(R.drawable.ability_input_bg);
        keyBoard.getVoiceOrText().setClickable(true);
        keyBoard.getVoiceOrText().setEnabled(true);
        keyBoard.setClickTrue();
    }

    /**
     * Hides the voice button and shows the text field so the hint resource is visible, then locks
     * input and empties the tips so no quick reply can be sent.
     */
    public void disableInput(int hint) {
        actionIcon.setVisibility(View.GONE);
        keyBoard.getBtnVoice().setVisibility(View.GONE);
        keyBoard.getEtChat().setVisibility(View.VISIBLE);
        keyBoard.getEtChatBg().setVisibility(View.VISIBLE);
        keyBoard.getEtChat().setHint(hint);
        keyBoard.getEtChat().setFocusable(false);
        keyBoard.getEtChat().setEnabled(false);
        keyBoard.getEtChatBg().setBackgroundResource(R.color.chat_edit_bg);
        keyBoard.getVoiceOrText().setClickable(false);
        keyBoard.getVoiceOrText().setEnabled(false);
        keyBoard.setClickFalse();

        tipsList.clear();
        keyBoard.showTips(false, null);
        keyBoard.setTipsAdapterInfo(null);
    }

    /**
     * With a null adapter nothing happens, including finishing the refresh indicator. A load-more
     * result leaves the scroll position alone; a fresh load scrolls to the bottom and re-reads the
     * image and video state.
     */
    public void setMessages(List<AoMessage> list, boolean fromLoadMore) {
        if (messageAdapter != null) {
            messageAdapter.setGroupStatus(group.getStatus());
            messageAdapter.setDataList(list);
            // Status 6 appends an ability-test result message, which also moves the group status
            // to TeacherStatus.提交答案.
            if (group.getStatus() == 6) {
                updateAbilityMessage(true, null, fromLoadMore);
            }
            if (fromLoadMore) {
                refreshLayout.finishRefresh(0);
            } else {
                relayoutList();
                updateHintState();
            }
        }
    }

    public void setGroup(AoGroup group) {
        this.group = group;
    }

    public void addMessage(AoMessage message) {
        if (messageAdapter != null) {
            messageAdapter.addData(message);
            relayoutList();
        }
    }

    /**
     * The countdown stops for good here, and the action button turns into a full-width retry
     * button with its margins cleared; tips are emptied.
     */
    public void showRetryButton() {
        cancelCountDown();
        actionIcon.setVisibility(View.GONE);
        keyBoard.showActionButton();
        keyBoard.getActionButton().setText("重新测试");
        keyBoard.getActionButton().setTextColor(activity.getResources().getColor(R.color.study_text_blue));
        keyBoard.getActionButton().setBackgroundColor(Color.parseColor("#FFFFFF"));
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.setMargins(0, 0, 0, 0);
        keyBoard.getActionButton().setLayoutParams(btnParams);

        tipsList.clear();
        keyBoard.showTips(false, null);
        keyBoard.setTipsAdapterInfo(null);
    }

    public void updateAbilityResult(boolean testResult, SubjectAbility subjectAbility) {
        updateAbilityMessage(testResult, subjectAbility, false);
    }

    public void updateHintState() {
        // ChatStateManager keeps these flags for the timeout dialog; they are recomputed from the
        // adapter's current list each time, so a removed message can turn a flag back to false.
        if (hasSentImage()) {
            ChatStateManager.setImageSent(true);
        } else {
            ChatStateManager.setImageSent(false);
        }
        if (hasSentVideo()) {
            ChatStateManager.setVideoSent(true);
        } else {
            ChatStateManager.setVideoSent(false);
        }
        refreshKeyboardState(false);
    }

    /**
     * 添加一条能力测试消息
     */
    public void updateAbilityMessage(boolean testResult, SubjectAbility subjectAbility, boolean fromLoadMore) {
        group.setStatus(TeacherStatus.提交答案.getStatus());
        // A passing result with result code 3 and no remark adds no message.
        if (testResult && group.getResult() == 3 && (group.getRemark() == null || TextUtils.isEmpty(group.getRemark())))
            return;

        AoMessage message = new AoMessage();
        message.setGroupId(group.getGroupId());
        message.setType(ImContentType.AbilityTest);
        message.setFlag(group.getResult());
        message.setMessage(group.getRemark());
        message.setCreateTime(System.currentTimeMillis());
        // True appends a new result card from the group's result and remark; false edits the
        // existing card from subjectAbility, and the message built above is not used.
        if (testResult) {
            messageAdapter.addData(message);
        } else {
            if (subjectAbility != null && messageAdapter != null) {
                List<AoMessage> messageList = messageAdapter.getDataList();
                if (messageList.size() > 0) {
                    // Scans from the end so only the most recent ability-test card is updated,
                    // with its flag and text taken from subjectAbility.
                    for (int i = messageList.size() - 1; i >= 0; i--) {
                        AoMessage m = messageList.get(i);
                        if (ImContentType.AbilityTest == m.getType()) {
                            messageAdapter.getData(i).setFlag(subjectAbility.getStatus());
                            messageAdapter.getData(i).setMessage(subjectAbility.getDescription());
                            messageAdapter.notifyItemChanged(i, "");
                            break;
                        }
                    }
                }
            }
        }
        if (!fromLoadMore) {
            relayoutList();

        }
    }

    /**
     * The button on tv_cancel shows agreeText and runs the positive action; tv_continue_ask shows
     * refuseText and runs the negative one. The dialog cannot be dismissed by back or outside
     * touch, and it is shown only while the activity is alive.
     */
    public void showTimeoutDialog(int title, int content, int refuseText, int agreeText, int type) {
        final Dialog dialog = new CommonDialog(activity, R.style.ChatCommonDialog);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_cancel_askquestions, null, false);
        v.findViewById(R.id.tv_title_refund).setVisibility(View.GONE);
        final TextView titleView = v.findViewById(R.id.tv_tip);
        final TextView contentView = v.findViewById(R.id.tv_content_refund);
        final TextView refuseView = v.findViewById(R.id.tv_continue_ask);
        final TextView agreeView = v.findViewById(R.id.tv_cancel);

        contentView.setVisibility(View.VISIBLE);
        contentView.setText(content);

        titleView.setText(title);
        refuseView.setText(refuseText);
        agreeView.setText(agreeText);

        v.findViewById(R.id.tv_cancel).setOnClickListener(view -> onTimeoutDialogPositive(type, dialog, view));
        v.findViewById(R.id.tv_continue_ask).setOnClickListener(view -> onTimeoutDialogNegative(type, dialog, view));
        dialog.setContentView(v);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!activity.isActivityFinishing() &&
                !activity.isDestroyed()) {
            dialog.show();
        }
    }

    private void onTimeoutDialogNegative(int type, Dialog dialog, View view) {
        // Only type 3 makes the refuse button give up; every other type just closes.
        if (type == 3) {
            abilityController.giveUpQuestion(group, activity, this);
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }

    private void onTimeoutDialogPositive(int type, Dialog dialog, View view) {
        if (type == 1) {
            abilityController.giveUpQuestion(group, activity, this);
        } else if (type == 2) {
            abilityController.submitAnswer(this, group);
        } else {
            // Type 3, and any type other than 1 or 2, submits only when both an image and a video
            // are recorded as sent; e.g. image sent but no video leads to the notice and giving
            // up.
            if (!ChatStateManager.isImageSent() || !ChatStateManager.isVideoSent()) {
                // 进行放弃解答的动作
                addNoticeMessage("由于您没有发送图片或视频，已自动为您放弃解答");
                abilityController.giveUpQuestion(group, activity, this);
            } else {
                abilityController.submitAnswer(this, group);
            }
        }
        dialog.dismiss();
    }

    public void showRecordRulesDialog(Runnable callback) {
        // After the first call the dialog is reused, so the callback passed to later calls is
        // ignored and the first callback runs on confirm.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (guideDialog != null) {
            if (!guideDialog.isShowing()) {
                guideDialog.show();
            }
            return;
        }
        guideDialog = new Dialog(getActivityContext(), R.style.ChatRulesDialog);
        View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.dialog_take_video_tips, null);
        view.findViewById(R.id.tv_close).setOnClickListener(this::dismissRulesDialog);
        CheckBox checkBox = view.findViewById(R.id.cb_show_state);
        TextView contentView = view.findViewById(R.id.tv_title_remark);
        contentView.setText("按照以下规范录制答题视频，测试通过率更高哦！");
        // Each toggle of the checkbox writes the reminder preference at once, before the dialog
        // closes.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> UserAuthPrefs.setTakeVideoTipsReminder(isChecked));
        view.findViewById(R.id.tv_start_record).setOnClickListener(v -> onRecordRulesConfirm(callback, v));
        guideDialog.setContentView(view);
        if (guideDialog.getWindow() != null) {
            // The width is the screen width less 40 dp, i.e. a 20 dp inset each side.
            guideDialog.getWindow().setLayout(DensityUtils.getScreenWidth() - DensityUtils.dp2px(40), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        guideDialog.setCancelable(false);
        guideDialog.setCanceledOnTouchOutside(false);
        guideDialog.show();
    }

    public void setInputText(String text) {
        if (keyBoard != null) {
            keyBoard.getEtChat().setText(text);
        }
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void showLoading() {
        // Created lazily and reused; it is shown only while the activity is alive.
        if (loadingDialog == null) {
            loadingDialog = new VoiceInputDialog(activity);
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            loadingDialog.show();
        }
    }

    public ArrayList<String> getImagePaths() {
        // Returns null, not an empty list, before initView has built the adapter.
        if (messageAdapter != null) {
            return messageAdapter.getImagePaths();
        }
        return null;
    }

    public void showTipsFromArray(int textId) {
        // Replaces any status-based tips with the given string array resource until the next
        // updateTips.
        keyBoard.showTips(true, tipsClickListener);
        tipsList.clear();
        tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(textId)));
        keyBoard.setTipsAdapterInfo(tipsList);
    }

    public GroupMessageCallback<AoMessage> getMessageListener() {
        return messageListener;
    }

    /**
     * Events from the IM layer for the open chat; every callback except onMessagesLoaded checks
     * the message's group id against the current group.
     */
    private GroupMessageCallback<AoMessage> messageListener = new GroupMessageCallback<AoMessage>() {
        @Override
        public void onReset() {
        }

        @Override
        public void onMessagesLoaded(List<AoMessage> data) {
            setMessages(data, false);
        }

        @Override
        public void onMessagesAdded(List<AoMessage> data) {
            if (messageAdapter != null) {
                if (data != null && !data.isEmpty()) {
                    List<AoMessage> messageList = new ArrayList<>();
                    for (AoMessage message : data) {
                        if (TextUtils.equals(group.getGroupId(), message.getGroupId())) {
                            messageList.add(message);
                        }
                    }
                    // Only messages of the current group are kept from the batch; an empty or null
                    // batch still scrolls the list.
                    messageAdapter.addDataList(messageList);
                }
            }
            relayoutList();
        }

        @Override
        public void onMessageReceived(AoMessage message) {
            if (messageAdapter != null) {
                if (TextUtils.equals(group.getGroupId(), message.getGroupId())) {
                    messageAdapter.addData(message);
                }
                // The review-failed check runs even for messages of other groups, so such a
                // message can switch this screen to the retry button.
                if (!TextUtils.isEmpty(message.getMessage()) && message.getMessage().contains("未能通过审核")) {
                    showRetryButton();
                }
            }
            relayoutList();
            updateHintState();
        }

        @Override
        public void onMessageUpdated(AoMessage message) {
            if (messageAdapter != null) {
                if (message != null && TextUtils.equals(group.getGroupId(), message.getGroupId())) {
                    // The first image or video seen in an update sets the matching flag and
                    // refreshes the tips.
                    if (message.getType() == ImContentType.Image && !TextUtils.equals("1", group.getPicFlag())) {
                        group.setPicFlag("1");
                        updateTips();
                    } else if (message.getType() == ImContentType.Video && group.getVedioFlag() != 1) {
                        group.setVedioFlag(1);
                        updateTips();
                    }
                    int pos = -1;
                    // The matching item is searched from the end by id; an update for a message
                    // not in the list is dropped rather than added.
                    for (int i = messageAdapter.getItemCount() - 1; i >= 0; i--) {
                        AoMessage item = messageAdapter.getData(i);
                        if (TextUtils.equals(message.getId(), item.getId())) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos != -1) {
                        messageAdapter.getDataList().set(pos, message);
                        messageAdapter.notifyItemChanged(pos, "");
                        updateHintState();
                    }
                }
            }
        }

        @Override
        public void onMessageRemoved(AoMessage message) {
            if (messageAdapter != null && TextUtils.equals(group.getGroupId(), message.getGroupId())) {
                // Removal relies on AoMessage equality and then redraws the whole list.
                messageAdapter.getDataList().remove(message);
                messageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMessagesSynced(List<AoMessage> messages) {

        }
    };

    public void updateTips() {
        keyBoard.showTips(true, tipsClickListener);

        // For TeacherStatus.沟通中 a later check overrides an earlier one: base tips, then the image
        // tips if the picture flag is "1", then the video tips if the video flag is 1.
        if (group.getStatus() == TeacherStatus.沟通中.getStatus()) {
            tipsList.clear();
            tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(2130903057)));

            if (group.getPicFlag() != null && "1".equals(group.getPicFlag())) {
                tipsList.clear();
                tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(2130903069)));
            }

            if (group.getVedioFlag() == 1) {
                tipsList.clear();
                tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(2130903059)));
            }
        } else if (group.getStatus() == TeacherStatus.提交答案.getStatus()) {
            tipsList.clear();
            tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(2130903061)));
        } else if (group.getStatus() == TeacherStatus.开始答题.getStatus()) {
            tipsList.clear();
            tipsList.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(2130903071)));
        }
        // Statuses matching no branch keep the previous tipsList contents, though the tips area is
        // still shown.
        keyBoard.setTipsAdapterInfo(tipsList);
    }

    public boolean hasSentImage() {
        // False until the adapter exists, so the hint state reads as nothing sent.
        if (messageAdapter != null) {
            return messageAdapter.hasImage();
        }
        return false;
    }

    public boolean hasSentVideo() {
        if (messageAdapter != null) {
            return messageAdapter.hasVideo();
        }
        return false;
    }


    public ArrayList<String> getVideoPaths() {
        if (messageAdapter != null) {
            return messageAdapter.getVideoPaths();
        }
        return null;
    }


    private void showGuideDelayed(View anchorView) {
        // Waits 300 ms on the app's handler before building the guide.
        App.getInstance().getHandler().postDelayed(
                () -> showGuide(anchorView),
                300
        );
    }

    private void showGuide(View anchorView) {
        GuideBuilder.GuideListener listener = new GuideBuilder.GuideListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Closing the guide sets the preference that stops updateGroup from showing it
                // again, then redraws the list.
                UserAuthPrefs.setTeacherAnswerTestGuide(true);
                messageAdapter.notifyDataSetChanged();
            }
        };

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.jmui_msg_content);
        builder.setAlpha(160);
        // The highlight wraps the anchor with 15 dp side and 3 dp vertical padding, 10 dp corners,
        // and an overlay alpha of 160; it is dismissed only by the user.
        builder.setTargetView(anchorView);
        builder.setHighTargetCorner(DensityUtils.dp2px(10));
        builder.setHighTargetPaddingTop(DensityUtils.dp2px(3));
        builder.setHighTargetPaddingBottom(DensityUtils.dp2px(3));
        builder.setHighTargetPaddingLeft(DensityUtils.dp2px(15));
        builder.setHighTargetPaddingRight(DensityUtils.dp2px(15));
        builder.setEnterAnimationId(android.R.anim.fade_in);
        builder.setExitAnimationId(android.R.anim.fade_out);
        builder.setOverlayTarget(false);
        builder.setAutoDismiss(false);
        builder.setOnVisibilityChangedListener(listener);
        builder.addComponent(new GuideComponent());

        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        // Shown on the activity at the top of ActivityStack, not necessarily the fragment's own
        // activity.
        guide.show(ActivityStack.getInstance().getTopActivity());
    }

    /** Shows the video recording rules. */
    public void showRuleContent(String content) {
        MaterialDialog dialog = new MaterialDialog(getActivityContext());
        dialog.setTitle("录制规则");
        dialog.setMessage(content);
        // The only button just closes the dialog; no preference is stored.
        dialog.setPositiveButton("知道了", v -> dialog.dismiss());
        dialog.show();
    }
}
