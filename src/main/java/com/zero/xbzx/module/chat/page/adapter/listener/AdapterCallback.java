package com.zero.xbzx.module.chat.page.adapter.listener;

import android.view.View;
import android.widget.ImageView;

import com.zero.xbzx.api.chat.model.message.AoMessage;

/** What a chat list's rows tell the screen: taps on pictures, long presses, actions, resending, reports. */
public interface AdapterCallback {
    /** A picture of a message was tapped (url: the picture's address or path; isSelf: the user's own message). */
    default void onImageClick(ImageView imageView, String url, boolean isSelf) {
    }

    /** A message was pressed long (to copy or withdraw it). */
    default void onMessageLongClick(AoMessage message, View view, int position, boolean isSelf) {
    }

    /** An action of a row (its code: 0 reconnect, 1 evaluate, 3 question detail, 4 service, 5 help, 8 choice card). */
    default void onActionClick(AoMessage message, int action) {
    }

    /** A message that failed to send is to be sent again. */
    default void onResendClick(AoMessage message) {
    }

    /** The student's study report was asked for. */
    default void onReportClick(AoMessage message) {
    }

    /** A message typed in the chat is to be sent. */
    default void onMessageSend(AoMessage message) {
    }

    /** A function of a message (0 play its audio, 3 stop it). */
    default void onFunctionItemClick(AoMessage message, int function) {
    }

    /** A message's state mark was tapped (the state it shows). */
    default void onStatusClick(AoMessage message, int status) {
    }

    /** A message was tapped. */
    default void onMessageClick(AoMessage message) {
    }
}
