/*
 * Runs the chat screen of one study group as a presenter bound to GroupChatActivity. initViews
 * must run first: it finds the views, builds the message adapter, DAO and word filter that every
 * other method uses, then loads the newest 20 cached messages. Live IM events arrive through
 * messageListener, which keeps only this group's messages, adds them to the adapter and may start
 * the join animation, the welcome barrage or a bottom-label refresh. Reaching the top pages older
 * messages from the local repository, or asks the activity's loadHistory when the local page is
 * short or has a seqId gap; the server's reply comes back through appendHistory. scrollOffset and
 * autoScrolled together decide whether new content may pull the list to the bottom.
 */
package com.zero.xbzx.module.groupchat.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.RecommendInfo;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.ChatMsgRecord;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.filter.SensitiveWordFilter;
import com.zero.xbzx.common.mvp.base.BasePresenter;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.UnSendMessageInfoDao;
import com.zero.xbzx.module.alarm.AlarmHelper;
import com.zero.xbzx.module.chat.page.adapter.holder.GroupChatMessageAdapter;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatHolderCallback;
import com.zero.xbzx.module.group.presenter.GroupChatPresenter;
import com.zero.xbzx.module.question.cache.GroupRepository;
import com.zero.xbzx.module.im.core.GroupMessageCallback;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.chat.message.GroupMessageSender;
import com.zero.xbzx.module.grouptaskcenter.adapter.GroupChatBottomLabelAdapter;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskWorkClearActivity;
import com.zero.xbzx.module.message.presenter.GroupChatActivity;
import com.zero.xbzx.module.message.presenter.TaskHistoryActivity;
import com.zero.xbzx.module.studygroup.adapter.UnderWayTaskAdapter;
import com.zero.xbzx.module.studygroup.presenter.ClearWorkActivity;
import com.zero.xbzx.module.studygroup.presenter.GroupTimingListActivity;
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity;
import com.zero.xbzx.module.studygroup.presenter.SelfClockActivity;
import com.zero.xbzx.module.studygroup.presenter.WorkListActivity;
import com.zero.xbzx.store.StringStore;
import com.zero.xbzx.ui.FlakeStarAnimView;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.chatview.GroupChatEmoticonsKeyBoard;
import com.zero.xbzx.ui.chatview.SimpleCommonUtils;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.emoticon.FuncLayout;
import com.zero.xbzx.ui.chatview.keyboard.view.GroupChatSimpleAppsGridView;
import com.zero.xbzx.ui.chatview.voice.AudioRecordCompatButton;
import com.zero.xbzx.widget.BarrageView;
import com.zero.xbzx.widget.TopToBottomLayout;

import kotlin.Unit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Also listens to the keyboard's function panel, so opening that panel keeps the newest message in
 * view.
 */
public class GroupChatFragment extends BasePresenter<GroupChatActivity> implements FuncLayout.OnFuncKeyBoardListener {
    public RecyclerView messageList;
    /**
     * Pixels the user has scrolled away from the bottom, built up in onScrolled by subtracting dy,
     * so scrolling toward older messages raises it; scrollToBottom only acts while it stays under
     * 100.
     */
    private int scrollOffset = 0;
    /**
     * Set when scrollToBottom jumps, so the next idle onScrolled resets the offset instead of
     * counting the programmatic jump as user movement.
     */
    private boolean autoScrolled = false;

    private FlakeStarAnimView flakeStarAnim;
    private StudyGroup studyGroup;
    public GroupChatMessageAdapter messageAdapter;
    public GroupChatEmoticonsKeyBoard keyboard;
    private TextView titleText;

    /**
     * Gets the recording length in seconds and the file path; it is attached to the voice button
     * only when the user switches to voice input.
     */
    private AudioRecordCompatButton.AudioFinishRecorderCallBack audioCallback = (seconds, filePath) -> {
        this.sendVoice(seconds, filePath);
    };

    private void sendVoice(float seconds, String filePath) {
        GroupMessageSender.sendVoice(filePath, studyGroup, seconds);
    }

    private GroupChatSimpleAppsGridView appsGrid;
    private ProgressBar loadingBar;
    private GroupChatBottomLabelAdapter bottomLabelAdapter;
    public RecyclerView bottomLabelList;
    private RecyclerView taskList;
    private UnderWayTaskAdapter underWayTaskAdapter;
    private SensitiveWordFilter sensitiveChecker;
    private TopToBottomLayout topLayout;
    /**
     * True only when the last page filled all 20 slots; the top-of-list scroll check needs it
     * before paging again.
     */
    private boolean hasMoreHistory;
    private StudyGroupDao studyGroupDao;
    private TextView joinTipText;
    private BarrageView barrageView;
    /**
     * Nickname of the last member welcomed, so repeated join messages for the same person do not
     * restart the barrage.
     */
    private String lastNickname;
    /**
     * Receives IM events for all groups; each handler compares study ids so another group's
     * traffic never reaches this list.
     */
    private GroupMessageCallback<StudyGroupChatMessage> messageListener = new GroupMessageCallback<StudyGroupChatMessage>() {
        @Override
        public void onSyncStarted() {
        }

        @Override
        public void onMessageReceived(StudyGroupChatMessage chatMessage) {
            // A message from another group is not shown, but the code below still flags the
            // activity and scrolls.
            if (messageAdapter != null && studyGroup.getStudyId().equals(chatMessage.getStudyId())) {
                messageAdapter.addData(chatMessage);

                // GroupManage messages are handled as member joins; SignIn messages copy their
                // text and task id into studyGroup so the first bottom label shows the new sign-in
                // text.
                if (chatMessage.getType() == ImContentType.GroupManage) {
                    playFlakeAnim();

                    showWelcomeTips(chatMessage.getNickname());

                } else if (chatMessage.getType() == ImContentType.SignIn) {
                    studyGroup.setContent(chatMessage.getMessage());
                    studyGroup.setTaskId(chatMessage.getTaskId());
                    refreshBottomLabels();
                }
            }

            // The activity flags tell the host that messages or group data changed; zeroing
            // scrollOffset lets scrollToBottom run even if the user had scrolled up, as long as
            // the list is idle.
            if (activity != null) {
                activity.hasNewMessage = true;
                activity.studyGroupChanged = true;
            }
            scrollOffset = 0;
            scrollToBottom();
        }

        @Override
        public void onMessagesLoaded(List<StudyGroupChatMessage> chatMessages) {
            // A null or empty batch is ignored, so the current list is never cleared by an empty
            // load.
            if (chatMessages != null && !chatMessages.isEmpty()) {
                if (GroupChatFragment.this.messageAdapter != null) {
                    GroupChatFragment.this.setMessages(chatMessages);
                    GroupChatFragment.this.scrollToBottom();
                }
            }
        }

        @Override
        public void onMessageUpdated(StudyGroupChatMessage chatMessage) {
            if (chatMessage != null && chatMessage.getStudyId().equals(studyGroup.getStudyId())) {
                messageAdapter.updateMessage(chatMessage);
                // The group is flagged as changed only when the updated message is older than the
                // group's createTime.
                if (studyGroup.getCreateTime() > chatMessage.getCreateTime()) {
                    activity.studyGroupChanged = true;
                }
            }
        }

        @Override
        public void onMessagesReceived(List<StudyGroupChatMessage> chatMessages) {
            if (messageAdapter != null) {
                if (chatMessages != null && !chatMessages.isEmpty()) {
                    // Collects only this group's messages and adds them with one addDataList call;
                    // each join in the batch calls showWelcomeTips, which skips a nickname equal
                    // to the previous one.
                    List<StudyGroupChatMessage> addList = new ArrayList<>();
                    for (StudyGroupChatMessage chatMessage : chatMessages) {
                        if (studyGroup.getStudyId().equals(chatMessage.getStudyId())) {
                            addList.add(chatMessage);
                            if (chatMessage.getType() == ImContentType.GroupManage) {
                                playFlakeAnim();
                                showWelcomeTips(chatMessage.getNickname());
                            }
                        }
                    }
                    messageAdapter.addDataList(addList);
                }
            }
            scrollToBottom();
        }

        @Override
        public void onMessageDeleted(StudyGroupChatMessage chatMessage) {
            if (messageAdapter != null && studyGroup.getStudyId().equals(chatMessage.getStudyId())) {
                // Removal depends on the adapter's list finding an equal message; the whole list
                // is then redrawn.
                messageAdapter.getDataList().remove(chatMessage);
                messageAdapter.notifyDataSetChanged();
                scrollToBottom();
            }

        }

        @Override
        public void onMessagesSynced(List<StudyGroupChatMessage> chatMessages) {
        }
    };

    private TextView tagText;

    public void playFlakeAnim() {
        flakeStarAnim.clearAnim();
        flakeStarAnim.startAnim();
    }

    /**
     * Example: with scrollOffset at 40 and the list idle it jumps to the last item; at 150, or
     * while dragging or settling, it does nothing, so a reader of older messages stays in place.
     */
    public void scrollToBottom() {
        if (scrollOffset < 100 && messageList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
            scrollOffset = 0;
            autoScrolled = true;
        }
    }

    public void setMessages(List<StudyGroupChatMessage> messages) {
        if (messageAdapter != null) {
            messageAdapter.setDataList(messages);
            scrollToBottom();
        }
    }

    /**
     * Disabling keeps the input visible but blocked, passes isTextInput on to the keyboard and
     * swaps the hint text; enabling restores the normal hint.
     */
    public void setInputEnabled(boolean enable, boolean isTextInput) {
        if (enable) {
            keyboard.setClickTrue();
            keyboard.getEtChat().setHint("输入您想说的话");
        } else {
            keyboard.setClickFalse(isTextInput);
            keyboard.getEtChat().setHint("群主关闭了群聊功能");
        }
    }

    public GroupMessageCallback<StudyGroupChatMessage> getMessageListener() {
        return messageListener;
    }

    /**
     * Takes a page of server history; a page of exactly 20 means more may exist. An anchor of 0
     * marks the first load from loadMessages, so it scrolls to the bottom; with a real anchor the
     * page is put in front of the list and the view is left where the reader was.
     */
    public void appendHistory(List<StudyGroupChatMessage> messages, long anchorCreateTime) {
        setLoadingVisibility(View.GONE);
        if (!messages.isEmpty()) {
            hasMoreHistory = messages.size() == 20;
            messageAdapter.getDataList().addAll(0, messages);
            // A ranged insert at index 0 keeps the positions of items already bound, instead of
            // redrawing the whole list.
            messageAdapter.notifyItemRangeInserted(0, messages.size());
        } else {
            hasMoreHistory = false;
        }
        if (anchorCreateTime == 0) {
            scrollToBottom();
        }
    }

    /**
     * The panel takes space from the list, so the list scrolls to keep the latest message visible.
     */
    @Override
    public void OnFuncPop(int h) {
        scrollToBottom();
    }

    @Override
    public void OnFuncClose() {

    }

    /**
     * Returns null until initViews has created the adapter.
     */
    public ArrayList<String> getImagePaths() {
        if (messageAdapter != null) {
            return messageAdapter.getImagePaths();
        }
        return null;
    }

    public void hideLoading() {
        setLoadingVisibility(View.GONE);
    }

    /**
     * The first message gets 14dp of top padding while the spinner shows and 20dp once it is gone;
     * INVISIBLE leaves the padding as it is. Only item 0 is notified, with a payload, so just its
     * padding rebinds.
     */
    private void setLoadingVisibility(int visibility) {
        loadingBar.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            messageAdapter.setFirstItemTopPadding(DensityUtils.dp2px(14));
        } else if (visibility == View.GONE) {
            messageAdapter.setFirstItemTopPadding(DensityUtils.dp2px(20));
        }
        if (messageAdapter.getItemCount() > 0) {
            messageAdapter.notifyItemChanged(0, "");
        }
    }

    /**
     * Builds the shortcut labels from the group type: type 200 gets four, types 100 and 300 get
     * three with a sign-in label first, and any other type gets one. Each label is a ChatMsgRecord
     * whose imageIndex holds the drawable id and whose fromUser holds the caption. The click
     * handler gets that drawable id back.
     */
    private void refreshBottomLabels() {
        if (activity == null)//避免空指针
            return;
        int[] imgRes = null;
        String[] punchText = null;

        List<ChatMsgRecord> messages = new ArrayList<>();
        if (studyGroup.getType() == 200) {
            imgRes = new int[]{R.mipmap.icon_jishixuexi, R.mipmap.com_icon_class, R.mipmap.msg_icon_qingling, R.mipmap.msg_icon_huati};
            punchText = new String[]{"计时学习", "作业助批", "每日作业清零", "话题讨论"};

        } else if ((studyGroup.getType() == 100) || (studyGroup.getType() == 300)) {
            // Example: a type 300 group with empty content shows the type 300 default caption;
            // once a SignIn message has stored text, that text is the caption instead.
            String content = TextUtils.isEmpty(studyGroup.getContent()) ? (studyGroup.getType() == 300 ? "超车打卡" : "自律打卡") : studyGroup.getContent();
            imgRes = new int[]{R.mipmap.icon_clock_sign, R.mipmap.icon_jishixuexi, R.mipmap.msg_icon_huati};
            punchText = new String[]{content, "计时学习", "话题讨论"};
        } else {
            imgRes = new int[]{R.mipmap.msg_icon_huati};
            punchText = new String[]{"话题讨论"};
        }

        // In each branch the two arrays have the same length, so index i is valid in both.
        for (int i = 0; i < imgRes.length; i++) {
            ChatMsgRecord record = new ChatMsgRecord();
            record.setImageIndex(imgRes[i]);
            record.setFromUser(punchText[i]);
            messages.add(record);
        }
        bottomLabelAdapter.setDataList(messages);
        bottomLabelAdapter.setOnLabelClickListener((imgResId) -> {
            onBottomLabelClick(imgResId);
        });
        // The tag label has three cases: 200, 100, and every other type, including 300, which
        // shares the last caption.
        tagText.setVisibility(View.VISIBLE);
        if (studyGroup.getType() == 200) {
            tagText.setText("作业");
        } else if (studyGroup.getType() == 100) {
            tagText.setText("自律");
        } else {
            tagText.setText("萌新");
        }
    }

    public StudyGroup getStudyGroup() {
        return this.studyGroup;
    }

    /**
     * Works out the action from the drawable id and not from the position, so it does not depend
     * on label order; fast repeat taps are dropped.
     */
    private void onBottomLabelClick(int imgResId) {
        if (ClickUtils.isFastDoubleClick())
            return;
        if (imgResId == R.mipmap.icon_clock_sign) {
            // Type 100 groups open the history titled with self_clock; other groups that show the
            // sign-in label, which is only type 300, use task_clock.
            if (studyGroup.getType() == 100) {
                openHistory(R.string.self_clock);
            } else {
                openHistory(R.string.task_clock);
            }

        } else if (imgResId == R.mipmap.icon_jishixuexi) {
            Intent intent = new Intent(activity, NewTimeStudyActivity.class);
            intent.putExtra("id", studyGroup.getStudyId());
            activity.startActivity(intent);

        } else if (imgResId == R.mipmap.msg_icon_qingling) {
            Intent intent = new Intent(activity, ClearWorkActivity.class);
            intent.putExtra("id", studyGroup.getStudyId());
            activity.startActivity(intent);

        } else if (imgResId == R.mipmap.msg_icon_huati) {
            openHistory(R.string.discussion);
        } else if (imgResId == R.mipmap.com_icon_class) {
            openHistory(R.string.sing_msg_title);
        }
    }

    /**
     * The parameter is a string resource id sent as an int extra; it hides the titleText field
     * inside this method.
     */
    private void openHistory(int titleText) {
        if (activity != null) {
            Intent intent = new Intent(activity, TaskHistoryActivity.class);
            intent.putExtra(Constants.GROUP_STUDY, studyGroup);
            intent.putExtra(Constants.TITLE_TEXT_COTENT, titleText);
            activity.startActivity(intent);
        }
    }

    /**
     * Needs keyboard and appsGrid to be set, so initViews calls it after creating them.
     */
    public void bindInputListeners() {
        appsGrid.setShowData(5, false, false);
        keyboard.getEtChat().setOnSizeChangedListener((int w, int h, int oldw, int oldh) -> {
            this.onInputSizeChanged(w, h, oldw, oldh);
        });
        keyboard.getBtnSend().setOnClickListener(v -> this.onSendClick(v));
        keyboard.getVoiceOrText().setOnClickListener(v -> this.onVoiceOrTextClick(v));
    }

    private void onVoiceOrTextClick(View v) {
        ThreadUtils.runOnMainThread(() -> {
            // Only the voice/text toggle attaches the recorder callback, so voice messages can be
            // sent only after switching to voice mode at least once.
            if (v.getId() == R.id.voice_text_switch) {
                keyboard.setVideoText();
                keyboard.getBtnVoice().setFinishRecorderCallBack(audioCallback);
            }
        });
    }

    private void onSendClick(View v) {
        ThreadUtils.runOnMainThread(() -> {
            this.sendText();
        });

    }

    /**
     * Checks in order: trimmed text must be non-empty, at most 300 characters, and free of
     * sensitive words. Example: 301 characters after trimming shows the too-long toast. On any
     * rejection the text stays in the box; it is cleared only after sending.
     */
    private void sendText() {
        if (this.keyboard.getEtChat().getText() != null) {
            // Scrolls before validation, so even a rejected send brings the list to the bottom.
            scrollToBottom();
            String msg = null;
            if (keyboard.getEtChat().getText() != null) {
                msg = keyboard.getEtChat().getText().toString().trim();
            }
            if (TextUtils.isEmpty(msg))
                return;
            if (msg.length() > 300) {
                ToastUtils.show(App.getInstance().getContext().getResources().getString(R.string.group_chat_too_long));
                return;
            }
            if (sensitiveChecker.containsSensitiveWord(msg)) {
                ToastUtils.show(App.getInstance().getContext().getResources().getString(R.string.topic_submit_failed));
                return;
            }

            GroupMessageSender.sendText(msg, studyGroup);

            this.keyboard.getEtChat().setText("");
        }
    }

    /**
     * A taller input box shrinks the list, so it scrolls again to keep the last message visible.
     */
    private void onInputSizeChanged(int w, int h, int oldw, int oldh) {
        this.scrollToBottom();
    }

    /**
     * Sets the bottom labels as a horizontal strip and the messages as a vertical list, then
     * attaches the adapter that initViews created.
     */
    private void initMessageList(GroupChatHolderCallback callback) {
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        bottomLabelList.setLayoutManager(layout);
        LinearLayoutManager messageLayout = new LinearLayoutManager(getContext());
        messageLayout.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(messageLayout);
        messageList.setAdapter(messageAdapter);
        if (studyGroup != null && !TextUtils.isEmpty(studyGroup.getRealname())) {
            messageAdapter.setGroupRealName(studyGroup.getRealname());
        }

        // Dragging closes the keyboard. On idle, the guard below pages older messages only when
        // the list is at its very top, more history exists, no load is running (the visible
        // spinner is the in-flight marker) and the activity is not read-only.
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        keyboard.reset();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (!messageList.canScrollVertically(-1) && hasMoreHistory && !loadingBar.isShown() && activity != null && !activity.isReadOnly()) {
                            setLoadingVisibility(View.VISIBLE);
                            loadOlderMessages();
                        }
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // dy is negative when moving toward older messages, so the offset grows as the
                // user reads back; once an automatic jump has settled, the offset is reset to 0.
                scrollOffset -= dy;
                if (autoScrolled && messageList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollOffset = 0;
                    autoScrolled = false;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Anchors on the oldest loaded message's createTime and asks the local repository for 20 older
     * ones. It goes to the server when that page is empty, short, or not joined: example, if the
     * oldest shown seqId is 50, a page ending at 49 is put in front locally, but one ending at 45
     * leaves a gap and goes to the server.
     */
    private void loadOlderMessages() {
        if (messageAdapter.getItemCount() > 0) {
            StudyGroupChatMessage message = messageAdapter.getData(0);
            // With no usable anchor time nothing can be paged, so only the spinner is hidden.
            if (message != null && message.getCreateTime() > 0) {
                List<StudyGroupChatMessage> messages = GroupRepository.queryGroupMessages(studyGroup.getStudyId(), message.getCreateTime(), 20);
                if (messages.isEmpty()) {
                    loadMoreFromServer(messages);
                } else {
                    boolean noMore = messages.size() < 20;
                    if (noMore) {
                        loadMoreFromServer(messages);
                    } else if ((messages.get(messages.size() - 1).getSeqId() + 1) != message.getSeqId()) {
                        loadMoreFromServer(messages);
                    } else {
                        hasMoreHistory = messages.size() < 20 ? false : true;
                        messageAdapter.getDataList().addAll(0, messages);
                        messageAdapter.notifyItemRangeInserted(0, messages.size());
                        setLoadingVisibility(View.GONE);
                    }
                }
            } else {
                setLoadingVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the newest 20 cached messages on the io scheduler and delivers them on the main
     * thread. With isScroll the list is just replaced. Otherwise an empty cache asks the activity
     * for server history with anchor 0, and a non-empty one sets hasMoreHistory when 20 came back.
     * A query error reaches the empty handler and leaves the list unchanged.
     */
    @SuppressLint("CheckResult")
    public void loadMessages(boolean isScroll) {
        if (studyGroup != null) {
            Observable.create(emitter -> {
                List<StudyGroupChatMessage> messages = GroupRepository.queryGroupMessages(studyGroup.getStudyId(), 0, 20);
                if (!messages.isEmpty()) {
                    StudyGroupChatMessage lastMsg = messages.get(messages.size() - 1);
                    // The last element is taken as the newest; if it is newer than the stored
                    // updateTime, the group row is saved and an update event is posted, except in
                    // read-only mode.
                    if (lastMsg.getCreateTime() > studyGroup.getUpdateTime()) {
                        //更新group数据
                        if (activity != null && !activity.isReadOnly()) {
                            studyGroup.setUpdateTime(lastMsg.getCreateTime());
                            studyGroupDao.insertOrReplace(studyGroup);
                            EventBus.getInstance().post(new Event("inform_group_update"));
                        }

                    }
                }
                emitter.onNext(messages);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                if (isScroll) {
                    messageAdapter.setDataList((List<StudyGroupChatMessage>) o);
                    scrollToBottom();
                } else {
                    if (o == null || ((List<StudyGroupChatMessage>) o).isEmpty()) {
                        if (activity != null) {
                            showLoading();
                            activity.loadHistory(0, 0);
                        }

                    } else {
                        List<StudyGroupChatMessage> messages = (List<StudyGroupChatMessage>) o;
                        hasMoreHistory = messages.size() >= 20;
                        messageAdapter.setDataList((List<StudyGroupChatMessage>) o);
                        scrollToBottom();
                    }

                }

            }, throwable -> {
            });
        }
    }

    /**
     * Finds the server starting point by scanning from the oldest item for the first positive
     * seqId. Example: seqIds 0, 0, 37, 38 give beginSeq 37. Without any positive seqId no server
     * call is made; the local page is handed to addDataList and the spinner hidden.
     */
    private void loadMoreFromServer(List<StudyGroupChatMessage> messages) {
        if (activity != null) {
            int beginSeq = 0;
            if (messageAdapter.getItemCount() > 0) {
                for (int i = 0; i < messageAdapter.getItemCount(); i++) {
                    StudyGroupChatMessage message = messageAdapter.getData(i);
                    if (message.getSeqId() > 0) {
                        beginSeq = message.getSeqId();
                        break;
                    }
                }
            }
            if (beginSeq > 0) {
                // The anchor is the oldest message's createTime, which loadOlderMessages has
                // checked is above 0, so appendHistory will not scroll to the bottom.
                activity.loadHistory(beginSeq, messageAdapter.getData(0).getCreateTime());
            } else {
                setLoadingVisibility(View.GONE);
                if (messages != null) {
                    messageAdapter.addDataList(messages);
                }
            }
        }
    }

    /**
     * Order matters: studyGroup and the views come first; messageAdapter must exist before
     * initMessageList attaches it and before loadMessages fills it; bottomLabelAdapter must exist
     * before refreshBottomLabels. In read-only mode the input area, join view and bottom labels
     * are hidden.
     */
    public void initViews(StudyGroup group, GroupChatPresenter groupTaskPresenter, AppsAdapter.OnFunctionItemClickListener groupFunctionItemClickListener, GroupChatHolderCallback callback) {
        this.studyGroup = group;

        this.titleText = findView(R.id.tv_title_msg);
        this.titleText.setText(group.getGroupName());

        this.messageList = findView(R.id.messageList);

        this.loadingBar = findView(R.id.loading_bar);

        this.keyboard = findView(R.id.easy_keyboard);

        this.bottomLabelList = findView(R.id.recycler_msg);

        this.flakeStarAnim = findView(R.id.star_anim_view);
        this.joinTipText = findView(R.id.join_tip);
        this.barrageView = findView(R.id.barrage_view);
        // An alpha of 180 out of 255 makes the join tip background about 70 percent opaque.
        this.joinTipText.getBackground().setAlpha(180);
        this.tagText = findView(R.id.tag_label_text);
        this.taskList = findView(R.id.list_task_panel);
        this.topLayout = findView(R.id.list_task_layout);

        SimpleCommonUtils.initEmoticonsEditText(this.keyboard.getEtChat());

        this.keyboard.setAdapter(SimpleCommonUtils.getCommonAdapter(this.activity, SimpleCommonUtils.getCommonEmoticonClickListener(this.keyboard.getEtChat())));
        this.keyboard.addOnFuncKeyBoardListener(this);

        this.appsGrid = new GroupChatSimpleAppsGridView(this.activity.getApplicationContext(), groupFunctionItemClickListener);
        // Removes any earlier function panel so only this group's apps grid is shown.
        this.keyboard.removeFuncView();
        this.keyboard.addFuncView(this.appsGrid);

        LinearLayoutManager layout = new LinearLayoutManager(this.activity);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);

        taskList.setLayoutManager(layout);
        underWayTaskAdapter = new UnderWayTaskAdapter(this.activity.getApplicationContext());
        underWayTaskAdapter.setItemClickListener((RecommendInfo info, Integer position) -> {
            return this.onTaskItemClick(group, info, position);
        });

        taskList.setAdapter(underWayTaskAdapter);
        bindInputListeners();


        GreenDaoManager.getInstance().getDaoSession().getUnReadMessageDao();
        studyGroupDao = GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao();
        messageAdapter = new GroupChatMessageAdapter(this.activity.getApplicationContext(), group, callback);

        initMessageList(callback);
        scrollToBottom();

        sensitiveChecker = new SensitiveWordFilter();
        if (group != null) {
            loadMessages(false);
        }

        View topToggleView = findView(R.id.tool);
        topToggleView.setOnClickListener(v -> onFuncToggleClick(v));
        bottomLabelAdapter = new GroupChatBottomLabelAdapter(this.activity.getApplicationContext());
        bottomLabelList.setAdapter(bottomLabelAdapter);
        refreshBottomLabels();
        if (activity != null) {
            if (activity.isReadOnly()) {
                findView(R.id.join_groudview).setVisibility(View.GONE);
                keyboard.getChatViewLayout().setVisibility(View.INVISIBLE);
                keyboard.setJoinGroupViewGone();
                bottomLabelList.setVisibility(View.GONE);
            }
        }

        View mLayout = findView(R.id.top_layout_item);
        // Posted so the header has been measured before its height is read.
        mLayout.post(() -> alignTopLayout(mLayout));

    }

    private void onFuncToggleClick(View v) {
        if (topLayout.isCollapsed()) {
            topLayout.expand();
        } else {
            topLayout.collapse();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_chat;
    }

    /**
     * Returns Kotlin Unit (here null) to fit the adapter's click lambda. Fast repeat taps and
     * read-only mode open nothing; otherwise the item type picks the screen to start.
     */
    private Unit onTaskItemClick(StudyGroup study, RecommendInfo chatMsgRecord, Integer pos) {
        if (ClickUtils.isFastDoubleClick())
            return null;
        if (activity != null && activity.isReadOnly()) {
            return null;
        }
        if (chatMsgRecord.getType() == ImContentType.TimeStudy.code()) {
            Intent intent = new Intent(activity, GroupTimingListActivity.class);
            intent.putExtra("id", study.getStudyId());
            intent.putExtra("timing_member", chatMsgRecord.getTimingRooms());
            activity.startActivity(intent);
        } else if (chatMsgRecord.getType() == ImContentType.TalkMessage.code()) {
            Intent intent = new Intent(activity, TaskTopicTalkDetailActivity.class);
            intent.putExtra("chat_message", chatMsgRecord.getContent());
            intent.putExtra("task_id", chatMsgRecord.getTaskId());
            activity.startActivity(intent);
        }
        if (chatMsgRecord.getType() == ImContentType.TaskQuery.code()) {
            Intent intent = new Intent(activity, WorkListActivity.class);
            intent.putExtra(Constants.TASK_ID, chatMsgRecord.getTaskId());
            activity.startActivity(intent);
        } else if (chatMsgRecord.getType() == ImContentType.TaskSign.code()) {
            Intent intent = new Intent(getContext(), TaskWorkClearActivity.class);
            // The task id is the study id joined by an underscore to today's formatted date with
            // its slashes removed.
            String strDate = DateUtils.formatDate(System.currentTimeMillis());
            strDate = strDate.replaceAll("/", "");
            intent.putExtra("task_id", study.getStudyId() + "_" + strDate);
            intent.putExtra("task_work_study_group", study);
            intent.putExtra("chat_message", chatMsgRecord.getContent());
            activity.startActivity(intent);
        } else if (chatMsgRecord.getType() == ImContentType.SignIn.code()) {
            Intent intent = new Intent(activity, SelfClockActivity.class);
            intent.putExtra(Constants.ACTIVITY_TITT_SING, R.string.self_clock);
            intent.putExtra("group_type", study.getType());
            intent.putExtra(Constants.TASK_ID, chatMsgRecord.getTaskId());
            activity.startActivity(intent);
        }
        return null;

    }

    /**
     * Replaces the group, then updates the title and the bottom labels, whose captions and tag
     * depend on type and content.
     */
    public void setStudyGroup(StudyGroup group) {
        this.studyGroup = group;
        titleText.setText(group.getGroupName());
        refreshBottomLabels();

    }

    private void showTopLayout() {
        topLayout.expand();
    }

    /**
     * Deletes the stored unsent record by message id first, marks the message as a resend and
     * gives it the current time. If the adapter holds it, it is moved to the end so the list order
     * matches the new time; then it is handed to the IM manager.
     */
    public void resendMessage(StudyGroupChatMessage messageInfo) {
        GreenDaoManager.getInstance().getDaoSession().getUnSendMessageInfoDao()
                .queryBuilder()
                .where(UnSendMessageInfoDao.Properties.MessageId.eq(messageInfo.getId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();

        messageInfo.setAgainSend(true);
        messageInfo.setCreateTime(AlarmHelper.Companion.getCurrentTime());
        int position = messageAdapter.getDataList().indexOf(messageInfo);
        if (position != -1) {
            messageAdapter.getDataList().remove(messageInfo);
            messageAdapter.notifyItemRemoved(position);
            messageAdapter.getDataList().add(messageInfo);
            messageAdapter.notifyItemInserted(messageAdapter.getDataList().size() - 1);
        }
        IMProvider.getInstance().getGroupMessageManager().sendMessage(messageInfo, true);

    }

    /**
     * An empty or null list hides the task panel and drops the message list's top padding to 0.
     * The first non-empty list shows the panel, expands it after layout and adds 20dp of top
     * padding; later lists while it is shown only replace the data.
     */
    public void setRecommendList(List<RecommendInfo> recommendList) {
        if (recommendList == null || recommendList.size() == 0) {
            topLayout.setVisibility(View.GONE);
            messageList.setPadding(messageList.getPaddingLeft(), 0, messageList.getPaddingRight(), messageList.getPaddingBottom());
        } else {
            underWayTaskAdapter.setDataList(recommendList);
            if (!topLayout.isShown()) {
                topLayout.setVisibility(View.VISIBLE);
                topLayout.post(this::showTopLayout);
                messageList.setPadding(messageList.getPaddingLeft(), DensityUtils.dip2px(App.getInstance().getContext(), 20), messageList.getPaddingRight(), messageList.getPaddingBottom());
            }
        }

    }

    /**
     * Only RelativeLayout parameters are changed: the top margin is the header height minus 2dp,
     * so the panel overlaps the header slightly; example, a 150 px header at density 3 gives 144.
     */
    private void alignTopLayout(View mLayout) {
        ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).topMargin = mLayout.getMeasuredHeight() - DensityUtils.dp2px(2);
            topLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * The same nickname twice in a row shows nothing, and lastNickname is updated either way.
     * Otherwise three lines are drawn at random from six, repeats allowed, and played once because
     * looping is off.
     */
    private void showWelcomeTips(String nickName) {
        if (!TextUtils.equals(nickName, lastNickname)) {
            String[] tips = new String[]{"欢迎" + nickName + "快到碗里来～", "热烈欢迎" + nickName + "加入" + studyGroup.getGroupName() + "大家庭", "要要要~切克闹，欢迎你的来到", "欢迎" + nickName + "加入" + studyGroup.getGroupName() + "小组", "新人，快到碗里来", "新人入群，多多关照"};
            List<StringStore> stringStores = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                StringStore stringStore = new StringStore();
                stringStore.setValue(tips[new Random().nextInt(6)]);
                stringStores.add(stringStore);
            }

            barrageView.setLoop(false);
            barrageView.setSentenceList(stringStores);
            barrageView.start();
        }
        lastNickname = nickName;
    }
}
