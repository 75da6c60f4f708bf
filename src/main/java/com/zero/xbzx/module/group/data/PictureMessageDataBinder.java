/*
 * Sends a local picture to a group as an image message. sendPictureMessage builds an AoMessage
 * from the group info, compresses the file to screen size and uploads it. When the upload succeeds
 * it stores the returned URL on the message and posts the message through the teacher API, and on
 * success the edit activity is finished. Upload and send failures hide the view's loading state
 * and show a toast. Message ids come from a static counter shared by every instance.
 */
package com.zero.xbzx.module.group.data;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.RemarksGroupBean;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.upload.ImageUploader;
import com.zero.xbzx.common.utils.BitmapUtils;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.groupinfo.view.WorkDrawFragment;
import com.zero.xbzx.module.questionspace.presenter.PictureEditActivity;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.common.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;

public class PictureMessageDataBinder extends BasePresenter<WorkDrawFragment, TeacherActivityApi> {
    /**
     * The counter is incremented before each use, so the first id gets 0002. After 9999 it wraps
     * to 1, which keeps the suffix within four digits.
     */
    private static long messageSequence = 1;

    @Override
    protected TeacherActivityApi createApi() {
        return RetrofitHelper.create(TeacherActivityApi.class);
    }

    @SuppressLint("CheckResult")
    private void sendMessage2(AoMessage message, final PictureEditActivity uiContext) {
        // The success handler hides the loading state and closes the edit activity; the failure
        // handler only toasts and hides the loading state.
        request(api.sendMessage(message), response -> this.onSupplementSent(uiContext, response),
                (s, r) -> this.onSendFailed(s, r));
    }

    private void onSupplementSent(PictureEditActivity context, ResultResponse response) throws JSONException {
        Logger.info("zangzhaori", "补充问题消息发送成功==");
        if (view != null) {
            view.showLoading(false);
        }
        // The activity is finished even when the view has already detached.
        context.finish();
    }

    private void onSendFailed(String message, ResultCode resultCode) {
        ToastUtils.showLong("提交失败！");
        Logger.info("zangzhaori", "补充问题消息发送失败==" + message);
        if (view != null) {
            view.showLoading(false);
        }
    }


    /**
     * 提交图片
     */
    public void sendPictureMessage(String picPath, RemarksGroupBean groupInfo, final PictureEditActivity context) {

        // A missing path or missing group info returns without hiding any loading state the caller
        // may have shown.
        if (TextUtils.isEmpty(picPath) || groupInfo == null) {
            return;
        }
        final AoMessage message = buildImageMessage(ImContentType.Image, groupInfo);
        if (message == null) {
            return;
        }
        PicInfo pic = new PicInfo();
        pic.setLocalFilePath(picPath);

        message.setPicInfo(pic);
        File oldFile = new File(pic.getLocalFilePath());
        // Upload and send happen only when PicInfo has no original URL yet; otherwise the method
        // ends without sending.
        if (TextUtils.isEmpty(pic.getOriginalUrl())) {
            File imgDir = new File(AppConfig.getImageDir());
            File imgFile = null;

            int screenWidth = DensityUtils.getScreenWidth();
            int screenHeight = DensityUtils.getScreenHeight();
            try {
                // The image is scaled to fit the screen dimensions and written into the app image
                // directory.
                imgFile = BitmapUtils.compress(oldFile, imgDir, screenWidth, screenHeight);
            } catch (IOException e) {
                e.printStackTrace();

                // If compression fails, the original file is used instead, moved into the image
                // directory as "<millis>crop.jpg". If the rename fails, the original path stays.
                // The upload name still uses oldFile's original name.
                imgFile = oldFile;
                final File newFile = new File(AppConfig.getImageDir(), System.currentTimeMillis() + "crop.jpg");
                if (oldFile.renameTo(newFile)) imgFile = newFile;
            }
            ImageUploader.getInstance().upload(imgFile.getAbsolutePath(), oldFile.getName(), new ImageUploader.UploadCallback() {
                @Override
                public void onSuccess(String url) {
                    // The URL is stored on the message's PicInfo before sending, so the posted
                    // message points at the uploaded image.
                    message.getPicInfo().setOriginalUrl(url);
                    sendMessage2(message, context);
                }

                @Override
                public void onFailure(Throwable error) {
                    //提交失败了
                    if (view != null)
                        view.showLoading(false);
                    ToastUtils.showLong("提交失败！");
                }

                @Override
                public void onProgress(double progress) {
                }
            });
        }
    }

    private static AoMessage buildImageMessage(ImContentType type, RemarksGroupBean chatActivity) {
        if (type == null || chatActivity == null) {
            return null;
        }
        AoMessage message = new AoMessage();

        message.setSender(chatActivity.getUsername());
        message.setGroupId(chatActivity.getGroupId());
        message.setCreateTime(System.currentTimeMillis());
        message.setType(type);
        // Non-teacher builds use order number 1 and teacher builds use 2; the send state starts at
        // 1.
        message.setOrderNum(!AppConfig.isTeacher() ? 1 : 2);
        message.setSendState(1);
        String messageId = generateMessageId();
        message.setId(messageId);
        return message;
    }

    private static String generateMessageId() {
        messageSequence++;
        if (messageSequence > 9999)
            messageSequence = 1;
        String username = LoginSettings.getUsername();

        // The id is millis, then the last four characters of the username, then the zero-padded
        // sequence. For example, username ending "5678" and sequence 42 give "<millis>56780042".
        String messageId = System.currentTimeMillis() + username.substring(username.length() - 4)
                + String.format(Locale.CHINA, "%04d", messageSequence);
        Logger.debug("message", "create messageId==:", messageId);
        return messageId;
    }
}
