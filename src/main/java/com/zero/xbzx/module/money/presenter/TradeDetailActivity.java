/*
 * Lists payment records of one type, taken from the "detail_type" extra, by way of
 * PaymentRecordPresenter. The delegate's refresh and load-more callbacks call requestRecords with
 * true and false; onCreate makes the first refresh request after the list is set up.
 */
package com.zero.xbzx.module.money.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.module.money.model.PaymentRecordPresenter;
import com.zero.xbzx.module.wallet.view.TradeDetailDelegate;

public class TradeDetailActivity extends AppBaseActivity<TradeDetailDelegate, PaymentRecordPresenter> {

    /**
     * Read from the intent once and passed with every record request.
     */
    private int detailType;

    private void onClick(View view) {
        if (view.getId() == R.id.custom_title_bar_left_icon) {
            finish();
        }
    }

    private void refreshRecords() {
        mBinder.requestRecords(true, detailType);
    }

    private void loadMoreRecords() {
            mBinder.requestRecords(false, detailType);
    }

    @Override
    public PaymentRecordPresenter getDataBinder() {
        return new PaymentRecordPresenter();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setClickListeners(v -> onClick(v), R.id.custom_title_bar_left_icon);
    }

    @Override
    protected Class<TradeDetailDelegate> getViewDelegateClass() {
        return TradeDetailDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 2.
        detailType = getIntent().getIntExtra("detail_type", 2);
        mViewDelegate.setupRecordList(detailType, () -> refreshRecords(), () -> loadMoreRecords());
        mViewDelegate.initContent();
            // Requested only after the list and content are set up, so the results have a list to
            // go into.
            mBinder.requestRecords(true, detailType);
    }
}
