/*
 * Keeps an AbilityChatFragment in step with one AoGroup by reacting to event-bus events. Group
 * updates from "teacher_answer_event", setGroup and refreshGroup push the group to the view and,
 * in the teacher app, may close the input. Live and batched chat messages are shown only when
 * their group id matches the current group. Recorded voice is sent to the current group. The
 * listeners act only between registerListeners and unregisterListeners. The message handlers read
 * currentGroup's id, so a group must be set before messages arrive.
 */
package com.zero.xbzx.module.chat.presenter;

import com.zero.xbzx.R;
import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.teacher.answer.AbilityEvaluationDataBinder;
import com.zero.xbzx.module.conversation.listener.ChatMessageListListener;
import com.zero.xbzx.module.chat.message.ChatMessageSender;
import com.zero.xbzx.module.chat.ability.AbilityChatFragment;

import java.util.List;

public class AbilityEvaluateDelegate {

  /**
   * Reloads the group info after each live message and is told of group changes through bindGroup.
   */
  private AbilityEvaluationDataBinder binder;

  private AbilityChatFragment viewDelegate;

  /**
   * Shared by every listener and replaced by teacher_answer_event, setGroup and bindGroup.
   */
  private AoGroup currentGroup;

  /**
   * Events do not reach this delegate until registerListeners is called.
   */
  AbilityEvaluateDelegate(AbilityEvaluationDataBinder binder, AbilityChatFragment viewDelegate) {
    this.binder = binder;
    this.viewDelegate = viewDelegate;
  }

  /**
   * Expects the updated AoGroup as the first event param and ignores a null group.
   */
  private EventListener teacherAnswerListener = new EventListener() {

    @Override public void onEvent(Event event) {
      Logger.log("AbilityEvaluateActivityDelegate", "receiveQuotationSelectEventHandler");
      if (event != null && event.getParams().length > 0) {
        AoGroup info = (AoGroup) event.getParams()[0];
        if (info != null) {
          currentGroup = info;
          viewDelegate.updateGroup(info);
          // Only statuses 30 and 40 close the input here; other statuses leave the input as it was
          // and never re-enable it.
          if (AppConfig.isTeacherApp() && (currentGroup.getStatus() == 30 || currentGroup.getStatus() == 40)) {
            viewDelegate.disableInput(R.string.ability_input_closed);
          }
        }
      }
    }

    @Override public String getEventName() {
      return "teacher_answer_event";
    }
  };

  private EventListener chatMessageListener = new EventListener() {
    @Override
    public void onEvent(Event event) {
      Logger.log("AbilityEvaluateActivityDelegate", "receiveChatMessageHandler");
      // Only events with exactly one param are handled, and that param is cast to AoMessage.
      if (event != null && event.getParams().length == 1) {
        AoMessage message = (AoMessage) event.getParams()[0];
        // Messages for other groups are dropped, and currentGroup must already be non-null here.
        if (viewDelegate != null && currentGroup.getGroupId().equals(message.getGroupId())) {
          viewDelegate.addMessage(message);
          // Each live message for this group also triggers a reload of the group info, with this
          // delegate passed along.
          binder.loadTeacherGroupInfo(currentGroup, AbilityEvaluateDelegate.this);
        }
      }
    }

    @Override
    public String getEventName() {
      return "receive_chat_message";
    }
  };

  private EventListener voiceEndListener = new EventListener() {

    @Override public void onEvent(Event event) {
      if (event != null && event.getParams() != null) {
        // The first param is treated as the text to place in the input field.
        String path = (String) event.getParams()[0];
        if (viewDelegate != null && path != null) viewDelegate.setInputText(path);
      }
    }

    @Override public String getEventName() {
      return "voice_end";
    }
  };

  /**
   * Routes a batch of messages from the event bus into handleChatMessageList.
   */
  private ChatMessageListListener
      chatMessageListListener = new ChatMessageListListener(this::handleChatMessageList);

  /**
   * Every element is cast to AoMessage and filtered by group id as in the single-message path, but
   * no group reload follows.
   */
  private void handleChatMessageList(List messages) {
    Logger.log("AbilityEvaluateActivityDelegate", "receiveChatMessageListHandler");
    for (int i = 0; i < messages.size(); i++) {
      AoMessage message = (AoMessage) messages.get(i);
      if (viewDelegate != null && currentGroup.getGroupId().equals(message.getGroupId())) {
        viewDelegate.addMessage(message);
      }
    }
  }

  public AoGroup getGroup() {
    return currentGroup;
  }

  public void setGroup(AoGroup group) {
    this.currentGroup = group;
    if (group != null) {
      viewDelegate.updateGroup(group);
      // This path checks status 7 or more rather than 30 or 40, so, for example, status 10 closes
      // input here but not in teacher_answer_event.
      if (AppConfig.isTeacherApp() && currentGroup.getStatus() >= 7) {
        viewDelegate.disableInput(R.string.ability_input_closed);
      }
    }
  }

  private EventListener picRecorderListener = new EventListener() {
    @Override public void onEvent(Event event) {
      // Expects exactly two params: the duration as a Float, then the file path.
      if (event.getParams() != null && event.getParams().length == 2) {
        float duration = (float) event.getParams()[0];
        String path = (String) event.getParams()[1];
        // A zero or negative duration, for example 0f, or an empty path sends nothing; the voice
        // goes to currentGroup.
        if (duration > 0 && !TextUtils.isEmpty(path)
            && binder != null && viewDelegate != null) {
          ChatMessageSender.sendVoice(path, currentGroup, duration, true);
        }
      }
    }

    @Override public String getEventName() {
      return "pic_recorder";
    }
  };

  /**
   * Each of the five listeners registered here is removed again in unregisterListeners.
   */
  void registerListeners() {
    EventBus.getInstance().register(teacherAnswerListener);
    EventBus.getInstance().register(chatMessageListener);
    EventBus.getInstance().register(voiceEndListener);
    EventBus.getInstance().register(chatMessageListListener);
    EventBus.getInstance().register(picRecorderListener);
  }

  /**
   * Unlike setGroup, this stores the group and notifies only the binder, not the view.
   */
  public void bindGroup(AoGroup info) {
    currentGroup = info;
    binder.onGroupUpdated(info);
  }

  void unregisterListeners() {
    EventBus.getInstance().unregister(teacherAnswerListener);
    EventBus.getInstance().unregister(chatMessageListener);
    EventBus.getInstance().unregister(voiceEndListener);
    EventBus.getInstance().unregister(chatMessageListListener);
    EventBus.getInstance().unregister(picRecorderListener);
  }

  public void refreshGroup(AoGroup group) {
    setGroup(group);
  }
}
