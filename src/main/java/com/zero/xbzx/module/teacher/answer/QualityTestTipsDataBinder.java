/*
 * Sends the request that turns on quality inspection and handles the answer. The returned flag is
 * cached in UserAuthPrefs, a toast reports the cached state, and when that state is on the tips
 * activity is closed. openDisposable stops a second request from starting while one is running,
 * and it is cleared by both handlers and by dispose.
 */
package com.zero.xbzx.module.teacher.answer;

import com.zero.xbzx.api.question.QualityTestApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.exception.ApiException;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.module.chat.presenter.QualityTestTipsActivity;
import com.zero.xbzx.module.settings.UserAuthPrefs;
import com.zero.xbzx.ui.UIToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * @Description 开通质检功能处理
 */
public class QualityTestTipsDataBinder implements BaseDataBinder {
	private Disposable openDisposable;

	private void onOpenResult(ResultResponse openState) throws Exception {
		// The guard is cleared first, so the user can retry even if a later step throws.
		openDisposable = null;
		if(null != openState.getResult()) {
			boolean state = (Boolean) openState.getResult();
			//缓存状态
			UserAuthPrefs.setQualityTestTips(state);

			if(null != openState.getResult()){
				UIToast.show(state ? "开通成功" : "开通失败");
			}
		}
		// This toast and the close decision read the cache, not the response, so a null result
		// still reports the state cached before.
		UIToast.show(UserAuthPrefs.isQualityTestTips() ? "开通成功" : "开通失败");
		//开通成功后,删除开通质检功能页面
		if(UserAuthPrefs.isQualityTestTips()) {
			ActivityStack.getInstance().finishActivity(QualityTestTipsActivity.class);
		}

		Logger.debugDetail("QualityTestTipsDataBinder", "开通质检功能请求成功，是否开通==", UserAuthPrefs.isQualityTestTips());
	}

	public void dispose() {
		if (null != openDisposable) {
			openDisposable.dispose();
			openDisposable = null;
		}
	}

	public void openQualityTest2() {
		if(null == openDisposable){
			openDisposable = RetrofitHelper.create(QualityTestApi.class)
					.openQualityTest()
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.flatMap(ResultUtils::processorResult)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(openState -> onOpenResult(openState),
							t -> {
								// An ApiException's own message is shown before the generic
								// failure toast, so the user can see two toasts in a row.
								openDisposable = null;
								if(t instanceof ApiException) {
									UIToast.show(t.getMessage());
								}
								Logger.debugDetail("QualityTestTipsDataBinder", "开通质检功能失败==", t.getMessage());
								UIToast.show("开通失败，请稍后再试！");
							});
		}
	}
}
