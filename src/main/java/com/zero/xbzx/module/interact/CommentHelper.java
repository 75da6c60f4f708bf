/*
 * A process-wide singleton that posts comments through StudentActivityApi and reports the outcome
 * to a CommentCallback on the main thread. sendComment posts a group comment and unwraps the
 * response with ResultUtils.processorResult. sendTopicComment posts either a topic comment or a
 * reply and sets the reply flag on the returned TopicComment. Both share one disposable: starting
 * either request disposes the one still running, so only the latest request calls back.
 */
package com.zero.xbzx.module.interact;

import android.util.Log;

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.api.task.TopicComment;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CommentHelper {
    private Disposable disposable;

    private CommentHelper() {}

    private static final CommentHelper instance = new CommentHelper();

    public static CommentHelper getInstance() {
        return instance;
    }

    private void onSendSuccess(CommentCallback callback, ResultResponse result) throws Exception {

        // Cleared on completion so the next send does not dispose an already finished
        // subscription.
        disposable = null;
        if (result != null) {
            // A null response calls neither onSuccess nor onFailure.
            callback.onSuccess(result.getResult());
        }
    }

    private void onSendError(CommentCallback callback, Throwable t) throws Exception {
        disposable = null;
        Log.i("CommentApiHelper", "sendComment: 评论失败" + t.getMessage());
        callback.onFailure();
    }

    private void onReplySuccess(boolean isReplay, CommentCallback<TopicComment> callback, ResultResponse result) throws Exception {
        disposable = null;
        if (result != null) {
            // The payload must be a TopicComment; the reply flag is set on it before it reaches
            // the callback.
            TopicComment comment = (TopicComment) result.getResult();
            comment.setReply(isReplay);
            callback.onSuccess(comment);
        }

    }

    private void onReplyError(CommentCallback callback, Throwable t) throws Exception {
        disposable = null;
        Log.i("CommentApiHelper", "sendComment: 评论失败" + t.getMessage());
        callback.onFailure();
    }

    public void sendComment(GroupComment comment, CommentCallback callback) {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        StudentActivityApi api = RetrofitHelper.create(StudentActivityApi.class);
        api.workSendComment(comment);
        disposable = api.workSendComment(comment)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSendSuccess(callback, result), t -> onSendError(callback, t));
    }

    public void sendTopicComment(TopicComment comment, CommentCallback<TopicComment> callback, boolean isReplay) {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        StudentActivityApi api = RetrofitHelper.create(StudentActivityApi.class);
        api.topicSendCommentApi(comment);
        // isReplay picks the reply endpoint or the plain topic-comment endpoint, and the same flag
        // is later written onto the result.
        Observable<? extends ResultResponse> res = isReplay ? api.replayComment(comment) : api.topicSendCommentApi(comment);
        // There is no processorResult step here, so the raw response object reaches
        // onReplySuccess.
        disposable = res
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onReplySuccess(isReplay, callback, result), t -> onReplyError(callback, t));
    }

    /**
     * onSuccess receives the response payload; onFailure carries no detail about the error.
     */
    public interface CommentCallback<T> {
        void onSuccess(T result);

        void onFailure();
    }
}
