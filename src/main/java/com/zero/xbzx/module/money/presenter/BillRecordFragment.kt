/*
 * Fragment that shows one bill list and picks its data source from the type argument: 2 loads star
 * orders, and any other value loads order details. It hands refresh and load-more callbacks to its
 * view delegate, which holds the page counter.
 */
package com.zero.xbzx.module.money.presenter

import android.os.Bundle
import com.zero.xbzx.common.mvp.AppBaseFragment
import com.zero.xbzx.module.money.model.BillRecordModel
import com.zero.xbzx.module.notice.view.BillRecordPresenter

class BillRecordFragment : AppBaseFragment<BillRecordPresenter, BillRecordModel>() {

    var type = 1
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments or the key are missing, type falls back to 1.
        type = arguments?.getInt("type", 1) ?: 1
    }

    override fun getPresenterClass(): Class<BillRecordPresenter> {
        return BillRecordPresenter::class.java
    }

    override fun initViews() {
        viewDelegate.initList({
            // A refresh resets the counter to page 1, and the model reports that page as a
            // replace.
            viewDelegate.page = 1
            if (type == 2) model.loadStarOrders(viewDelegate.page)
            else model.loadOrders(viewDelegate.page)
        }, {
            if (type == 2) model.loadStarOrders(viewDelegate.page)
            else model.loadOrders(viewDelegate.page)
        })
    }

    override fun createModel(): BillRecordModel {
        return BillRecordModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
