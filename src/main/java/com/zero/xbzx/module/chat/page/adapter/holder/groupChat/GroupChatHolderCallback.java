/*
 * Implemented by a group chat screen. None of the methods has a default, so an implementer must
 * answer every row event, and most of them carry the StudyGroupChatMessage concerned.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.view.View;
import android.widget.ImageView;

import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;

/** What a group chat's rows report: taps on a picture, a message, a sender, an action or a task card. */
public interface GroupChatHolderCallback {
    /**
     * Carries the tapped ImageView and a path instead of the message.
     */
    void onImageClick(ImageView imgView, String path, boolean isVideo);

    /** A tap on a message that failed to send (to send it again). */
    void onMessageClick(StudyGroupChatMessage message);

    void onUserClick(StudyGroupChatMessage message);

    /** A tap on one of a notice's actions, by the action's words. */
    void onActionClick(String msg, StudyGroupChatMessage message);

    void onMessageLongClick(StudyGroupChatMessage message, View view);

    void onCardClick(StudyGroupChatMessage message, int action);
}
