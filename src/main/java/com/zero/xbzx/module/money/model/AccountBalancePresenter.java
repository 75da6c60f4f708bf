/*
 * Fetches the user's account balance from the pay API and hands the result to a balance view.
 * queryBalance shows a loading indicator, runs the request on an IO thread, unwraps the response
 * with ResultUtils.processorResult and delivers it on the main thread. Both callbacks dismiss the
 * loader and clear the held subscription, so a later call can start a new request.
 */
package com.zero.xbzx.module.money.model;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.LoadingUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.wallet.view.BalanceView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AccountBalancePresenter implements BaseDataBinder {

    /**
     * Non-null only while a request is in flight; it also acts as a guard, so a repeated call is
     * ignored until a callback clears it.
     */
    private Disposable balanceSubscription;

    public void queryBalance(final BalanceView balanceView) {
        if (balanceSubscription == null) {
            LoadingUtils.show("");
            balanceSubscription = RetrofitHelper.create(PayApi.class)
                    .queryAccount()
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(a -> onBalanceLoaded(balanceView, a), e -> onBalanceError(e));
        }
    }

    private void onBalanceLoaded(BalanceView balanceView, ResultResponse<AccountInfo> result) throws Exception {
        LoadingUtils.dismiss();
        balanceView.showBalance(result.getResult());
        balanceSubscription = null;
    }

    private void onBalanceError(Throwable e) throws Exception {
        LoadingUtils.dismiss();
        ToastUtils.showError("获取账户余额失败");
        balanceSubscription = null;
    }
}
