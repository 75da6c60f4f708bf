/*
 * A fragment view for withdrawing the account balance. initViews binds the widgets, selects the
 * Alipay icon by default and installs a watcher that enables the submit button only for valid
 * amounts. The other methods use fields set in initViews, so it must run first. The amount is
 * entered in units, while the balance and the value read back are in cents.
 */
package com.zero.xbzx.module.notice.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseFragment2;
import com.zero.xbzx.format.MoneyFormatter;

/**
 * 余额提现view
 */

public class WithdrawView extends BaseFragment2 {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdrawals;
    }

    public ImageView alipayIcon;
    public ImageView wechatIcon;
    private Button submitButton;
    public TextView balanceText;
    public EditText amountInput;

    /**
     * Needs initViews to have run, because submitButton is only bound there.
     */
    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    /**
     * 修改提现金额
     */
    public void setAmountText(int balance) {
        // The balance is formatted by MoneyFormatter, and the cursor moves to the end so further
        // typing appends.
        amountInput.setText(MoneyFormatter.format(balance));
        amountInput.setSelection(amountInput.getText().length());
    }

    public int getAmountInCents() {
        // The text must parse as a number. Units become cents with truncation toward zero, so
        // "12.349" gives 1234.
        return (int) (Double.valueOf(amountInput.getText().toString()) * 100);
    }


    /**
     * 初始化view的各控件
     */
    public void initViews(int balance) {
        ((TextView) findView(R.id.tv_title)).setText("余额提现");

        alipayIcon = (ImageView) findView(R.id.iv_alipay_icon);
        wechatIcon = (ImageView) findView(R.id.iv_wechat_icon);
        // Alipay starts selected and WeChat does not; the icon selection state marks the payout
        // method.
        alipayIcon.setSelected(true);

        submitButton = (Button) findView(R.id.confirm_withdraw_btn);
        balanceText = (TextView) findView(R.id.tv_balance_text);
        amountInput = (EditText) findView(R.id.et_amount_input);

        // The watcher keeps the balance passed to initViews, so later balance changes do not
        // affect the check.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    try {
                        // Decimals such as "12.5" are accepted. Unparseable text disables the button.
                        double val = Double.parseDouble(s.toString());
                        // Units against a balance in cents. With balance 5000 the button is
                        // enabled for 10 to 50.
                        setSubmitEnabled(val * 100 <= balance && val >= 10);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        setSubmitEnabled(false);
                    }
                } else {
                    // Empty input always disables the button.
                    setSubmitEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



    }
}
