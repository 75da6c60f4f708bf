/*
 * View layer for one bill list. initList connects the refresh layout and the RecyclerView to the
 * fragment's callbacks and starts the first refresh, and showOrders applies each page that
 * arrives. It also keeps the next page number, which the fragment reads when it loads.
 */
package com.zero.xbzx.module.notice.view

import com.zero.hyzx.teacher.R
import com.zero.xbzx.App
import com.zero.xbzx.api.chat.model.entities.PayOrder
import com.zero.xbzx.common.mvp.view.BaseView
import com.zero.xbzx.module.money.adapter.TradeDetailAdapter
import com.zero.xbzx.module.money.presenter.BillRecordFragment
import com.zero.xbzx.util.isNull
import com.zero.xbzx.widget.cardview.XLinearLayoutManager
import kotlinx.android.synthetic.main.frag_bill_record.*

class BillRecordPresenter : BaseView<BillRecordFragment>() {

    var page = 1
    private lateinit var adapter: TradeDetailAdapter

    override fun getLayoutId(): Int {
        return R.layout.frag_bill_record
    }
    
    fun showOrders(list: List<PayOrder>?, isRefresh: Boolean) {
        fragment.recyclerView.resetStateCode()
        fragment.refreshLayout.run {
            setNoMoreData(list.isNullOrEmpty())
            // The counter advances after every delivered result. A refresh at page 1 leaves it at
            // 2, so the next load-more requests page 2. A null or empty list also marks that there
            // is no more data.
            page++
            if (isRefresh) {
                finishRefresh(0)
                adapter.setDataList(list)
            } else {
                finishLoadMore(0)
                adapter.addDataList(list)
            }
        }
    }

    fun initList(onRefresh: (() -> Unit)?, onLoadMore: (() -> Unit)?) {
        if (fragment.isNull()) return
        fragment.refreshLayout.run {
            setOnRefreshListener {
                onRefresh?.invoke()
            }
            setOnLoadMoreListener {
                onLoadMore?.invoke()
            }
        }
        fragment.recyclerView.run {
            // The adapter is created here, so showOrders must not run before initList.
            this@BillRecordPresenter.adapter = TradeDetailAdapter()
            layoutManager = XLinearLayoutManager(App.instance().context)
            this.adapter = this@BillRecordPresenter.adapter
            reloadClickListener = { onRefresh?.invoke() }
        }
        fragment.refreshLayout.autoRefresh()
    }
}
