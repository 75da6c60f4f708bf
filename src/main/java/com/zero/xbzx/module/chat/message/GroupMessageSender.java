/*
 * Builds study group chat messages stamped with a fresh id and the logged-in user's details, then
 * hands them to GroupMessageManager. Text and greetings are sent at once. Pictures and recordings
 * are first uploaded through ImageUploader. The message, carrying the returned URL, is built and
 * sent only when the upload succeeds. A failed upload shows a toast and sends nothing.
 */
package com.zero.xbzx.module.chat.message;

import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.upload.ImageUploader;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.groupchat.GroupMessageManager;

import java.io.File;
import java.util.UUID;

/** Sends the user's messages to a study group's chat: text, a picture, a recording, a greeting. */
public final class GroupMessageSender {
    /**
     * The class has only static methods, so it is never instantiated.
     */
    private GroupMessageSender() {
    }

    private static StudyGroupChatMessage build(ImContentType type, String content, StudyGroup group) {
        StudyGroupChatMessage message = new StudyGroupChatMessage();
        // A random UUID with its dashes stripped gives a 32-character hex id.
        message.setId(UUID.randomUUID().toString().replace("-", ""));
        message.setStudyId(group.getStudyId());
        message.setType(type);
        message.setMessage(content);
        // Subtracts the stored cloud time value from the device clock, so the creation time is the
        // device time shifted by that offset.
        message.setCreateTime(System.currentTimeMillis() - LoginSettings.getCloudTime());
        message.setUsername(LoginSettings.getUsername());
        message.setNickname(LoginSettings.getNickname());
        message.setAvatar(LoginSettings.getAvatar());
        return message;
    }

    public static void sendText(String text, StudyGroup group) {
        GroupMessageManager.getInstance().sendMessage(build(ImContentType.Text, text, group), false);
    }

    /** A message of a type, addressed to a member (at) by nickname, as a greeting to a newcomer. */
    public static void sendMessage(String text, StudyGroup group, ImContentType type, String at, String nickname) {
        StudyGroupChatMessage message = build(type, text, group);
        // The greeting differs from a plain text message only in its type and the at field.
        message.setAt(at);
        GroupMessageManager.getInstance().sendMessage(message, false);
    }

    /** Uploads the picture, then sends its URL. */
    public static void sendImage(String path, StudyGroup group) {
        upload(path, url -> GroupMessageManager.getInstance().sendMessage(build(ImContentType.Image, url, group), false));
    }

    /** Uploads the recording, then sends its URL and length. */
    public static void sendVoice(String path, StudyGroup group, float seconds) {
        upload(path, url -> {
            StudyGroupChatMessage message = build(ImContentType.Voice, url, group);
            // The message text carries the URL, so the recording's length goes in its own field.
            message.setDuration(seconds);
            GroupMessageManager.getInstance().sendMessage(message, false);
        });
    }

    private static void upload(String path, ImageUploader.UploadCallback onUploaded) {
        // The upload name is the last part of the path, so "/a/b/voice.amr" uploads as
        // "voice.amr".
        ImageUploader.getInstance().upload(path, new File(path).getName(), new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                onUploaded.onSuccess(url);
            }

            @Override
            public void onFailure(Throwable error) {
                ToastUtils.show("发送失败");
            }
        });
    }
}
