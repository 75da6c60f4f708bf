/*
 * Tracks every subscription it starts in one CompositeDisposable, so release can cancel all of
 * them when the screen goes away. request, execute and the three-argument subscribe check envelope
 * codes; rx does not. The api is made once in the constructor, and the view fields stay null until
 * attachView.
 */
package com.zero.xbzx.common.mvp.databind;

import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;

import org.json.JSONException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The data side of a screen: V is its view delegate, A the Retrofit service it calls. Requests run
 * on the io scheduler and answer on the main thread.
 */
public abstract class BasePresenter<V, A> implements BaseDataBinder<V, A> {
    protected V view;
    protected V viewDelegate;
    protected A api;
    protected A serviceApi;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenter() {
        // Runs during construction, before subclass fields are initialised, so an override of
        // createApi or createModel must not depend on them. Both return null by default.
        api = createApi();
        serviceApi = api;
    }

    protected A createApi() {
        return createModel();
    }

    protected A createModel() {
        return null;
    }

    /** Joins the presenter to its screen's view delegate. */
    public void attachView(V view) {
        this.view = view;
        this.viewDelegate = view;
    }

    /**
     * Both add methods share the same container, so work added through either is also cancelled by
     * release.
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void addSubscription(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Runs the call; an envelope with a failure code goes to the error callback with its message,
     * like a transport error.
     */
    protected <T> Disposable request(Observable<T> observable, SuccessCallback<T> success, ErrorCallback error) {
        return subscribe(observable, success, error, true);
    }

    protected <T> Disposable execute(Observable<T> observable, SuccessCallback<T> success, ErrorCallback error) {
        return subscribe(observable, success, error, true);
    }

    protected <T> Disposable subscribe(Observable<T> observable, SuccessCallback<T> success, ErrorCallback error) {
        return subscribe(observable, success, error, true);
    }

    /** Runs the call and hands every answer to the success callback, whatever its code. */
    protected <T> Disposable rx(Observable<T> observable, SuccessCallback<T> success, ErrorCallback error) {
        return subscribe(observable, success, error, false);
    }

    private <T> Disposable subscribe(Observable<T> observable, SuccessCallback<T> success, ErrorCallback error,
                                     boolean checkCode) {
        // Subscribes at once: the work runs on the io scheduler and both callbacks run on the main
        // thread.
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    // With checking on, an envelope whose code is not Success goes only to the
                    // error callback and never to the success one. A value of any other type
                    // always counts as success. When error is null, such a failure is dropped.
                    if (checkCode && value instanceof ResultResponse
                            && ((ResultResponse<?>) value).getCode() != ResultCode.Success) {
                        if (error != null) {
                            ResultResponse<?> response = (ResultResponse<?>) value;
                            error.onError(response.getMessage(), response.getCode());
                        }
                    } else if (success != null) {
                        // An exception thrown by the success callback ends the subscription and,
                        // by RxJava's rule for lambda subscribers, reaches the throwable branch
                        // below.
                        success.onSuccess(value);
                    }
                }, throwable -> {
                    if (error != null) {
                        // ResultUtils maps transport failures to a message and a code, so both
                        // kinds of failure reach one callback with the same arguments.
                        error.onError(ResultUtils.messageOf(throwable), ResultUtils.codeOf(throwable));
                    }
                });
        // Tracked as well as returned, so a caller may dispose it early and release still covers
        // the rest.
        disposables.add(disposable);
        return disposable;
    }

    @Override
    public void release() {
        // clear rather than dispose: pending calls are cancelled but the container accepts new
        // ones, so the presenter can start requests again after release.
        disposables.clear();
    }

    public void destroy() {
        release();
    }

    /** A success callback whose body may throw JSONException. */
    public abstract static class SuccessHandler<T> implements SuccessCallback<T> {
        public abstract void onHandle(T data) throws JSONException;

        @Override
        public void onSuccess(T t) throws Exception {
            onHandle(t);
        }
    }

    /** A success callback that is handed the whole envelope. */
    public abstract static class ResultResponseHandler<T> implements SuccessCallback<ResultResponse<T>> {
        public abstract void onHandle(ResultResponse<T> response) throws JSONException;

        @Override
        public void onSuccess(ResultResponse<T> response) throws Exception {
            onHandle(response);
        }
    }

    /**
     * An error callback whose abstract method is onHandle; onError only forwards to it.
     */
    public abstract static class FailureHandler implements ErrorCallback {
        public abstract void onHandle(String msg, ResultCode errorCode);

        @Override
        public void onError(String msg, ResultCode code) {
            onHandle(msg, code);
        }
    }
}
