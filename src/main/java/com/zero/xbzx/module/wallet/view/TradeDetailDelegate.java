/*
 * Binds the trade records screen. setupRecordList stores the record type and hands the refresh and
 * load-more callbacks to PaymentRecordView; initContent then titles the screen from that type.
 */
package com.zero.xbzx.module.wallet.view;

import android.widget.TextView;

import com.zero.xbzx.R;

/**
 * The records screen: the bills (type 1), the payments received (2) or the purchases (3), in a
 * pull-to-refresh list.
 */
public class TradeDetailDelegate extends PaymentRecordView {
    private int detailType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_trade_detail;
    }

    public void setupRecordList(int detailType, Runnable onRefresh, Runnable onLoadMore) {
        this.detailType = detailType;
        initRecordList(onRefresh, onLoadMore);
    }

    /**
     * Call this after setupRecordList. Before that, detailType is 0, and every value other than 1
     * or 2 falls through to 购买记录.
     */
    public void initContent() {
        String title = detailType == 1 ? "账单明细" : detailType == 2 ? "收款记录" : "购买记录";
        ((TextView) findView(R.id.tv_title)).setText(title);
    }
}
