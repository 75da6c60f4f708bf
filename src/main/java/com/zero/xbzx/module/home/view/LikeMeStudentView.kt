/*
 * Drives the list of students who liked the teacher. It wires a RecyclerView and a pull-to-refresh
 * layout inside the owning fragment, fills or appends pages of LikeMeStudentInfo, and switches to
 * an empty-state layout when there is nothing to show. The presenter reads and writes the paging
 * state (page, timestamp, loaded flag) through the plain getters and setters. It calls
 * setupRecycler before any list update, then passes each result to updateList or onLoadError with
 * the same isRefresh flag it used for the request.
 */
package com.zero.xbzx.module.home.view

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import com.zero.hyzx.teacher.R
import com.zero.xbzx.App
import com.zero.xbzx.api.calligraphy.model.home.LikeMeStudentInfo
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.mvp.view.BaseView
import com.zero.xbzx.common.okhttp.GsonCreator
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ClickUtils
import com.zero.xbzx.common.utils.DensityUtils
import com.zero.xbzx.format.NumberFormatter
import com.zero.xbzx.module.account.CommonSettings
import com.zero.xbzx.module.home.adapter.LikeMeStudentAdapter
import com.zero.xbzx.module.home.presenter.LikeMeStudentFragment
import com.zero.xbzx.module.usercenter.h5.WebViewActivity
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.startActivity
import com.zero.xbzx.widget.CornerShape
import com.zero.xbzx.widget.cardview.XLinearLayoutManager
import kotlinx.android.synthetic.main.fragment_like_me.*

class LikeMeStudentView : BaseView<LikeMeStudentFragment>() {

    // Next page to request. updateList adds one after every non-empty result, for refresh and
    // load-more alike, and the presenter can reset it through setPage.
    private var page: Int = 1
    private var adapter: LikeMeStudentAdapter? = null
    // Only read and written through isLoaded and setLoaded; nothing else in this class changes it.
    private var loaded = false

    /**
     * 时间戳，第一次为0
     */
    private var timestamp: Long = 0


    fun setupRecycler(
        /**
         * 刷新
         */
        onRefresh: (() -> Unit)?,
        /**
         * 加载更多
         */
        onLoadMore: (() -> Unit)?
    ) {
        // Returns before any synthetic view is touched when there is no fragment. adapter then
        // stays null, so the later adapter?. calls do nothing.
        if (fragment.isNull()) return
        val recyclerView = fragment.recyclerView
        recyclerView.layoutManager = XLinearLayoutManager(App.instance().context)
        adapter = LikeMeStudentAdapter(App.instance().context)
        adapter?.onItemClick = onItemClick@{ info, position ->
            if (ClickUtils.isFastClick()) {
                return@onItemClick
            }
            // An empty configured report address falls back to the built-in one. The tapped
            // student's info goes to the page as JSON under "user_info".
            var url = CommonSettings.getReportUrl()
            if (TextUtils.isEmpty(url)) {
                url = "http://share.example/#/checkrp"
            }
            // A null or blank nickname gives the plain report title; otherwise the nickname is put
            // in front, e.g. nickname "Amy" gives "Amy的学情报告".
            val title = if (info.nickname.isNullOrBlank()) "学情报告" else "${info.nickname}的学情报告"
            fragment.startActivity<WebViewActivity>(
                "intent_key_for_web_view" to url,
                "user_info" to GsonCreator.getGson().toJson(info),
                "intent_title_for_web_view" to title
            )
        }
        recyclerView.adapter = adapter

        val refreshLayout = fragment.refreshLayout
        // Both listeners only forward to the callbacks. The spinners end when the resulting load
        // answers through updateList or onLoadError.
        refreshLayout.setOnRefreshListener {
            onRefresh?.invoke()
        }

        refreshLayout.setOnLoadMoreListener {
            onLoadMore?.invoke()
        }

        // Each step image uses the bundled step drawable passed as the last argument and is
        // rounded at all four corners with a 10dp radius.
        ImageLoader.load("", fragment.step1Iv, DensityUtils.dpToPx(10.0f), CornerShape.Corners.ALL, R.mipmap.icon_like_empty_step1)
        ImageLoader.load("", fragment.step2Iv, DensityUtils.dpToPx(10.0f), CornerShape.Corners.ALL, R.mipmap.icon_like_empty_step2)
        ImageLoader.load("", fragment.step3Iv, DensityUtils.dpToPx(10.0f), CornerShape.Corners.ALL, R.mipmap.icon_like_empty_step3)

    }

    /**
     * 更新列表
     */
    fun updateList(list: List<LikeMeStudentInfo>?, isRefresh: Boolean) {
        val refreshLayout = fragment.refreshLayout
        // A null or empty page disables load-more as the end of the data. A non-empty one enables
        // it again and advances page, e.g. page 1 becomes 2 after the first non-empty refresh.
        if (list == null || list.isEmpty()) {
            refreshLayout.setNoMoreData(true)
        } else {
            page++
            refreshLayout.setNoMoreData(false)
        }
        if (isRefresh) {
            // On refresh with no data the empty layout takes the list's place. The adapter still
            // receives the list as given, even if it is null.
            if (list == null || list.isEmpty()) {
                fragment.emptyLayout.visibility = View.VISIBLE
                fragment.recyclerView.visibility = View.GONE
            } else {
                fragment.emptyLayout.visibility = View.GONE
                fragment.recyclerView.visibility = View.VISIBLE
            }
            adapter?.setDataList(list)
            // A delay of 0 ends the refresh animation at once; the same holds for finishLoadMore
            // below.
            refreshLayout.finishRefresh(0)
        } else {
            adapter?.addDataList(list)
            refreshLayout.finishLoadMore(0)
        }
    }

    /**
     * 加载错误
     */
    fun onLoadError(errorCode: ResultCode, isRefresh: Boolean) {
        val refreshLayout = fragment.refreshLayout
        val recyclerView = fragment.recyclerView
        // A failed refresh shows the empty layout and disables load-more. A failed load-more only
        // stops its spinner and leaves the rows and the page count as they are.
        when (isRefresh) {
            true -> {
                fragment.emptyLayout.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE

                refreshLayout.setNoMoreData(true)
                refreshLayout.finishRefresh(0)
            }
            false -> refreshLayout.finishLoadMore(0)
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateNewLikeMeText(integer: Int?) {
        fragment.newLikeMeNumTv.apply {
            // Null, zero or negative counts hide the label. A positive count is formatted by
            // NumberFormatter and placed before the fixed suffix.
            if (integer.isNotNull() && integer!! > 0) {
                visibility = View.VISIBLE
                text = "${NumberFormatter.formatCount(integer)}位学生喜欢了您 >"
            } else {
                visibility = View.GONE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun refreshTabBadge(sum: Int?) {
        // A null sum counts as 0. The fragment stores the state first and is then asked to refresh
        // its parent.
        fragment.setState(sum ?: 0)
        fragment.refreshParent()
    }

    fun isLoaded(): Boolean {
        return loaded
    }

    override fun getLayoutId() = R.layout.fragment_like_me

    fun getPage(): Int {
        return page
    }

    fun getTimestamp(): Long {
        return timestamp
    }

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    fun setPage(page: Int) {
        this.page = page
    }

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

}
