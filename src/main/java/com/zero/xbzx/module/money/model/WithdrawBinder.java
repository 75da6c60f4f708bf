/*
 * Presenter that keeps the last AccountInfo read through PayApi and runs the withdrawal calls
 * through the base class's request helper. The account stays null until refreshBalance or a
 * withdrawal succeeds, so isPasswordSet is false until then. startWithdraw only posts the Alipay
 * authorisation string. withdrawWithAuth sends nothing until the password view reports that input
 * is finished.
 */
package com.zero.xbzx.module.money.model;

import android.app.Activity;
import android.text.TextUtils;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.CryptoUtils;
import com.zero.xbzx.common.utils.LoadingUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.MoneyFormatter;
import com.zero.xbzx.module.notice.view.WithdrawView;
import com.zero.xbzx.module.wallet.PasswordInputDialog;

/**
 * The withdraw screen's data side: the account (whether a pay password is set), Alipay's
 * authorisation string, and the withdrawal itself, confirmed with the pay password.
 */
public class WithdrawBinder extends BasePresenter<WithdrawView, PayApi> {
    /**
     * Replaced on every successful query or withdrawal; a failed query leaves the previous value
     * in place.
     */
    private AccountInfo account;

    @Override
    protected PayApi createApi() {
        return RetrofitHelper.create(PayApi.class);
    }

    public void refreshBalance() {
        // The loading indicator is dismissed in both the success and the error callback.
        LoadingUtils.show("");
        request(api.queryAccount(), response -> {
            LoadingUtils.dismiss();
            account = response.getResult();
        }, (msg, code) -> {
            LoadingUtils.dismiss();
            // The server's message is not shown here, unlike the other calls.
            ToastUtils.showError("获取账户余额失败");
        });
    }

    /** False until the account has been read, and while it has no pay password. */
    public boolean isPasswordSet() {
        return account != null && !TextUtils.isEmpty(account.getPassword());
    }

    /**
     * Withdrawal to Alipay: the server's authorisation string goes to the screen as the event
     * that starts Alipay's authorisation (type 1).
     */
    public void startWithdraw() {
        request(api.aliAuthInfo(),
                response -> EventBus.getDefault().post(new Event("pay_password_update_event", response.getResult(), 1)),
                (msg, code) -> ToastUtils.showError(msg));
    }

    /**
     * Asks for the pay password, then withdraws amount fen (or stars worth it) to the WeChat (0) or
     * Alipay (1) account that authCode authorises; done, the wallet hears account_money_change and
     * the screen closes.
     */
    public void withdrawWithAuth(Activity activity, String authCode, int channel, int amount, boolean star) {
        PasswordInputDialog dialog = new PasswordInputDialog(activity);
        // The dialog shows the same integer amount that is later sent to withdraw.
        dialog.setAmount(MoneyFormatter.format(amount));
        dialog.setMessage(channel == 0 ? "提现到微信" : "提现到支付宝");
        // The dialog is closed before the request starts, so a slow request cannot take a second
        // password entry.
        dialog.getPasswordView().setOnInputFinishListener(password -> {
            dialog.dismiss();
            // The password goes to the request only after CryptoUtils.encrypt.
            request(api.withdraw(authCode, channel, amount, star, CryptoUtils.encrypt(password)), response -> {
                account = response.getResult();
                ToastUtils.showToast("提现申请已提交");
                // The event is posted before finish, so other screens hear of the change even
                // though this one closes.
                EventBus.getDefault().post(new Event("account_money_change"));
                activity.finish();
            }, (msg, code) -> ToastUtils.showError(msg));
        });
    }
}
