package com.zero.xbzx.common.upload;

import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.exception.ApiException;

import java.io.File;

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
    private static final ImageUploader instance = new ImageUploader();

    public static ImageUploader getInstance() {
        return instance;
    }

    public void upload(File file, String key, UploadCallback callback) {
        upload(file.getAbsolutePath(), key, callback);
    }

    /** Uploads the file at localPath (named key); the callback hears the URL, on the main thread. */
    public void upload(String localPath, String key, UploadCallback callback) {
        File file = new File(localPath);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", key == null ? file.getName() : key,
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        RetrofitHelper.create(FileApi.class).upload(part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() == ResultCode.Success && response.getResult() != null) {
                        callback.onProgress(1);
                        callback.onSuccess(response.getResult());
                    } else {
                        fail(callback, new ApiException(response.getCode(), response.getMessage()));
                    }
                }, t -> fail(callback, t));
    }

    private static void fail(UploadCallback callback, Throwable t) {
        callback.onFailure(t);
        callback.onError(t);
    }

    /** The upload's outcome; a caller overrides the failure method it listens to. */
    public interface UploadCallback {
        void onSuccess(String url);

        default void onProgress(double progress) {
        }

        default void onFailure(Throwable error) {
        }

        default void onError(Throwable error) {
        }
    }

    public interface FileApi {
        @Multipart
        @POST("xueba/file/upload")
        Observable<ResultResponse<String>> upload(@Part MultipartBody.Part file);
    }
}
