/*
 * Shows whether a payment password (or a withdrawal password in withdraw mode) is set and lets the
 * user switch password-free payment or go to reset the password. onCreate calls initView, which
 * finds the views and starts loadAccount; the account query runs on an IO thread, and
 * onAccountLoaded fills the labels and wires the checkbox on the main thread. Clicking the
 * checkbox opens a separate activity with request code 1001, and onActivityResult applies the
 * state it returns. A listener registered in onCreate and unregistered in onDestroy reloads the
 * account whenever "pay_password_update_event" arrives.
 */
package com.zero.xbzx.module.money.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ChangePayPasswordHomeActivity extends BaseActivity {

    private TextView passwordTitle;
    private CheckBox closePayCheckBox;


    /**
     * Non-null while an account query is in flight, so loadAccount does not start a second one;
     * both callbacks reset it to null so a later event can query again.
     */
    private Disposable subscription;
    private PayPasswordUpdateListener eventListener;
    /**
     * Last successfully loaded account, null until the first load; onActivityResult reads and
     * updates its closePay flag.
     */
    private AccountInfo accountInfo;

    private void loadAccount() {
        if (subscription == null) {
            // Each result passes through ResultUtils.processorResult on the IO thread before the
            // callbacks run on the main thread, where they can touch views.
            subscription = RetrofitHelper.create(PayApi.class)
                    .queryAccount()
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAccountLoaded, this::onAccountError);
        }
    }

    /**
     * Runs on checkbox clicks with the password captured at the last load, not a fresh one. When a
     * password exists, the current closePay state goes out as "pay_open_close" and the answer
     * comes back under request code 1001.
     */
    private void onPasswordClick(String password, View view) {
        if (!TextUtils.isEmpty(password)) {
            Intent intent = new Intent();
            intent.setClassName(this, "com.zero.xbzx.module.usecenter.presenter.OpenNotPayPasswordActivity");
            intent.putExtra("pay_open_close", accountInfo.isClosePay());
            startActivityForResult(intent, 1001);
        } else {
            // The click has already flipped the box, so it is unticked again when no password
            // exists yet; the toast text depends on withdraw mode.
            closePayCheckBox.setChecked(false);
            if (AppConfig.isWithdrawMode()) {
                ToastUtils.show("请先设置提现密码！");
            } else {
                ToastUtils.show("请先设置支付密码！");
            }
        }
    }

    /**
     * 账户信息加载成功，渲染界面
     */
    private void onAccountLoaded(ResultResponse response) throws Exception {
        // Kept in a local so the click lambda below closes over the value from this load until the
        // next load replaces the listener.
        String password = ((AccountInfo) response.getResult()).getPassword();
        accountInfo=((AccountInfo) response.getResult());
        TextView passwordStatus = (TextView) findViewById(R.id.tv_password_status);
        if (!TextUtils.isEmpty(password)) {
            passwordStatus.setText("已设置");
            if (AppConfig.isWithdrawMode()) {
                passwordTitle.setText("修改提现密码");
            } else {
                passwordTitle.setText("修改支付密码");
            }
        } else {
            passwordStatus.setText("未设置");
        }
        // The closePay state is shown only when a password is set; otherwise the checkbox keeps
        // its current state.
        if (response.getResult() != null && !TextUtils.isEmpty(password)) {
            closePayCheckBox.setChecked(((AccountInfo) response.getResult()).isClosePay());
        }
        // A new listener is set on every load, replacing the one from the previous load.
        closePayCheckBox.setOnClickListener((view) -> {
            onPasswordClick(password, view);
        });
        // The guard is cleared last, after the views are updated.
        subscription = null;
    }

    /**
     * 账户信息加载失败，打印错误日志
     */
    private void onAccountError(Throwable throwable) throws Exception {
        // Only the message is logged; the labels keep whatever they showed before.
        Logger.error("AccountInfo", throwable.getMessage());
        subscription = null;
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onResetClick(View view) {
        startActivity(new Intent(this, SetPayPasswordActivity.class));
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        closePayCheckBox = (CheckBox) findViewById(R.id.voice_choice_cb);
        passwordTitle = (TextView) findViewById(R.id.tv_password_title);
        RelativeLayout rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
        // Withdraw mode hides rl_layout and uses the withdrawal wording in the title.
        if (AppConfig.isWithdrawMode()) {
            rl_layout.setVisibility(View.GONE);
            title.setText("设置提现密码");
        } else {
            title.setText("设置支付密码");
        }
        // Started only after the fields are assigned, because onAccountLoaded writes to
        // passwordTitle and closePayCheckBox.
        loadAccount();
        findViewById(R.id.iv_navigate_icon).setOnClickListener(this::onBackClick);
        findViewById(R.id.rl_reset_password).setOnClickListener(this::onResetClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With result data, "pay_password_result" (false when absent) becomes both the checkbox
        // state and the cached flag. Without data, the checkbox returns to the cached closePay
        // value, undoing the toggle the click made.
        if (requestCode == 1001 && data != null) {
            boolean currentState = data.getBooleanExtra("pay_password_result", false);
            closePayCheckBox.setChecked(currentState);
            accountInfo.setClosePay(currentState);
        } else if (requestCode == 1001 && accountInfo != null) {
            closePayCheckBox.setChecked(accountInfo.isClosePay());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_password_home);
        initView();
        eventListener = new PayPasswordUpdateListener();
        // Registered only after initView, so the first reload request cannot reach views that have
        // not been looked up.
        EventBus.getInstance().register(eventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventListener != null) {
            EventBus.getInstance().unregister(eventListener);
        }
    }

    /**
     * 修改支付密码完成，通知当前界面更新信息
     */
    private class PayPasswordUpdateListener implements EventListener {

        /**
         * Any non-null event triggers a reload; if a query is already running, the guard in
         * loadAccount drops it.
         */
        @Override
        public void onEvent(Event event) {
            if (event != null) {
                loadAccount();
            }
        }

        @Override
        public String getEventName() {
            return "pay_password_update_event";
        }
    }
}
