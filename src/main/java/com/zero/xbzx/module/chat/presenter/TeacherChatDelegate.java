/*
 * Drives the teacher side of one chat group: it holds the current AoGroup, pushes it into the
 * TeacherChatView and hands answer actions to TeacherAnswerPresenter. bindGroup and refreshGroup
 * both end in refreshStatus, which chooses what the view shows from the group's invited-cache flag
 * and numeric status, and may send a socket event or request an avatar sync. Eight EventBus
 * listeners react to group changes, appeals, voice input, avatar sync, recordings, represent
 * requests and scroll requests. registerListeners and unregisterListeners add and remove the same
 * listener objects and are meant to be called as a pair. Most handlers read group, so a group
 * should be bound before events arrive.
 */
package com.zero.xbzx.module.chat.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.chat.model.message.PushResultMessage;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.prefs.SharedPrefs;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.avatar.AvatarProvider;
import com.zero.xbzx.module.chat.ability.TeacherChatView;
import com.zero.xbzx.module.evaluation.dialog.EvaluationStudentDialog;
import com.zero.xbzx.module.question.listener.AppealListener;
import com.zero.xbzx.module.question.listener.GroupListener;
import com.zero.xbzx.module.teacher.manager.AnswerRecordManager;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.question.cache.GroupRepository;
import com.zero.xbzx.module.socket.ChatSocket;
import com.zero.xbzx.module.teacher.answer.TeacherAnswerPresenter;
import com.zero.xbzx.ui.chatview.TipsListAdapter;

/**
 * 老师端聊天代理
 */
public class TeacherChatDelegate {
    /**
     * Current group; null until bindGroup or updateGroup sets it, and replaced as a whole object
     * on each update.
     */
    private AoGroup group;
    /**
     * Time in ms of the last accepted action click, used by onActionClick to drop clicks that come
     * within 800 ms of it.
     */
    private long lastClickTime = 0;
    private TeacherChatView view;
    private TeacherAnswerPresenter chatPresenter;
    /**
     * Built lazily on the first showDialog and then reused, so it keeps the group it was created
     * with even after the group field changes.
     */
    private EvaluationStudentDialog dialog;

    TeacherChatDelegate(TeacherAnswerPresenter presenter, TeacherChatView view, TipsListAdapter.OnFunctionItemClickListener listener) {
        SharedPrefs.markShown("guide_settings");
        this.chatPresenter = presenter;
        this.view = view;
    }

    void showDialog() {
        if (dialog == null) {
            dialog = new EvaluationStudentDialog(view.getContext(), group);
        }
        dialog.show();
    }

    AoGroup getGroup() {
        return group;
    }

    /**
     * A declined represent reloads the stored messages and locks input with a hint: method "4"
     * gets the question-full text, any other method the answer-robbed text. A confirmed one asks
     * the presenter to start answering again with this delegate and the view.
     */
    void handleRepresent(boolean isConfirm) {
        if (!isConfirm) {
            view.setMessages(chatPresenter.queryMessages(group.getGroupId()), false);
            if (TextUtils.equals(group.getMethod(), "4")) {
                view.lockInputForHint(R.string.text_ask_question_full);
            } else {
                view.lockInputForHint(R.string.text_answer_robbed);
            }
        } else {
            chatPresenter.startAnswer(group, this, true, view);
        }
    }

    /**
     * A null group only clears the field and leaves the view as it was; a non-null one is drawn,
     * its status applied and its messages loaded.
     */
    public void bindGroup(AoGroup group, boolean isUpdated) {
        this.group = group;
        if (group != null) {
            view.bindGroup(group);
            refreshStatus();
            chatPresenter.loadChatMessages(group);
        }
    }

    void unregisterListeners() {
        EventBus.getInstance().unregister(groupChangedListener);
        EventBus.getInstance().unregister(voiceEndListener);
        EventBus.getInstance().unregister(appealListener);
        EventBus.getInstance().unregister(groupListener);
        EventBus.getInstance().unregister(avatarSyncListener);
        EventBus.getInstance().unregister(picRecorderListener);
        EventBus.getInstance().unregister(representListener);
        EventBus.getInstance().unregister(scrollBottomListener);
    }

    /**
     * Changes only the field and the presenter's current group, without redrawing;
     * groupChangedListener follows it with bindGroup to refresh the view.
     */
    void updateGroup(AoGroup newGroup) {
        this.group = newGroup;
        chatPresenter.setCurrentGroup(newGroup);
    }

    void registerListeners() {
        EventBus.getInstance().register(groupChangedListener);
        EventBus.getInstance().register(voiceEndListener);
        EventBus.getInstance().register(appealListener);
        EventBus.getInstance().register(groupListener);
        EventBus.getInstance().register(avatarSyncListener);
        EventBus.getInstance().register(picRecorderListener);
        EventBus.getInstance().register(representListener);
        EventBus.getInstance().register(scrollBottomListener);
    }

    /**
     * Unlike bindGroup, this also updates the tips for the status and does not reload messages;
     * null input is ignored.
     */
    public void refreshGroup(AoGroup group) {
        if (group != null) {
            this.group = group;
            view.bindGroup(group);
            view.updateTipsByStatus(group);
            refreshStatus();
        }
    }

    /**
     * Branches are tested in order, so the invited-cache flag wins over any status. Status 1 and 3
     * are matched before the ">= 7" test. Example: status 50 shows the revoked text and drops the
     * group from the IM cache; status 9 locks input; status 100 enters the ">= 7" branch but
     * changes nothing; statuses below 7 not listed here show the chat keyboard.
     */
    private void refreshStatus() {
        if (group.isTeacherInvitedCache()) {
            PushResultMessage message = new PushResultMessage();
            message.setGroupId(group.getGroupId());
            message.setUsername(group.getUsername());
            message.setMethod(group.getMethod());
            // Tells the server through the socket, with group id, username and method, then starts
            // a countdown to the cache expiry time and wires the quotation button to
            // onActionClick.
            ChatSocket.getInstance().sendEvent("pushresultevent", message.toJson());
            view.startWaiveCountdown(group.getCacheExpireTime());
            view.setActionQuotationAndClickListener(v -> onActionClick(v));
        } else if (group.getStatus() == 1) {
            view.showActionText("已提交报价");
        } else if (group.getStatus() == 3) {
            view.showActionText("很遗憾学生没有选择你的竞价");
        } else if (group.getStatus() == 50) {
            view.showActionText("问题被撤销，问题将会从您的首页移除");
            IMProvider.getInstance().getCache().remove(group.getGroupId());
        } else if (group.getStatus() >= 7) {
            if (group.getStatus() != 100) {
                if (TextUtils.equals(group.getMethod(), "4")) {
                    view.lockInputForHint(R.string.text_ask_question_full);
                } else {
                    view.lockInputForHint(R.string.text_answer_robbed);
                }
            }
        } else {
            view.keyboard.showChatView();
        }
        // The student's avatar is synced when a username exists and either the group is in the
        // 开始抢答 status or no avatar is cached for that user at type 1.
        if (!TextUtils.isEmpty(group.getUsername())) {
            boolean isRobbing = (group.getStatus() == TeacherStatus.开始抢答.getStatus());
            if (isRobbing || TextUtils.isEmpty(AvatarProvider.getInstance().getAvatar(group.getUsername(), 1))) {
                AvatarProvider.getInstance().syncAvatar(group.getUsername(), 1);
            }
        }
    }

    /**
     * Clicks at 1000 ms and 1500 ms: the second is within 800 ms, so it shows a toast and returns
     * without moving lastClickTime; a click at 1900 ms is accepted because 900 > 800.
     */
    private void onActionClick(View v) {
        // 按钮不响应频繁点击
        long now = System.currentTimeMillis();
        if (now - lastClickTime > 800) {
            lastClickTime = now;
        } else {
            ToastUtils.showShort("操作太频繁啦，点一下就可以了~");
            return;
        }
        // Once the presenter's answered flag is set, further clicks do nothing.
        if (chatPresenter.answered) {
            return;
        }

        // Method "3" only refreshes the activity; any other method submits an answer with the
        // group id and its money value.
        if (TextUtils.equals(group.getMethod(), "3")) {
            view.refreshActivity();
        } else {
            chatPresenter.answerQuestion2(group.getGroupId(), group.getMoney(), this);
        }
    }

    /* -------------------------------------- 申诉事件 --------------------------------------*/
    private AppealListener appealListener = new AppealListener(v -> onAppealChanged(v));

    /**
     * Appeals for other groups are ignored; for this group input is locked, the keyboard reset,
     * and the appeal's last message appended only when both an action and a last message are
     * present.
     */
    private void onAppealChanged(AoStudentAppeal appeal) {
        if (view == null) {
            return;
        }
        if (!TextUtils.equals(appeal.getAoGroup().getGroupId(), group.getGroupId())) {
            return;
        }

        if (TextUtils.equals(group.getMethod(), "4")) {
            view.lockInputForHint(R.string.text_ask_question_full);
        } else {
            view.lockInputForHint(R.string.text_answer_robbed);
        }
        view.keyboard.reset();
        if (appeal.getAction() != null && appeal.getAoGroup().getLastMessage() != null) {
            view.addMessage(appeal.getAoGroup().getLastMessage());
        }

    }

    /**
     * 分组更新时保存分组记录
     */
    private GroupListener groupListener = new GroupListener(v -> onGroupUpdated(v));

    /**
     * Saves every updated group it receives, whatever its id, as long as a view is set.
     */
    private void onGroupUpdated(AoGroup updatedGroup) {
        if (view == null) {
            return;
        }
        AnswerRecordManager.getInstance().saveGroup(updatedGroup);
    }

    /* -------------------------------------- 更新老师代表消息 --------------------------------------*/

    private EventListener representListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            // On any "teacher_represent" event, restarts answering for the current group.
            if (event != null && chatPresenter != null && group != null) {
                chatPresenter.startAnswer(group, TeacherChatDelegate.this, true, view);
            }
        }

        @Override
        public String getEventName() {
            return "teacher_represent";
        }
    };

    /* -------------------------------------- 更新聊天分组  --------------------------------------*/
    private EventListener groupChangedListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event == null || event.getArgs().length <= 0) {
                return;
            }
            // The first argument is the changed group; it is compared by id with the current
            // group, which must already be bound.
            AoGroup updatedGroup = (AoGroup) event.getArgs()[0];
            if (updatedGroup == null || !updatedGroup.getGroupId().equals(group.getGroupId())) {
                return;
            }

            Logger.log("TeacherChatActivityDelegate", "聊天分组发生变化==\n", Logger.prettyJson(updatedGroup.toJson()));
            // 先合并数据
            GroupRepository.mergeGroupEval(updatedGroup, group);
            updateGroup(updatedGroup);
            // 开始抢答的状态
            if (updatedGroup.getStatus() == TeacherStatus.开始抢答.getStatus()) {
                // When the group enters the 开始抢答 status, the TeacherChatActivity found on the
                // activity stack is re-initialised before the group is rebound.
                Activity teacherAnswerActivity = ActivityStack.getInstance().getActivity(TeacherChatActivity.class);
                if (teacherAnswerActivity instanceof TeacherChatActivity) {
                    ((TeacherChatActivity) teacherAnswerActivity).initView();
                }
            }
            // Redraws the view, reapplies the status and reloads messages for the new group.
            bindGroup(updatedGroup, true);
        }

        @Override
        public String getEventName() {
            return "group_changed";
        }
    };

    private EventListener voiceEndListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event == null || event.getArgs() == null) {
                return;
            }
            // The first argument is the recognised text; it replaces the input field's text when a
            // view exists.
            String result = (String) event.getArgs()[0];
            if (view != null && result != null) {
                view.setInputText(result);
            }
        }

        @Override
        public String getEventName() {
            return "voice_end";
        }
    };

    /**
     * 同步头像完毕
     */
    private EventListener avatarSyncListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            if (event == null || event.getArgs().length <= 0) {
                return;
            }
            String username = (String) event.getArgs()[0];

            // When the synced user is this group's student, the whole message list is redrawn so
            // the new avatar appears.
            if (username.equals(group.getUsername())) {
                Logger.log("TeacherChatActivityDelegate", "更新老师端列表刷新头像===", username);
                view.getMessageAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public String getEventName() {
            return "avatar_sync_finish";
        }
    };

    private EventListener picRecorderListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Expects exactly two arguments, a float duration and a file path; only a positive
            // duration with a non-empty path reaches the view.
            if (event.getArgs() != null && event.getArgs().length == 2) {
                float duration = (float) event.getArgs()[0];
                String voicePath = (String) event.getArgs()[1];
                if (duration > 0 && !TextUtils.isEmpty(voicePath) && view != null) {
                    view.onVoiceRecorded(duration, voicePath);
                }
            }
        }

        @Override
        public String getEventName() {
            return "pic_recorder";
        }
    };

    /**
     * 滚动到最底部
     */
    private EventListener scrollBottomListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event == null || event.getArgs().length <= 0) {
                return;
            }
            int count = (int) event.getArgs()[0];
            // Any event with at least one argument scrolls the message list to the bottom.
            view.scrollToBottom();
        }

        @Override
        public String getEventName() {
            return "group_scroll_chat_bottom";
        }
    };
}
