/*
 * Builds outgoing chat messages and hands them to the IM layer, and opens the screens, pickers and
 * camera the chat uses. Each send method checks its inputs, calls buildMessage to fill in sender,
 * receiver, group, time, role order and a fresh id, attaches its content, then passes the message
 * to IMProvider's message sender; comments and withdrawals go straight to ChatSocket instead. Ids
 * come from nextMessageId, which shares the static messageCounter across every send. The
 * upload-based picture and video methods save the message first and send it only after the upload
 * returns an address. Voice playback takes and gives back audio focus, and pauses every
 * MediaPlaybackManager player when focus is lost.
 */
package com.zero.xbzx.module.chat.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zero.xbzx.App;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.AudioInfo;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.entities.RemarksInfo;
import com.zero.xbzx.api.chat.model.entities.VideoInfo;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ChatMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.WithdrewMessage;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.mvp.permission.PermissionUtils;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.upload.ImageUploader;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.chat.common.loader.AlbumLoader;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.socket.ChatSocket;
import com.zero.xbzx.module.avatar.AvatarProvider;
import com.zero.xbzx.module.question.dialog.info.ActionMenuDialog;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.keyboard.utils.BitmapDecoder;
import com.zero.xbzx.ui.chatview.takevideo.CameraActivity;
import com.zero.xbzx.ui.photopicker.PhotoPicker;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 与消息相关的工具类
 */

public class ChatMessageSender {

    /**
     * Sequence part of message ids, shared by all threads and all sends; it starts at 0, is seeded
     * from the stored message count on first use, and wraps back to 1 after 9999.
     */
    private static AtomicLong messageCounter = new AtomicLong(0);

    /**
     * Fills the fields every outgoing message shares, so callers only add their content. It
     * returns null only when type or ao is null, which is why the older send methods check the
     * result. The message's sender is the group's username and its receiver is the group's
     * receiver, whichever role the app runs in.
     */
    private static AoMessage buildMessage(ImContentType type, AoGroup ao) {
        if (type == null || ao == null)
            return null;
        AoMessage message = new AoMessage();
        message.setSender(ao.getUsername());
        message.setRecevier(ao.getRecevier());
        message.setGroupId(ao.getGroupId());
        // The time is the local clock minus LoginSettings.getCloudTime(), not the raw local clock.
        message.setCreateTime(System.currentTimeMillis() - LoginSettings.getCloudTime());
        message.setType(type);
        // The order number depends only on the app's role: 2 when AppConfig.isTeacher(), otherwise
        // 1.
        message.setOrderNum(AppConfig.isTeacher() ? 2 : 1);
        message.setSendState(1);
        // Each call takes a new id and advances the shared counter, so building a message and then
        // dropping it still uses up a sequence number.
        message.setId(nextMessageId());
        return message;
    }

    /**
     * Opens the web page for the "complaint" key on whatever activity is on top of the stack; if
     * the stack is empty, nothing happens.
     */
    public static void openComplaint() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view", "complaint");
            activity.startActivity(intent);
        }
    }

    /**
     * Same page as openComplaint, plus the group id under "groupid" so the page knows which
     * session is meant; a null groupId is passed along unchanged.
     */
    public static void openComplaintForGroup(String groupId) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view", "complaint");
            intent.putExtra("groupid", groupId);
            activity.startActivity(intent);
        }
    }

    /**
     * The id is the current millis, then the last four characters of the logged-in username (all
     * of it if shorter, nothing if empty), then the counter as four digits. For example, username
     * "stu12345" and counter 42 give "<millis>" + "2345" + "0042".
     */
    private static String nextMessageId() {
        // On first use the counter starts at the number of stored messages. If that count is 0,
        // the counter stays 0 and the database is read again on the next call.
        if (messageCounter.get() == 0) {
            messageCounter.set(GreenDaoManager.getInstance().getDaoSession().getAoMessageDao().count());
        } else
            messageCounter.incrementAndGet();
        // Keeps the counter within four digits, so "%04d" always yields exactly four characters:
        // 9999 is kept and 10000 becomes 1.
        if (messageCounter.get() > 9999) {
            messageCounter.set(1);
        }
        String userId = LoginSettings.getUsername();
        String messageId = System.currentTimeMillis() + "";
        // A username of exactly four characters takes the else branch and is appended whole, the
        // same result as taking its last four.
        if (!TextUtils.isEmpty(userId)) {
            if (userId.length() > 4) {
                messageId += userId.substring(userId.length() - 4);
            } else {
                messageId += userId;
            }
        }

        // 追加四位序列
        messageId += String.format(Locale.CHINA, "%04d", messageCounter.get());
        Logger.debug("message", "create messageId==:", messageId);
        return messageId;
    }

    /**
     * Opens the "helpAndFeedback" web page on the top activity, or does nothing when no activity
     * is on the stack.
     */
    public static void openHelpAndFeedback() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view", "helpAndFeedback");
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the "refund_protocol" web page the same way as the other web page openers.
     */
    public static void openRefundProtocol() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view", "refund_protocol");
            activity.startActivity(intent);
        }
    }

    /**
     * Starts the album picker for one item, with the camera and videos shown; the result comes
     * back to the activity's onActivityResult under requestCode.
     */
    public static void pickAlbumImage(BaseActivity activity, int requestCode) {
        com.xzh.imagepicker.ImagePicker.getInstance()
                .setTitle("相册与视频")
                .showCamera(true)
                .showVideo(true)
                .setMaxCount(1)
                .setImageLoader(new AlbumLoader())
                .start(activity, requestCode);

    }

    /**
     * Single-photo picker without the camera entry; images are passed as the already selected
     * items.
     */
    private static void pickPhotos(BaseActivity activity, int requestCode, ArrayList<String> images) {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(false).setSelected(images)
                .start(activity, requestCode);
    }

    /**
     * Both paths end in pickPhotos. When camera and storage access are already granted it runs at
     * once; otherwise it runs from the permission callback, and a refusal only shows a toast, so
     * the caller gets no result.
     */
    public static void pickPhotosWithPermission(final BaseActivity activity, final int requestCode, final ArrayList<String> images) {
        if (PermissionUtils.hasPermissions(activity,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            pickPhotos(activity, requestCode, images);
        } else {
            activity.requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？", new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                @Override
                public void onGetPermission() {
                    pickPhotos(activity, requestCode, images);
                }

                @Override
                public void onPermissionDenied() {
                    ToastUtils.showLong("拒绝了获取拍照权限");
                }
            });
        }
    }

    /**
     * Sends a notice of type Soled whose text is the group id itself; an empty groupId or null
     * group sends nothing.
     */
    public static void sendSolvedNotice(String groupId, AoGroup group) {
        if (TextUtils.isEmpty(groupId) || group == null)
            return;

        AoMessage message = buildMessage(ImContentType.Soled, group);
        if (message == null)
            return;

        message.setMessage(groupId);
        IMProvider.getInstance().getMessageSender().send(message, false);
    }

    /**
     * modleName is the recorded file's local path. The duration is sent as the float's string
     * form, so 3.5f becomes "3.5". canFit goes unchanged to the IM sender.
     */
    public static void sendVoice(String modleName, AoGroup group, float timeLength, boolean canFit) {
        if (TextUtils.isEmpty(modleName) || group == null)
            return;

        AoMessage message = buildMessage(ImContentType.Voice, group);
        if (message == null)
            return;

        // The key is built from the current millis, for example "audio_<millis>.amr", so two
        // voices recorded in the same millisecond get the same key.
        String keyHash = "audio_" + System.currentTimeMillis() + ".amr";
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setLocalFilePath(modleName);
        audioInfo.setKeyHash(keyHash);
        audioInfo.setDuration(String.valueOf(timeLength));
        message.setAudioInfo(audioInfo);

        IMProvider.getInstance().getMessageSender().send(message, canFit);
    }

    /**
     * Sends an image that already has an address, taken from the group's picUrl; nothing is
     * uploaded, and an empty picUrl sends nothing.
     */
    public static void sendRemoteImage(AoGroup group) {
        if (group == null || TextUtils.isEmpty(group.getPicUrl()))
            return;

        AoMessage message = buildMessage(ImContentType.Image, group);
        if (message == null)
            return;

        PicInfo info = new PicInfo();
        info.setOriginalUrl(group.getPicUrl());
        message.setPicInfo(info);

        IMProvider.getInstance().getMessageSender().send(message, false);
    }

    /**
     * Both the video address and the thumbnail address must be present on the group, or nothing is
     * sent.
     */
    public static void sendRemoteVideo(AoGroup group) {
        if (group == null || TextUtils.isEmpty(group.getVedioUrl()) || TextUtils.isEmpty(group.getThumbUrl()))
            return;

        AoMessage message = buildMessage(ImContentType.Video, group);
        if (message == null)
            return;

        VideoInfo info = new VideoInfo();
        info.setThumbUrl(group.getThumbUrl());
        info.setVideoUrl(group.getVedioUrl());
        message.setVideoInfo(info);

        IMProvider.getInstance().getMessageSender().send(message, false);
    }

    /**
     * Only the local path goes into the picture info; no address is set here, unlike sendImage,
     * which uploads first.
     */
    public static void sendLocalImage(String imgPath, AoGroup group, boolean canFit) {
        if (TextUtils.isEmpty(imgPath) || group == null)
            return;

        AoMessage message = buildMessage(ImContentType.Image, group);
        if (message == null)
            return;

        PicInfo info = new PicInfo();
        info.setLocalFilePath(imgPath);
        message.setPicInfo(info);

        IMProvider.getInstance().getMessageSender().send(message, canFit);
    }

    /**
     * Comments skip the IM message sender and go straight over the socket as a "chatevent" whose
     * target depends on the app's role.
     */
    public static void sendComment(RemarksInfo remarksInfo, AoGroup group) {
        if (remarksInfo == null || group == null)
            return;

        AoMessage message = buildMessage(ImContentType.Comment, group);
        if (message != null) {
            message.setRemarksInfo(remarksInfo);
            ChatMessage msg = new ChatMessage();
            // A teacher addresses the message's sender (the group's username), anyone else
            // addresses its receiver.
            msg.setToUser(AppConfig.isTeacher() ? message.getSender() : message.getRecevier());
            msg.setDeptId(AppConfig.getDeptId());
            msg.setContent(message);
            ChatSocket.getInstance().sendEvent("chatevent", msg.toJson());
        }
    }

    /**
     * Sends plain text; an empty text or null group sends nothing.
     */
    public static void sendText(String message, AoGroup ao, boolean canFit) {
        if (TextUtils.isEmpty(message) || ao == null)
            return;

        AoMessage msg = buildMessage(ImContentType.Text, ao);
        if (msg == null)
            return;

        msg.setMessage(message);

        IMProvider.getInstance().getMessageSender().send(msg, canFit);
    }

    /**
     * Builds a video message from local files only, with a thumbnail extracted next to the video,
     * and leaves any upload to the IM sender.
     */
    public static void sendLocalVideo(String videoPath, AoGroup group, boolean canFit) {
        if (TextUtils.isEmpty(videoPath) || group == null)
            return;

        AoMessage message = buildMessage(ImContentType.Video, group);
        if (message == null)
            return;

        // The thumbnail path swaps every "mp4" in the path for "jpg", so "/v/a.mp4" gives
        // "/v/a.jpg", but "/mp4/a.mp4" gives "/jpg/a.jpg".
        String thumbFilePath = BitmapDecoder.extractThumbnail(videoPath, videoPath.replace("mp4", "jpg"));
        VideoInfo info = new VideoInfo();
        info.setLocalThumbPath(thumbFilePath);
        info.setLocalVideoPath(videoPath);
        message.setVideoInfo(info);

        IMProvider.getInstance().getMessageSender().send(message, canFit);
    }

    /**
     * Opens CameraActivity with takeType 0 for a result under requestCode. Permissions are checked
     * against the application context, so this check works even when mContext is null; only the
     * request branch guards against null.
     */
    public static void takePhoto(BaseActivity mContext, int requestCode) {
        if (PermissionUtils.hasPermissions(App.getInstance().getContext(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)) {
            Intent intent = new Intent(mContext, CameraActivity.class);
            intent.putExtra("takeType", 0);
            mContext.startActivityForResult(intent, requestCode);
        } else {
            if (mContext != null) {
                mContext.requestPermission("拍摄需要申请开通系统拍照权限，是否申请开通？", new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                    @Override
                    public void onGetPermission() {
                        Intent intent = new Intent(mContext, CameraActivity.class);
                        intent.putExtra("takeType", 0);
                        mContext.startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onPermissionDenied() {
                        UIToast.show("拒绝了获取拍照权限");
                    }
                });
            }
        }
    }

    /**
     * Same flow as takePhoto but with takeType 1, the list of picture urls under "image_urls", and
     * grade under "grade_data" only when it is not empty. Both branches build the same intent.
     */
    public static void takePhotoWithGrade(BaseActivity mContext, int requestCode, ArrayList<String> urls, String grade) {
        if (PermissionUtils.hasPermissions(App.getInstance().getContext(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)) {
            Intent intent = new Intent(mContext, CameraActivity.class);
            intent.putExtra("takeType", 1);
            if (!TextUtils.isEmpty(grade)) {
                intent.putExtra("grade_data", grade);
            }

            intent.putStringArrayListExtra("image_urls", urls);
            mContext.startActivityForResult(intent, requestCode);
        } else {
            if (mContext != null) {
                mContext.requestPermission("拍摄需要申请开通系统拍照权限，是否申请开通？", new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                    @Override
                    public void onGetPermission() {
                        Intent intent = new Intent(mContext, CameraActivity.class);
                        intent.putExtra("takeType", 1);
                        if (!TextUtils.isEmpty(grade)) {
                            intent.putExtra("grade_data", grade);
                        }
                        intent.putStringArrayListExtra("image_urls", urls);
                        mContext.startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onPermissionDenied() {
                        UIToast.show("拒绝了获取拍照权限");
                    }
                });
            }
        }
    }

    /**
     * Opens the "userGuidance" web page on the top activity, if there is one.
     */
    public static void openUserGuidance() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view", "userGuidance");
            activity.startActivity(intent);
        }
    }

    /**
     * Tells the other side to withdraw a message, identified by group id, message id and seqId, as
     * Gson JSON over the socket. The role decides the department id, the user to notify and whose
     * nickname is sent.
     */
    public static void withdrawMessage(AoMessage ao, boolean now) {
        if (ao == null) {
            return;
        }
        WithdrewMessage withdrewMessage = new WithdrewMessage();
        withdrewMessage.setGroupId(ao.getGroupId());
        withdrewMessage.setMessageId(ao.getId());
        withdrewMessage.setSeqId(ao.getSeqId());
        // A teacher targets the message's sender and sends the receiver's nickname (looked up with
        // 2); a student targets the receiver and sends the sender's nickname (looked up with 1).
        if (AppConfig.isTeacher()) {
            withdrewMessage.setDeptId(1);
            withdrewMessage.setToUser(ao.getSender());
            withdrewMessage.setNickname(AvatarProvider.getInstance().getNickname(ao.getRecevier(), 2));
        } else {
            withdrewMessage.setDeptId(2);
            withdrewMessage.setToUser(ao.getRecevier());
            withdrewMessage.setNickname(AvatarProvider.getInstance().getNickname(ao.getSender(), 1));
        }
        String data = GsonCreator.getGson().toJson(withdrewMessage);
        // now only picks the socket event name, "testWithdrew" or "withdrew"; the payload is the
        // same either way.
        if (now)
            ChatSocket.getInstance().sendWithdrew("testWithdrew", data);
        else
            ChatSocket.getInstance().sendWithdrew("withdrew", data);
    }

    // ---- the 1:1 answer chat's sending (TeacherChatActivity) ----

    /** Sends a picture: shown at once as sending, uploaded, then sent with its address. */
    public static void sendImage(String imgPath, AoGroup group, boolean canFit) {
        if (TextUtils.isEmpty(imgPath) || group == null)
            return;
        // buildMessage can't return null here, since the type is a constant and group was checked
        // above.
        AoMessage message = buildMessage(ImContentType.Image, group);
        PicInfo info = new PicInfo();
        info.setLocalFilePath(imgPath);
        message.setPicInfo(info);
        // The lambda runs only after a successful upload, and writes the returned address into the
        // picture info of this same message object before it is sent.
        uploadAndSend(message, imgPath, url -> message.getPicInfo().setOriginalUrl(url), canFit);
    }

    /** Sends a video: shown at once as sending, uploaded, then sent with its address. */
    public static void sendVideo(String videoPath, AoGroup group, boolean canFit) {
        if (TextUtils.isEmpty(videoPath) || group == null)
            return;
        AoMessage message = buildMessage(ImContentType.Video, group);
        VideoInfo info = new VideoInfo();
        info.setLocalVideoPath(videoPath);
        // Thumbnail naming follows the same "mp4" to "jpg" swap as sendLocalVideo, and only the
        // video is uploaded; the thumbnail stays a local path.
        info.setLocalThumbPath(BitmapDecoder.extractThumbnail(videoPath, videoPath.replace("mp4", "jpg")));
        message.setVideoInfo(info);
        uploadAndSend(message, videoPath, url -> message.getVideoInfo().setVideoUrl(url), canFit);
    }

    /**
     * Saves the message before uploading so it is stored before any network result arrives. On
     * success useUrl fills in the address, then the message is sent; on failure it is not sent and
     * its send state is set to 2 by id.
     */
    private static void uploadAndSend(AoMessage message, String path, java.util.function.Consumer<String> useUrl, boolean canFit) {
        IMProvider.getInstance().saveMessage(message);
        ImageUploader.getInstance().upload(path, null, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                useUrl.accept(url);
                IMProvider.getInstance().getMessageSender().send(message, canFit);
            }

            @Override
            public void onError(Throwable error) {
                IMProvider.getInstance().getMessageManager().updateSendState(message.getId(), 2);
            }
        });
    }

    /** The "did you learn it" reminder: a text the student's app shows with its confirm (flag 1). */
    public static void sendAskReminder(String text, AoGroup group) {
        if (TextUtils.isEmpty(text) || group == null)
            return;
        // Built like a text message, but flag 1 is set before sending, so the receiving side can
        // tell it from plain text.
        AoMessage message = buildMessage(ImContentType.Text, group);
        message.setMessage(text);
        message.setFlag(1);
        IMProvider.getInstance().getMessageSender().send(message, false);
    }

    /** Withdraws one of the teacher's messages: the student's app is told, and it shows as withdrawn here. */
    public static void recallMessage(AoMessage message, boolean now) {
        if (message == null) {
            return;
        }
        // Withdraw first: withdrawMessage reads the message's id, group and seqId, and those must
        // go out before the local copy is changed.
        withdrawMessage(message, now);
        // The local copy becomes a Notice with flag 2, is written back with insertOrReplace over
        // the stored row, and the IM layer is told it changed.
        message.setFlag(2);
        message.setType(ImContentType.Notice);
        GreenDaoManager.getInstance().getDaoSession().getAoMessageDao().insertOrReplace(message);
        IMProvider.getInstance().notifyMessageChanged(message);
    }

    /** The guide's sample chat: the sample picture and video of the sample question. */
    public static void sendGuidePhoto(AoGroup group) {
        // Needs the group's picUrl to be set, as sendRemoteImage sends nothing without it.
        sendRemoteImage(group);
    }

    /**
     * Needs both the video and thumbnail addresses on the group, as sendRemoteVideo does.
     */
    public static void sendGuideVideo(AoGroup group) {
        sendRemoteVideo(group);
    }

    /** Picks a picture or video from the album. */
    public static void pickMedia(BaseActivity activity, int requestCode) {
        // Same album picker as pickAlbumImage: one item, camera and videos shown.
        pickAlbumImage(activity, requestCode);
    }

    /** Records the explaining video, with the student's pictures to look at and the subject. */
    public static void recordVideo(BaseActivity activity, int requestCode, ArrayList<String> picUrls, String subject) {
        // The subject is passed as the grade, so it reaches CameraActivity under "grade_data" only
        // when not empty.
        takePhotoWithGrade(activity, requestCode, picUrls, subject);
    }

    /** The question's detail, over the open chat. */
    public static void openQuestionDetail() {
        // Uses the IM layer's current group id to find the open session; with no top activity or
        // no group found, no dialog is shown.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        AoGroup group = IMProvider.getInstance().getGroupManager().getGroup(IMProvider.getInstance().getCurrentGroupId());
        if (activity != null && group != null) {
            new ActionMenuDialog(activity, group).show();
        }
    }

    public static void openHelpPage() {
        openHelpAndFeedback();
    }

    /** Reports the question (the complaint page, for this session). */
    public static void reportQuestion(String groupId) {
        openComplaintForGroup(groupId);
    }

    /** Connects the real-time socket again. */
    public static void reconnect() {
        // Passes true to ChatSocket.connect for the reconnect.
        ChatSocket.getInstance().connect(true);
    }

    /**
     * Negative focus changes are the loss kinds (full, transient, and transient may-duck), and all
     * of them pause every registered player; focus gains are ignored.
     */
    private static final android.media.AudioManager.OnAudioFocusChangeListener audioFocusListener = change -> {
        if (change < 0) {
            MediaPlaybackManager.getInstance().stop();
        }
    };

    /** A voice message starts playing: the app takes the audio focus while it plays. */
    public static void startAudioPlay() {
        // Asks for transient focus on the music stream. The same listener object must be used here
        // and in stopAudioPlay, or abandonAudioFocus won't match this request.
        android.media.AudioManager audio = (android.media.AudioManager) App.getInstance().getContext().getSystemService(android.content.Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.requestAudioFocus(audioFocusListener, android.media.AudioManager.STREAM_MUSIC, android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /** The voice message playing stops and the audio focus is given back. */
    public static void stopAudioPlay() {
        // Pauses the players through MediaPlaybackManager.stop, which keeps them registered,
        // before giving focus back.
        MediaPlaybackManager.getInstance().stop();
        android.media.AudioManager audio = (android.media.AudioManager) App.getInstance().getContext().getSystemService(android.content.Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.abandonAudioFocus(audioFocusListener);
        }
    }
}
