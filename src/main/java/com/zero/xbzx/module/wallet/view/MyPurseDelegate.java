/*
 * Renders the wallet screen's balance and its two star counts. It implements BalanceView so that a
 * presenter can push an AccountInfo in. View lookups go through findViewCached, and the last
 * account shown stays in accountInfo for other code to read.
 */
package com.zero.xbzx.module.wallet.view;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.common.mvp.view.ViewDelegate;
import com.zero.xbzx.format.MoneyFormatter;

/** The wallet screen: the money balance and the red and blue stars, with what they lead to. */
public class MyPurseDelegate extends ViewDelegate implements BalanceView {
    /** The account last shown; null until the first answer. */
    public AccountInfo accountInfo;
    /**
     * Cache from view id to view, filled on the first lookup.
     */
    private final SparseArray<View> views = new SparseArray<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_my_purse;
    }

    /** The view of that id, looked up once. */
    public View findViewCached(int id) {
        View view = views.get(id);
        // A null result is stored too, but views.get returns null for it, so that lookup is simply
        // retried next time.
        if (view == null) {
            view = findView(id);
            views.put(id, view);
        }
        return view;
    }

    /** The screen's title; without one, "我的钱包". */
    public void setTitle(String title) {
        ((TextView) findViewCached(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "我的钱包" : title);
    }

    @Override
    public void showBalance(AccountInfo accountInfo) {
        // Expects a non-null account and stores it before the texts change. The amount goes
        // through MoneyFormatter, while the star counts are shown as plain integers.
        this.accountInfo = accountInfo;
        ((TextView) findViewCached(R.id.tv_balance)).setText(MoneyFormatter.format(accountInfo.getAmount()));
        ((TextView) findViewCached(R.id.tv_gstar_count)).setText(String.valueOf(accountInfo.getGstar()));
        ((TextView) findViewCached(R.id.tv_sstar_count)).setText(String.valueOf(accountInfo.getSstar()));
    }
}
