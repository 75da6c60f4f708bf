/*
 * Wallet screen that shows the balance through AccountBalancePresenter and MyPurseDelegate and
 * routes taps to bills, withdrawals, password settings, a help page and a star-conversion popup.
 * The balance is queried once in onCreate and again whenever the update callback or the
 * account-change listener fires on the event bus. The star thresholds default to 300 and 200 and
 * are replaced by positive counts from CommonSettings.getMethodInfo; both the withdrawal check and
 * the popup text use them. The popup sequence adds a bottom margin, scrolls to the bottom, shows
 * the popup anchored under the notice button, and resets the margin when the popup closes.
 */
package com.zero.xbzx.module.money.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.CustomPopup;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.MoneyFormatter;
import com.zero.xbzx.module.account.CommonSettings;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.refresh.callback.UpdateCallback;
import com.zero.xbzx.module.login.model.MethodInfo;
import com.zero.xbzx.module.money.model.AccountBalancePresenter;
import com.zero.xbzx.module.wallet.view.MyPurseDelegate;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.ui.UIToast;

public class MyPurseActivity extends BaseActivity<MyPurseDelegate, AccountBalancePresenter> {

    /**
     * Intent extra key for the screen title, read in onCreate.
     */
    public static String EXTRA_TITLE = "title";
    /**
     * The integer passed by the callback is ignored; any update simply queries the balance again.
     */
    private UpdateCallback updateCallback = new UpdateCallback(i -> onRefresh(i));
    private CustomPopup popup;
    /**
     * Conversion rates and thresholds; stays null when CommonSettings has none, and then
     * showWithdrawDialog returns without showing anything.
     */
    private MethodInfo methodInfo;
    private int minGstarCount=300;
    private int minSstarCount=200;

    /**
     * Held in a final field so that the same instance is both registered and unregistered.
     */
    private final EventListener accountChangeListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Skips the query if the presenter or the view delegate is not set up.
            if (mBinder != null && mViewDelegate != null) {
                mBinder.queryBalance(mViewDelegate);
            }
        }

        @Override
        public String getEventName() {
            return "account_money_change";
        }
    };

    //滑动到底部
    private void scrollToBottom() {
        // The scroll view id comes from the Material library's R class, not from the app's own R.
        NestedScrollView nestedScrollView = (NestedScrollView) mViewDelegate.findViewCached(com.google.android.material.R.id.scrollView);
        nestedScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
        // The popup is shown 100 ms after the full scroll is requested, so it is anchored against
        // the scrolled layout.
        nestedScrollView.postDelayed(() -> {
            showWithdrawDialog();
        }, 100);

    }

    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.custom_title_bar_left_icon) {
            finish();
        } else if (id == R.id.tv_change_money_bill) {
            startActivity(new Intent(this, BillDetailActivity.class));
        } else if (id == R.id.bt_withdraw_deposit2
                || id==R.id.bt_withdraw_deposit1
                ) {
            // Any exception in this branch is printed and the tap then has no other effect.
            try {
                int remindStatus = LoginSettings.getCheckState();
                // Only check state 2 allows withdrawal; every other value stops here with a toast.
                if (remindStatus != 2) {
                    UIToast.show("通过身份认证才可提现！");
                    return;
                }
                AccountInfo accountInfo = mViewDelegate.accountInfo;
                // Star withdrawal (button 1) is refused only when both counts are under their
                // thresholds. With the defaults, 250 gold and 250 silver stars pass because 250 ≥
                // 200, while 250 and 150 are refused. Button 2 skips this check.
                if (R.id.bt_withdraw_deposit1 == id
                        && accountInfo.getGstar()< minGstarCount
                        && accountInfo.getSstar()< minSstarCount) {
                    ToastUtils.showWarning("星星数目未达到提现要求");
                    return;
                }
                Intent intent = new Intent(this, WithdrawActivity.class);
                // WithdrawActivity receives the account and a flag saying whether this is a star
                // withdrawal.
                intent.putExtra("info", accountInfo);
                intent.putExtra("is_star_withdrawal", R.id.bt_withdraw_deposit1 == id);
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_pay_password) {
            startActivity(new Intent(this, ChangePayPasswordHomeActivity.class));
        }else if (id==R.id.remove_card_summary_tv) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view", "commonProblem");
            startActivity(intent);
        }else if (id == R.id.bt_money_notice) {
            // Does nothing until the first balance has loaded into the delegate.
            if (mViewDelegate.accountInfo != null) {
                View voiceSubList = mViewDelegate.findViewCached(R.id.voice_layout);
                ViewGroup.LayoutParams layoutParams = voiceSubList.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) layoutParams).bottomMargin = DensityUtils.dp(150.0F);
                    voiceSubList.setLayoutParams(layoutParams);
                }
                // Posting lets the new layout params take effect before the scroll runs.
                voiceSubList.post(() -> {
                    scrollToBottom();
                });
            }
        }
    }

    //刷新余额信息
    private void onRefresh(int result) {
        if (mBinder != null && mViewDelegate != null) {
            mBinder.queryBalance(mViewDelegate);
        }
    }

    private void dismissWithdrawDialog(View view) {
        popup.dismiss();
    }

    /**
     * Used as the popup's dismiss listener, undoing the margin added on the notice tap.
     */
    private void restoreBottomMargin() {
        View voiceSubList = mViewDelegate.findViewCached(R.id.voice_layout);
        ViewGroup.LayoutParams layoutParams = voiceSubList.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).bottomMargin = 0;
            voiceSubList.setLayoutParams(layoutParams);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showWithdrawDialog() {
        if (methodInfo == null) {
            return;
        }
        // Built with the application context rather than this activity.
        CustomPopup.Builder builder = new CustomPopup.Builder(App.getInstance().getContext());
        builder.setLayoutRes(R.layout.dialog_voice_withdraw_deposit);
        builder.setStyle(R.style.BanPopupAnimStyle);
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup = builder.build();
        TextView gstarTv = (TextView) popup.findViewById(R.id.gstarNum_tv);
        TextView sstarTv = (TextView) popup.findViewById(R.id.sstarNum_tv);
        TextView gstarCurrencyTv = (TextView) popup.findViewById(R.id.gstarCurrency_tv);
        TextView sstarCurrencyTv = (TextView) popup.findViewById(R.id.sstarCurrency_tv);
        TextView subtitleTv=(TextView) popup.findViewById(R.id.dependNum_tv);
        gstarTv.setText(mViewDelegate.accountInfo.getGstar() + "");
        sstarTv.setText(mViewDelegate.accountInfo.getSstar() + "");
        // Each amount is the rate from methodInfo times the held star count, passed through
        // MoneyFormatter and followed by the yuan sign.
        gstarCurrencyTv.setText(MoneyFormatter.format(methodInfo.getGstar() * mViewDelegate.accountInfo.getGstar()) + "元");
        sstarCurrencyTv.setText(MoneyFormatter.format(methodInfo.getSstar() * mViewDelegate.accountInfo.getSstar()) + "元");
        // The format string receives each threshold three times and then both formatted rates;
        // this order must match the placeholders in R.string.gstarconvertrmb.
        subtitleTv.setText(getString(R.string.gstarconvertrmb
                ,minGstarCount,minGstarCount,minGstarCount,minSstarCount,minSstarCount,minSstarCount
                ,MoneyFormatter.format(methodInfo.getGstar())
                ,MoneyFormatter.format(methodInfo.getSstar())));
        popup.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> dismissWithdrawDialog(view1));
        // Anchored under the notice button and raised 10 dp.
        popup.showAsDropDown(mViewDelegate.findViewCached(R.id.bt_money_notice), 0, -DensityUtils.dp(10.0F), 1);
        // The dismiss listener is set after showing, on the popup's underlying window.
        popup.popupWindow.setOnDismissListener(this::restoreBottomMargin);
    }

    @Override
    public AccountBalancePresenter getDataBinder() {
        return new AccountBalancePresenter();
    }

    @Override
    protected void bindEventListener() {
        // Every id handled in onClick must appear in this list, or its tap is never delivered.
        mViewDelegate.setClickListeners(v -> onClick(v)
                , R.id.custom_title_bar_left_icon
                , R.id.tv_change_money_bill
                , R.id.bt_withdraw_deposit2
                , R.id.tv_pay_password
                , R.id.remove_card_summary_tv
                , R.id.bt_money_notice
                ,R.id.bt_withdraw_deposit1
        );
    }


    @Override
    protected Class<MyPurseDelegate> getViewDelegateClass() {
        return MyPurseDelegate.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives a null title, which is passed on unchanged.
        String title = getIntent().getStringExtra(MyPurseActivity.EXTRA_TITLE);
        mViewDelegate.setTitle(title);
        //注册一个更新的监听
        EventBus.getInstance().register(updateCallback);
        EventBus.getInstance().register(accountChangeListener);
        // First balance query; later ones come from the two event-bus listeners.
        mBinder.queryBalance(mViewDelegate);
        methodInfo= CommonSettings.getMethodInfo();
        if (methodInfo!=null){
            // Only positive counts replace the defaults; zero or negative values keep 300 and 200.
            minGstarCount=methodInfo.getGcount()>0?methodInfo.getGcount():minGstarCount;
            minSstarCount=methodInfo.getScount()>0?methodInfo.getScount():minSstarCount ;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are unregistered so the bus does not call back into a destroyed activity.
        EventBus.getInstance().unregister(updateCallback);
        EventBus.getInstance().unregister(accountChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
