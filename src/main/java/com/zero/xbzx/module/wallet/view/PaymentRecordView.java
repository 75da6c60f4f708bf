/*
 * Base for wallet record screens that share one list. Subclasses call initRecordList with their
 * refresh and load-more actions, and the presenter then drives the display through the other
 * methods. setRecords replaces the rows and appendRecords adds a page. showEmpty and showError
 * both clear the rows, and the state code decides what the empty list shows.
 */
package com.zero.xbzx.module.wallet.view;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.common.mvp.view.ViewDelegate;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.module.money.adapter.TradeDetailAdapter;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.widget.cardview.XLinearLayoutManager;

import java.util.List;

import kotlin.Unit;

/**
 * A pull-to-refresh list of wallet records (refreshLayout around recyclerView), paged by its
 * presenter: the first page replaces the rows, later pages append, an empty or failed first page
 * shows the list's empty or error state.
 */
public abstract class PaymentRecordView extends ViewDelegate {
    protected SmartRefreshLayout refreshLayout;
    protected IEmptyRecyclerView recyclerView;
    protected final TradeDetailAdapter adapter = new TradeDetailAdapter();

    /** Joins the list to its adapter; the two gestures (and the retry tap) call back. */
    protected void initRecordList(Runnable onRefresh, Runnable onLoadMore) {
        // Must run before any other method here, since they all use these fields.
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> onRefresh.run());
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore.run());
        // The retry tap reruns the refresh action. The listener is a Kotlin function, which is why
        // it returns Unit.INSTANCE.
        recyclerView.setReloadClickListener(() -> {
            onRefresh.run();
            return Unit.INSTANCE;
        });
    }

    public void stopRefreshing() {
        refreshLayout.finishRefresh();
    }

    public void stopLoadingMore() {
        refreshLayout.finishLoadMore();
    }

    public void setRecords(List<PayOrder> records) {
        // Clearing the state code first keeps an earlier error from showing over the new rows.
        recyclerView.resetStateCode();
        adapter.setDataList(records);
    }

    public void appendRecords(List<PayOrder> records) {
        // Ends the load-more spinner itself, so a caller adding a page does not also need
        // stopLoadingMore.
        refreshLayout.finishLoadMore();
        adapter.addDataList(records);
    }

    public void showEmpty() {
        recyclerView.resetStateCode();
        // A null list with no state code leaves the list to show its empty state.
        adapter.setDataList(null);
    }

    public void showError(ResultCode code) {
        // The code goes to the list, which chooses the error display, and the rows are dropped.
        recyclerView.setStateCode(code.code());
        adapter.setDataList(null);
    }
}
