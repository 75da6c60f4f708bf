/*
 * A singleton that sends or cancels a thumbs-up on a work through StudentActivityApi.
 * toggleThumbsUp chooses the cancel or the like endpoint and attaches the stored nickname and
 * avatar when liking. The call runs on the io scheduler, and results arrive on the main thread.
 * Success is not reported; only failures reach the LikeCallback.
 */
package com.zero.xbzx.module.interact;

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.module.account.LoginSettings;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LikeHelper {
    private LikeHelper() {}

    private static final LikeHelper instance = new LikeHelper();

    public static LikeHelper getInstance() {
        return instance;
    }

    /**
     * Holds the one toggle still in flight. A new toggle disposes it first, so rapid taps leave
     * only the latest request able to complete.
     */
    private Disposable disposable;

    private void onLikeSuccess(ResultResponse result) throws Exception {
        disposable = null;
    }

    private void onLikeError(LikeCallback callback, Throwable t) throws Exception {
        disposable = null;
        // The callback is optional; with null, a failure is dropped silently.
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * 点赞
     * @param isCancel 是否取消点赞
     * @param callback 回调
     */
    public void toggleThumbsUp(String uid, int workId, boolean isCancel, LikeCallback callback){
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        StudentActivityApi api = RetrofitHelper.create(StudentActivityApi.class);
        // Cancelling sends only the uid and the work id, while liking also sends the current
        // nickname and avatar from LoginSettings.
        Observable<? extends ResultResponse> res = isCancel ? api.cancelThumbsUpApi(uid, workId) :
                api.thumbsUpApi(uid, workId, LoginSettings.getNickname(), LoginSettings.getAvatar());
        disposable = res
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onLikeSuccess(result), t -> onLikeError(callback, t));
    }

    /**
     * Has only a failure hook because success is not passed back to callers.
     */
    public interface LikeCallback {
        void onFailure();
    }
}
