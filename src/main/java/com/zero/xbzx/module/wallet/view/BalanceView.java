/*
 * Declares the callback a presenter uses to push the account balance into a wallet screen.
 */
package com.zero.xbzx.module.wallet.view;

import com.zero.xbzx.api.pay.model.AccountInfo;

/** A view that shows the wallet account's balance. */
public interface BalanceView {
    void showBalance(AccountInfo accountInfo);
}
