/*
 * Drives the work-review screen. It loads a group's messages into a WorkDetailView, builds and
 * sends text, image and voice messages, and submits remarks, feedback and red-packet grabs. It
 * also downloads an image to disk before the image editor opens. Server calls go either through
 * the base presenter's request method or directly through RetrofitHelper, subscribing on the io
 * thread and observing on the main thread. The status and groupBean fields are shared state: loads
 * and server results overwrite them, and later sends read groupBean. Image and voice messages are
 * uploaded first and are sent only once the upload returns a URL.
 */
package com.zero.xbzx.module.group.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.RemarksGroupBean;
import com.zero.xbzx.api.chat.model.entities.AudioInfo;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.upload.ImageUploader;
import com.zero.xbzx.common.utils.BitmapUtils;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.groupinfo.view.WorkDetailView;
import com.zero.xbzx.module.questionspace.presenter.WorkQuestionDetailActivity;
import com.zero.xbzx.ui.UIToast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

import retrofit2.http.GET;
import retrofit2.http.Url;

public class WorkReviewPresenter extends BasePresenter<WorkDetailView, TeacherActivityApi> {


    public interface ImageService {
        @GET
        Observable<ResponseBody> fetchImage(@Url String url);
    }

    /**
     * Last known work status, -1 until a load or server result sets it. getStatus2 reads it back,
     * and WorkDetailView.updateStatusView maps it to panels.
     */
    private int status = -1;

    /**
     * Page number passed to getMessages. Nothing in this class changes it, so every load asks for
     * page 1.
     */
    private int page = 1;

    /**
     * Shared by all presenter instances and stepped by generateMessageId. It stays within 1..9999
     * so it fits the four-digit tail of a message id.
     */
    private static long messageSeq = 1;

    /**
     * Group used for later sends. onMessagesLoaded and onRedPacketStatusLoaded replace it
     * entirely, and it is null until one of them runs.
     */
    private RemarksGroupBean groupBean;

    public void submitRemark(String remarkcontent) {
        // On success the returned status drives the view. On failure the server message is shown
        // as a long toast, or a default short toast appears when the message is empty.
        request(api.putWorkRemork(remarkcontent), result -> onRemarkStatusLoaded(result), (msg, code) -> {
            if (TextUtils.isEmpty(msg)) {
                ToastUtils.showShort("提交失败！");
            } else {
                ToastUtils.showLong(msg);
            }
        });
    }

    private void onRemarkStatusLoaded(final ResultResponse<RemarksGroupBean> s) throws JSONException {
        // Returns early when the view is gone or no response arrived, so a result arriving after
        // detach changes nothing.
        if (viewDelegate == null || s == null) {
            return;
        }
        this.status = s.getResult().getStatus();
        viewDelegate.updateStatusView(this.status);
    }

    public void sendImageMessage(final String imageurl, RemarksGroupBean groupBean, final WorkDetailView workDetailView) {
        if (TextUtils.isEmpty(imageurl) || groupBean == null) {
            return;
        }
        final AoMessage message = buildMessage(ImContentType.Image, groupBean);
        if (message == null) {
            return;
        }
        final PicInfo picInfo = new PicInfo();
        picInfo.setLocalFilePath(imageurl);
        message.setPicInfo(picInfo);
        final File originFile = new File(picInfo.getLocalFilePath());
        final File dstFile = new File(AppConfig.getImageDir());
        File targetFile;
        // Compresses the picked image into the app image directory, bounded by the screen width
        // and height. If compression throws, the original file is uploaded instead.
        try {
            targetFile = BitmapUtils.compress(originFile, dstFile, DensityUtils
                    .getScreenWidth(), DensityUtils.getScreenHeight());
        } catch (IOException e) {
            e.printStackTrace();
            originFile.renameTo(new File(imageurl));
            targetFile = originFile;
        }
        // The upload key is the original file name, even when the compressed copy is the file
        // being uploaded.
        ImageUploader.getInstance().upload(targetFile.getAbsolutePath(),
                originFile.getName(), new ImageUploader.UploadCallback() {
                    @Override
                    public void onError(Throwable e) {
                        // Only the failure branch clears the loading layer here. On success,
                        // addMessage clears it after the server accepts the message.
                        workDetailView.setLoading(false);
                        com.zero.xbzx.common.utils.ToastUtils.showShort("提交失败！");
                    }

                    @Override
                    public void onSuccess(String resultUri) {
                        // The uploaded URL is stored on the message before sending, so the message
                        // the server receives carries it.
                        message.getPicInfo().setOriginalUrl(resultUri);
                        if (workDetailView != null) {
                            sendMessage(message, workDetailView);
                        }
                    }

                    @Override
                    public void onProgress(double progress) {
                    }
                });

    }

    public void sendVoiceMessage(final String recordPath, final RemarksGroupBean groupBean, final float duration, final WorkDetailView workDetailView) {
        if (TextUtils.isEmpty(recordPath) || groupBean == null) {
            return;
        }
        final AoMessage message = buildMessage(ImContentType.Voice, groupBean);
        if (message == null) {
            return;
        }
        // Upload key of the form audio_<current millis>.amr, also stored as the audio info's key
        // hash.
        String name = "audio_" + System.currentTimeMillis() + ".amr";
        final AudioInfo audioInfo = new AudioInfo();
        audioInfo.setLocalFilePath(recordPath);
        audioInfo.setKeyHash(name);
        // Duration is sent as text, so a duration of 3.5f becomes "3.5".
        audioInfo.setDuration(String.valueOf(duration));
        message.setAudioInfo(audioInfo);
        if (message == null || message.getAudioInfo() == null) {
            return;
        }
        if (TextUtils.isEmpty(audioInfo.getLocalFilePath())) {
            return;
        }
        // Sending waits for the upload: the message goes out only from onSuccess, after the
        // returned URL is stored on the audio info.
        if (TextUtils.isEmpty(audioInfo.getAudioUrl())) {
            ImageUploader.getInstance().upload(audioInfo.getLocalFilePath(),
                    audioInfo.getKeyHash(), new ImageUploader.UploadCallback() {
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onSuccess(String response) {
                            audioInfo.setAudioUrl(response);
                            sendMessage(message, workDetailView);

                        }

                        @Override
                        public void onProgress(double progress) {
                        }
                    });
        }
    }

    @SuppressLint("CheckResult")
    public void sendTextMessage(String message, RemarksGroupBean groupBean, WorkDetailView workDetailView) {

        if (TextUtils.isEmpty(message) || groupBean == null) {
            return;
        }
        AoMessage AoMessage = buildMessage(ImContentType.Text, groupBean);
        if (AoMessage == null) {
            return;
        }
        // Text needs no upload, so the message is sent at once.
        AoMessage.setMessage(message);
        sendMessage(AoMessage, workDetailView);
    }

    @SuppressLint("CheckResult")
    public void sendMessage(final AoMessage message, final WorkDetailView workDetailView) {
        // Uses a newly created TeacherActivityApi instead of the base request method. A failure
        // only raises a toast. On success the message is appended locally through addMessage,
        // which also hides the loading layer.
        RetrofitHelper.create(TeacherActivityApi.class).sendMessage(message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> workDetailView.addMessage(message)
                        , throwable -> com.zero.xbzx.common.utils.ToastUtils.showShort("提交失败！"));
    }

    public void submitFeedback(final Activity activity, String workId, String content) {
        // On success a toast is shown and the calling activity is closed. On failure the activity
        // stays open.
        request(api.workFeedBack(workId, content), result -> {
            com.zero.xbzx.common.utils.ToastUtils.showShort("反馈成功");
            activity.finish();
        }, (msg, code) -> {
            if (TextUtils.isEmpty(msg)) {
                com.zero.xbzx.common.utils.ToastUtils.showShort("反馈失败");
            } else {
                ToastUtils.showLong(msg);
            }

        });
    }

    private static AoMessage buildMessage(ImContentType type, RemarksGroupBean group) {

        // Returns null for missing input; every sender in this class checks for that and stops.
        if (type == null || group == null) {
            return null;
        }
        AoMessage message = new AoMessage();
        message.setSender(group.getUsername());
        message.setGroupId(group.getGroupId());
        message.setCreateTime(System.currentTimeMillis());
        message.setType(type);
        // Order number 2 when built in the teacher app, 1 otherwise. The view's local red-packet
        // notice also uses 2.
        message.setOrderNum(AppConfig.isTeacherApp() ? 2 : 1);
        message.setSendState(1);
        // Each message gets a new id from the shared counter, the time and the login name.
        message.setId(generateMessageId());
        return message;
    }

    @SuppressLint("CheckResult")
    public void openImage(final WorkQuestionDetailActivity questionImgBitmapActivity, final WorkDetailView workDetailView, String url, final String filename, final String drawImage) {
        // The loading layer is shown first and hidden in both the success and the error branch.
        workDetailView.setLoading(true);
        // The body is fetched on the io thread and flatMapped into the save step, which also runs
        // off the main thread. Only after the save emits does the editor open on the main thread
        // with the same filename.
        RetrofitHelper.create(ImageService.class).fetchImage(url)
                .subscribeOn(Schedulers.io())
                .flatMap(body -> downloadImageFlow(url, filename, body))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    questionImgBitmapActivity.openImageEditor(filename, drawImage);
                    if (workDetailView != null) {
                        workDetailView.setLoading(false);
                    }
                }, throwable -> {
                    UIToast.show("图片打开失败！");
                    if (workDetailView != null) {
                        workDetailView.setLoading(false);
                    }
                });
    }

    private ObservableSource downloadImageFlow(String imageUrl, String filename, ResponseBody responseBody) throws Exception {
        return createSaveImageObservable(responseBody, imageUrl, filename);
    }

    private Observable<Boolean> createSaveImageObservable(final ResponseBody body, final String imageUrl, final String filename) {
        // Wraps the blocking save in an Observable. An exception thrown while saving reaches the
        // subscriber's error branch, which shows the failure toast.
        return Observable.create(emitter -> emitSaveImage(body, imageUrl, filename, emitter));
    }

    private void emitSaveImage(ResponseBody body, String url, String filename, ObservableEmitter<Boolean> emitter) throws Exception {
        saveBitmapToFile(body, url, filename);
        // Emits true once the save step returns without throwing; openImage acts on this single
        // value.
        emitter.onNext(true);
    }

    private void saveBitmapToFile(ResponseBody body, String imageUrl, String filename) throws IOException {
        // The bitmap is decoded before the target file is chosen. A null bitmap from undecodable
        // data makes writeBitmapToFile write nothing.
        Bitmap bitmap = decodeStream(body);
        File outputFile = createImageFile(imageUrl, filename);
        // createImageFile gives no file when storage is not mounted or the directory cannot be
        // made. The method then returns without writing.
        if (outputFile == null) {
            return;
        }
        writeBitmapToFile(bitmap, outputFile);
    }

    private Bitmap decodeStream(ResponseBody body) {
        InputStream inputStream = body.byteStream();
        return BitmapFactory.decodeStream(inputStream);
    }

    private File createImageFile(String imageUrl, String filename) throws IOException {
        // External storage must be mounted; otherwise this returns null.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            String path = AppConfig.getImageDir();
            File dir = new File(path);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return null;
                }
            }
            // The file path is the given filename plus ".png", so "abc" gives "abc.png". An
            // existing file is reused, and the write then overwrites it.
            File imageFile = new File(filename + ".png");
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            return imageFile;
        }
        return null;
    }

    private void writeBitmapToFile(Bitmap bitmap, File saveFile) throws IOException {
        if (bitmap != null) {
            FileOutputStream output = new FileOutputStream(saveFile);
            // Encodes the bitmap as JPEG at quality 100 into the stream, then flushes and closes
            // it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();
            output.close();
        }
    }

    public RemarksGroupBean getGroupBean() {
        return groupBean;
    }

    /**
     * Shows loading before the request. On failure loading is hidden and a toast is shown.
     */
    public void loadMessages(final String groupId, int status) {
        // Without an attached view, nothing is requested.
        if (viewDelegate == null) {
            return;
        }
        ((WorkDetailView) viewDelegate).setLoading(true);
        // The status passed in is kept, so getStatus2 reports it even before any server status
        // arrives.
        this.status = status;
        // Success goes to onMessagesLoaded, which hides the loading layer. Failure hides it here
        // and toasts the server message or a default.
        request(api.getMessages(groupId, page), result -> onMessagesLoaded(groupId, result), (msg, code) -> {
            if (viewDelegate != null) {
                ((WorkDetailView) viewDelegate).setLoading(false);
            }
            if (TextUtils.isEmpty(msg)) {
                ToastUtils.showShort("加载失败！");
            } else {
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * groupBean is rebuilt on every load, with the username taken from the first message's sender
     * when the list is not empty. Later sends use that name.
     */
    private void onMessagesLoaded(String groupId, ResultResponse<List<AoMessage>> s) throws JSONException {
        // A null result leaves the list and groupBean as they were.
        if (s.getResult() == null) {
            return;
        }
        ((WorkDetailView) viewDelegate).setMessages(s.getResult());
        groupBean = new RemarksGroupBean();
        groupBean.setGroupId(groupId);
        if (!s.getResult().isEmpty()) {
            groupBean.setUsername(s.getResult().get(0).getSender());
        }
        ((WorkDetailView) viewDelegate).setLoading(false);
    }

    public void grabRedPacket(final Activity activity, String workId) {
        // Success replaces groupBean and status from the server. A failure that carries a server
        // message also closes the activity; one without only shows a toast.
        request(api.getWorkRed(workId), result -> onRedPacketStatusLoaded(result), (msg, code) -> {
            if (TextUtils.isEmpty(msg)) {
                com.zero.xbzx.common.utils.ToastUtils.showShort("抢红包失败！");
            } else {
                com.zero.xbzx.common.utils.ToastUtils.showShort(msg);
                activity.finish();
            }

        });
    }

    private void onRedPacketStatusLoaded(ResultResponse<RemarksGroupBean> s) throws JSONException {
        // The red-packet response becomes the new groupBean, so later sends use its username and
        // group id.
        groupBean = s.getResult();
        status = groupBean.getStatus();
        // onStatusChanged refreshes the bottom panels and appends the local red-packet notice.
        if (viewDelegate != null) {
            ((WorkDetailView) viewDelegate).onStatusChanged(status);
        }
    }

    /**
     * Builds an id from the current millis, the last four characters of the logged-in username and
     * the zero-padded counter. For example, millis 1000, username "tom1234" and counter 7 give
     * "100012340007". The counter is incremented first, so the first id uses 2, and after 9999 it
     * restarts at 1. The username needs at least four characters for the substring call.
     */
    private static String generateMessageId() {
        messageSeq++;
        if (messageSeq > 9999) {
            messageSeq = 1;
        }
        String username = LoginSettings.getUsername();
        String usernameSuffix = username.substring(username.length() - 4);
        String messageId = System.currentTimeMillis() + usernameSuffix + String.format(Locale.CHINA, "%04d", messageSeq);
        Logger.debug("message", "create messageId==:", messageId);
        return messageId;
    }

    /**
     * Returns the most recent status, whether it came from a load, a remark result or a red-packet
     * result.
     */
    public int getStatus2() {
        return this.status;
    }

    @Override
    protected TeacherActivityApi createApi() {
        // Builds the Retrofit implementation of TeacherActivityApi for this presenter.
        return RetrofitHelper.create(TeacherActivityApi.class);
    }
}
