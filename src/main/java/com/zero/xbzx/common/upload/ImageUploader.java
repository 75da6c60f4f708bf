/*
 * Sends files to the server's upload endpoint as multipart form data and reports through callbacks
 * on the main thread. A single upload builds one part named "file", runs the request on the io
 * scheduler and unpacks the envelope. The list form is sequential: uploadNext sends the head of a
 * private copy, and each success starts the next upload, collecting URLs until the copy is empty.
 * Callbacks carry several methods for one event, and all of them are called, so a caller overrides
 * whichever it likes.
 */
package com.zero.xbzx.common.upload;

import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.exception.ApiException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/** Uploads a file (a picture, a recording) to the server, which answers the URL it is kept under. */
public class ImageUploader {
    /**
     * Holds no state, so one shared instance serves all callers.
     */
    private static final ImageUploader instance = new ImageUploader();

    public static ImageUploader getInstance() {
        return instance;
    }

    public void upload(File file, String key, UploadCallback callback) {
        // Same as the path form, with the file's absolute path.
        upload(file.getAbsolutePath(), key, callback);
    }

    /** Uploads the file at localPath (named key); the callback hears the URL, on the main thread. */
    public void upload(String localPath, String key, UploadCallback callback) {
        File file = new File(localPath);
        // A null key sends the file under its own name, e.g. /sdcard/a/b.jpg as b.jpg; the body is
        // octet-stream whatever the file holds and is read only when the request runs.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", key == null ? file.getName() : key,
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // A new service proxy per call, so a changed base URL is picked up by the next upload.
        RetrofitHelper.create(FileApi.class).upload(part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A Success envelope with no URL still fails, as an ApiException carrying the
                    // Success code.
                    if (response.getCode() == ResultCode.Success && response.getResult() != null) {
                        // Full progress is reported only once the answer is in; no intermediate
                        // values are ever given.
                        callback.onProgress(1);
                        callback.onSuccess(response.getResult());
                    } else {
                        fail(callback, new ApiException(response.getCode(), response.getMessage()));
                    }
                }, t -> fail(callback, t));
    }

    /**
     * Uploads the files one after another; the callback hears all their URLs, in order, on the main
     * thread, or the first failure (the rest are not sent).
     */
    public void upload(List<File> files, ImageUploadCallback callback) {
        // Both lists are new, so the caller's list is never emptied and later changes to it do not
        // affect the run.
        uploadNext(new ArrayList<>(files), new ArrayList<>(), callback);
    }

    public void uploadFiles(List<File> files, ImageUploadCallback callback) {
        upload(files, callback);
    }

    public void uploadImages(List<File> files, ImageUploadCallback callback) {
        upload(files, callback);
    }

    private void uploadNext(List<File> files, List<String> urls, ImageUploadCallback callback) {
        // An empty input reaches here at once, so onSuccess and onUploaded run synchronously on
        // the caller's thread with an empty list.
        if (files.isEmpty()) {
            callback.onSuccess(urls);
            callback.onUploaded(urls);
            return;
        }
        // Always under the file's own name. E.g. [a, b, c] with b failing: a's URL is collected,
        // the error goes out, c is never sent and onSuccess never runs.
        upload(files.remove(0), null, new UploadCallback() {
            @Override
            public void onSuccess(String url) {
                urls.add(url);
                uploadNext(files, urls, callback);
            }

            // Only onError is overridden, and fail calls onFailure, a no-op here, then onError, so
            // each failure is forwarded exactly once.
            @Override
            public void onError(Throwable error) {
                callback.onFailure(error);
                callback.onFailed(error);
                callback.onError(error);
            }
        });
    }

    /**
     * Both failure hooks run, onFailure first, so either override hears the error.
     */
    private static void fail(UploadCallback callback, Throwable t) {
        callback.onFailure(t);
        callback.onError(t);
    }

    /** The upload's outcome; a caller overrides the failure method it listens to. */
    public interface UploadCallback {
        void onSuccess(String url);

        /**
         * The single-file path only ever reports 1.
         */
        default void onProgress(double progress) {
        }

        default void onFailure(Throwable error) {
        }

        default void onError(Throwable error) {
        }
    }

    /** The outcome of uploading several files; a caller overrides the methods it listens to. */
    public interface ImageUploadCallback {
        default void onSuccess(List<String> urls) {
        }

        default void onUploaded(List<String> urls) {
        }

        default void onFailure(Throwable error) {
        }

        default void onFailed(Throwable error) {
        }

        default void onError(Throwable error) {
        }
    }

    /**
     * The path has no leading "/", so it resolves below the base URL's path rather than from the
     * host's root.
     */
    public interface FileApi {
        @Multipart
        @POST("xueba/file/upload")
        Observable<ResultResponse<String>> upload(@Part MultipartBody.Part file);
    }
}
