/*
 * Runs the withdrawal screen. onCreate reads an AccountInfo extra and works out the amount shown:
 * either the cash balance or, in star mode, the value of gstar and sstar at MethodInfo rates. The
 * user picks a channel and confirms; without a pay password, a dialog leads to
 * SetPayPasswordActivity. Otherwise Alipay goes to startWithdraw and WeChat sends an SDK auth
 * request. Results arrive as "pay_password_update_event" on the app EventBus: type 0 withdraws at
 * once, and type 1 runs the Alipay AuthTask on a worker thread whose result authHandler turns into
 * a withdrawal.
 */
package com.zero.xbzx.module.money.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.wechat.WeChatInstallChecker;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.format.MoneyFormatter;
import com.zero.xbzx.module.account.CommonSettings;
import com.zero.xbzx.module.login.model.MethodInfo;
import com.zero.xbzx.module.money.model.WithdrawBinder;
import com.zero.xbzx.module.notice.view.WithdrawView;
import com.zero.xbzx.module.wallet.alipay.AlipayAuthResult;
import com.zero.xbzx.ui.dialog.CommonAlertDialog;

import java.io.Serializable;
import java.util.Map;

public class WithdrawActivity extends AppBaseActivity<WithdrawView, WithdrawBinder> {
    /**
     * 0 selects Alipay and 1 WeChat; the field starts at 0, so confirming before any tap takes the
     * Alipay path.
     */
    private int payType;
    private IWXAPI wxApi;
    /**
     * Full withdrawable amount, either the cash amount or the whole star value; it stays 0 when
     * the intent carries no AccountInfo.
     */
    private int amount;
    private PayPasswordListener passwordListener;

    /**
     * 星星提现
     */
    private boolean isStarWithdrawal;
    private AccountInfo accountInfo;
    /**
     * Block sizes for gstar and sstar counts; the MethodInfo counts replace them only when
     * positive.
     */
    private int starUnitG = 300;
    private int starUnitS = 200;

    /**
     * Built during construction on the main thread, so handleMessage runs there even though the
     * Alipay result is sent from a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler authHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AlipayAuthResult authResult = new AlipayAuthResult((Map<String, String>) msg.obj, true);
            String resultStatus = authResult.getResultStatus();

            // resultStatus 为“9000”且 result_code 为“200”代表授权成功
            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                String authCode = authResult.getAuthCode();
                Logger.debug("Withdraw","Ali Pay auth code received");
                // Passes 1 as the channel argument and reads the amount from the input when the
                // result arrives, not when confirm was tapped.
                mBinder.withdrawWithAuth(WithdrawActivity.this, authCode, 1, mViewDelegate.getAmountInCents(), isStarWithdrawal);

            } else {
                ToastUtils.showError("支付宝授权失败");
            }
        }
    };

    /**
     * 支付方式选择
     */
    private void onViewClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        } else if (view.getId() == R.id.alipay_select) {//alipay_select
            payType = 0;
            mViewDelegate.alipayIcon.setSelected(true);
            mViewDelegate.wechatIcon.setSelected(false);

        } else if (view.getId() == R.id.wechat_select) {//wechat_select
            payType = 1;
            mViewDelegate.wechatIcon.setSelected(true);
            mViewDelegate.alipayIcon.setSelected(false);

        } else if (view.getId() == R.id.confirm_withdraw_btn) {
            // A missing pay password blocks both channels and offers the set-password dialog
            // instead.
            if (mBinder.isPasswordSet()) {
                if (payType == 0) {
                    mBinder.startWithdraw();
                } else if (payType == 1) {
                    // The WeChat auth request is sent only when the client is installed; otherwise
                    // a toast asks the user to install it.
                    if (WeChatInstallChecker.getInstance(getApplicationContext()).isWeChatInstalled(getApplicationContext())) {
                        sendWechatAuth();
                    } else {
                        ToastUtils.showToast("请安装微信客户端！");
                    }

                }
            } else {
                showSetPasswordDialog(this);
            }
        } else if (view.getId() == R.id.adao_all_width) {//adao_all_width

            // Fills the input with the full amount computed in onCreate.
            mViewDelegate.setAmountText(amount);
        }
    }

    private void sendWechatAuth() {
        // Requests user-info scope; WeChat echoes the state string back unchanged in its response.
        SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";
        request.state = "wechat_sdk_recharge";
        wxApi.sendReq(request);
    }

    @Override
    public WithdrawBinder getDataBinder() {
        return new WithdrawBinder();
    }

    /**
     * Both buttons dismiss the dialog; only OK opens SetPayPasswordActivity from the given
     * activity.
     */
    public void showSetPasswordDialog(Activity activity) {
        CommonAlertDialog mAlertDialog = new CommonAlertDialog(activity, -1);
        mAlertDialog.setTile(-1);
        mAlertDialog.setMessage(R.string.set_pay_password_hint);
        mAlertDialog.setCancel(R.string.global_cancel);
        mAlertDialog.setConfirm(R.string.comfire_item_color);
        final Dialog baseDialog = mAlertDialog.getDialog();
        mAlertDialog.setOnOKListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
                Intent intent = new Intent(activity, SetPayPasswordActivity.class);
                activity.startActivity(intent);
            }
        });
        mAlertDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setClickListeners(
                this::onViewClick,
                R.id.back_btn,
                R.id.alipay_select,
                R.id.wechat_select,
                R.id.confirm_withdraw_btn,
                R.id.adao_all_width);
    }

    @Override
    protected Class<WithdrawView> getViewDelegateClass() {
        return WithdrawView.class;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no AccountInfo extra, amount stays 0, star mode stays off and accountInfo stays
        // null, so the plain balance text shows zero.
        Serializable serializable = getIntent().getSerializableExtra("info");
        int discountRedStars = 0;
        int discountBlueStars = 0;
        if (serializable instanceof AccountInfo) {
            isStarWithdrawal = getIntent().getBooleanExtra("is_star_withdrawal", false);
            accountInfo = (AccountInfo) serializable;

            // Without MethodInfo rates, star mode is dropped and the cash amount is used, even if
            // the intent asked for stars.
            MethodInfo methodInfo = CommonSettings.getMethodInfo();
            if (methodInfo != null) {
                if (!isStarWithdrawal) {
                    amount = accountInfo.getAmount();
                } else {
                    starUnitG = methodInfo.getGcount() > 0 ? methodInfo.getGcount() : starUnitG;
                    starUnitS = methodInfo.getScount() > 0 ? methodInfo.getScount() : starUnitS;

                    // Each star count is multiplied by its rate. For example, 3 gstar at rate 100
                    // plus 450 sstar at rate 5 gives 300 + 2250 = 2550.
                    amount = accountInfo.getGstar() * methodInfo.getGstar()
                                + accountInfo.getSstar() * methodInfo.getSstar();

                    // Integer division floors sstar to whole blocks: 450 with block 200 gives 400,
                    // and the discount becomes 400 × rate. Gstar blocks are used only when sstar
                    // fills no block, so at most one of the two discounts is non-zero.
                    int totalDiscountBlueStars = accountInfo.getSstar() / starUnitS * starUnitS;
                    if (totalDiscountBlueStars > 0) {
                        discountBlueStars = totalDiscountBlueStars * methodInfo.getSstar();
                    } else {
                        int totalDiscountRedStars = accountInfo.getGstar() / starUnitG * starUnitG;
                        if (totalDiscountRedStars > 0) {
                            discountRedStars = totalDiscountRedStars * methodInfo.getGstar();
                        }
                    }
                }
            } else {
                isStarWithdrawal = false;
                amount = accountInfo.getAmount();
            }
        }

        mViewDelegate.initViews(amount);
        // Star mode hides the alipay icon and locks the input, so the amount cannot be edited.
        if (isStarWithdrawal && accountInfo != null) {
            mViewDelegate.findViewById(R.id.alipay_icon).setVisibility(View.GONE);
            ((TextView)mViewDelegate.findViewById(R.id.operate_tv)).setText("星星提现");
            mViewDelegate.amountInput.setEnabled(false);
            // Dividing by 100 with integer division drops the remainder, so both 2000 and 2050
            // show 20.
            if (discountBlueStars > 0) {
                mViewDelegate.amountInput.setText(String.valueOf(discountBlueStars/100));
            } else if (discountRedStars > 0) {
                mViewDelegate.amountInput.setText(String.valueOf(discountRedStars/100));
            } else {
                mViewDelegate.amountInput.setText("0");
            }
            // The balance line lists only the non-zero star counts, joins them with "+" when both
            // exist, and ends with the formatted full star value.
            if (accountInfo.getGstar() > 0 || accountInfo.getSstar() > 0) {
                StringBuilder builder = new StringBuilder("当前账号余额：");
                if (accountInfo.getGstar() > 0) {
                    builder.append(accountInfo.getGstar()+"红星");
                }
                if (accountInfo.getSstar() > 0) {
                    if (accountInfo.getGstar() > 0) {
                        builder.append("+");
                    }
                    builder.append(accountInfo.getSstar()+"蓝星");
                }
                builder.append("（折现").append(MoneyFormatter.format(amount)).append("）");
                mViewDelegate.balanceText.setText(builder.toString());
            } else {
                mViewDelegate.balanceText.setText("当前账号余额：0星星");
            }
        } else {
            mViewDelegate.balanceText.setText(getString(R.string.current_balance_with_param, MoneyFormatter.format(amount)));
        }

        // 微信授权所用的参数
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.getWechatAppId(), true);
        // wxApi is created only here, so sendWechatAuth depends on onCreate having run.
        wxApi.registerApp(AppConfig.getWechatAppId());
        // 初始化支付密码监听
        passwordListener = new PayPasswordListener();
        // The listener stays registered for the activity's life and is removed in onDestroy.
        EventBus.getDefault().addListener(passwordListener);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (passwordListener != null) {
            EventBus.getDefault().removeListener(passwordListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the balance each time the screen comes back to the front, for example after
        // SetPayPasswordActivity closes.
        mBinder.refreshBalance();
    }

    private class PayPasswordListener implements EventListener {

        @Override
        public String getEventName() {
            return "pay_password_update_event";
        }

        @Override
        public void onEvent(Event event) {
            // A pay password just set posts the event without data; an authorisation holds a
            // String at [0] and an Integer at [1]. Null auth info is ignored.
            if (event != null && event.getData().length > 1) {
                String authInfo = (String)event.getData()[0];
                // The second element is unboxed, so it must be a non-null Integer.
                int type = (Integer)event.getData()[1];
                if (authInfo != null) {
                    // Type 0 withdraws right away with channel 0, type 1 first needs Alipay
                    // authorisation, and any other type does nothing.
                    if (type == 0) {//微信验证密码
                        mBinder.withdrawWithAuth(WithdrawActivity.this, authInfo, 0, mViewDelegate.getAmountInCents(), isStarWithdrawal);
                    } else if (type == 1) {//支付宝验证密码
                        // authV2 blocks until the Alipay flow finishes, so it runs on a new thread
                        // rather than the thread delivering the event.
                        Runnable authRunnable = () -> runAliAuth(authInfo);
                        Thread authThread = new Thread(authRunnable);
                        authThread.start();
                    }
                }
            }
        }

        private void runAliAuth(String authInfo) {
            // 构造AuthTask 对象
            AuthTask authTask = new AuthTask(WithdrawActivity.this);
            // 调用授权接口，获取授权结果
            Map<String, String> result = authTask.authV2(authInfo, true);
            Logger.debug("Withdraw", "Ali Pay auth finished");

            // The result map goes to authHandler, which parses it on the main thread where the
            // binder and views are used.
            Message msg = new Message();
            msg.obj = result;
            authHandler.sendMessage(msg);
        }
    }
}
