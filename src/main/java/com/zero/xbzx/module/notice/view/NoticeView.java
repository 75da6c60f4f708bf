package com.zero.xbzx.module.notice.view;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.mvp.view.BaseFragment2;
import com.zero.xbzx.greendao.gen.AoStudentAppealDao;
import com.zero.xbzx.greendao.gen.PayOrderDao;
import com.zero.xbzx.module.system.message.SystemMessageInfo;
import com.zero.xbzx.module.messagecenter.adapter.PursetlistAdapter;
import com.zero.xbzx.module.refund.adapter.RefundResultlistAdapter;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import java.util.List;

/**
 * 消息通知view
 */

public class NoticeView extends BaseFragment2 {



    private SmartRefreshLayout refreshLayout;
    private IEmptyRecyclerView recyclerView;

    private PursetlistAdapter payOrderAdapter;
    private RefundResultlistAdapter appealAdapter;

    /**
     * Both DAOs are fetched at field initialisation, so GreenDaoManager must be ready before this
     * fragment is constructed.
     */
    private AoStudentAppealDao appealDao = GreenDaoManager.getInstance().getDaoSession().getAoStudentAppealDao();
    private PayOrderDao payOrderDao = GreenDaoManager.getInstance().getDaoSession().getPayOrderDao();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    private TextView titleText;


    public TextView leftTabText;
    public TextView rightTabText;
    public View leftTabIndicator;
    public View rightTabIndicator;
    public ImageView leftBadge;
    public ImageView rightBadge;

    /**
     * Differs from setPayOrders only in passing true instead of false to J and null instead of a
     * list.
     */
    public void clearPayOrders() {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(true);
        payOrderAdapter.setDataList(null);
    }

    public void clearAppeals() {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(true);
        appealAdapter.setDataList(null);


    }

    /**
     * A null info leaves the badge as it is. The right badge hides with GONE, and
     * markPayOrdersRead treats VISIBLE as "has unread".
     */
    public void updateRightBadge(SystemMessageInfo payInfo) {

        if (payInfo != null) {
            rightBadge.setVisibility(payInfo.getNewMessageCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The left badge hides with INVISIBLE, not GONE, so it keeps its space. markAppealsRead relies
     * on VISIBLE meaning unread.
     */
    public void updateLeftBadge(SystemMessageInfo appealInfo) {
        if (appealInfo != null) {
            leftBadge.setVisibility(appealInfo.getNewMessageCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Visibility of the badge is the unread flag, so the table is written only after
     * updateRightBadge has shown it. The UPDATE has no WHERE clause and clears IsNewMessage on
     * every pay-order row.
     */
    public void markPayOrdersRead() {
        if (rightBadge.getVisibility() == View.VISIBLE) {
            GreenDaoManager.getInstance().getDaoSession().getDatabase().execSQL("UPDATE "
                    + payOrderDao.getTablename() + " SET "
                    + PayOrderDao.Properties.IsNewMessage.columnName + " =  0");
            rightBadge.setVisibility(View.GONE);
            org.greenrobot.eventbus.EventBus.getDefault().postSticky("about_money_inform_gsoe");

        }
    }

    public void markAppealsRead() {
        // Same flow as markPayOrdersRead, for the appeal table and the left badge. It posts the
        // same event string.
        if (leftBadge.getVisibility() == View.VISIBLE) {
            GreenDaoManager.getInstance().getDaoSession().getDatabase().execSQL("UPDATE "
                    + appealDao.getTablename() + " SET "
                    + AoStudentAppealDao.Properties.IsNewMessage.columnName + " =  0");
            leftBadge.setVisibility(View.INVISIBLE);
            org.greenrobot.eventbus.EventBus.getDefault().postSticky("about_money_inform_gsoe");
        }
    }

    /**
     * The intent is built with the application context but started from the host activity.
     * key_is_chat is always false here.
     */
    public void openGroupChat(AoGroup group) {
        Log.i("聊天", "handleIntent: --" + group);
        // by name: the 1:1 answer chat is not part of this build yet
        Intent intent = new Intent().setClassName(App.getInstance().getContext(), "com.zero.xbzx.module.chat.presenter.TeacherChatActivity");
        intent.putExtra("groupInfo", group);
        intent.putExtra("key_is_chat", false);
        getHostActivity().startActivity(intent);
    }

    /**
     * 初始化view的各控件
     */
    public void initViews(Runnable refreshCallback, Runnable loadCallback) {
        // Every field used by the other methods is assigned here, so this must run first. Until
        // then they throw on null views.
        titleText = (TextView) findView(R.id.tv_title);

        leftTabText = (TextView) findView(R.id.left_tab_text);
        rightTabText = (TextView) findView(R.id.right_tab_text);
        leftTabIndicator = findView(R.id.left_tab_indicator);
        rightTabIndicator = findView(R.id.right_tab_indicator);
        leftBadge = (ImageView) findView(R.id.iv_left_msg_badge);
        rightBadge = (ImageView) findView(R.id.iv_right_msg_badge);
        titleText.setText("通知消息");


        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // The callbacks are checked when the lambdas fire, so passing null leaves that gesture
        // doing nothing.
        refreshLayout.setOnRefreshListener(layout -> {
            if (refreshCallback != null) refreshCallback.run();
        });

        refreshLayout.setOnLoadMoreListener(layout -> {
            if (loadCallback != null) loadCallback.run();
        });


        recyclerView = (IEmptyRecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL , false));
        payOrderAdapter = new PursetlistAdapter(getHostActivity());
        // The pay-order list is the one shown by default. appealAdapter stays null until
        // initRefundList runs.
        recyclerView.setAdapter(payOrderAdapter);

    }

    /**
     * Requires initViews first for refreshLayout and recyclerView. Replaces both listeners and
     * puts the appeal adapter on the shared recycler view.
     */
    public void initRefundList(Runnable refreshCallback, Runnable loadCallback) {
        refreshLayout.setOnRefreshListener(layout -> {
            if (refreshCallback != null) refreshCallback.run();
        });

        refreshLayout.setOnLoadMoreListener(layout -> {
            if (loadCallback != null) loadCallback.run();
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL , false));
        appealAdapter = new RefundResultlistAdapter(getHostActivity());
        recyclerView.setAdapter(appealAdapter);
    }


    public void setItemClickCallbackRefund(RefundResultlistAdapter.OnGroupItemClickListener listener) {
        // Does nothing before initRefundList has created appealAdapter.
        if (appealAdapter != null) appealAdapter.setOnGroupItemClickListener(listener);
    }

    public void appendPayOrders(List<PayOrder> list) {
        // Appends to the current rows, while setPayOrders replaces them.
        refreshLayout.finishLoadMore();
        payOrderAdapter.addDataList(list);
    }


    public void appendAppeals(List<AoStudentAppeal> appeals) {
        refreshLayout.finishLoadMore();
        appealAdapter.addDataList(appeals);
    }

    public void stopLoadingMore() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * 停止刷新
     **/
    public void stopRefreshing() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * 设置订单数据
     **/
    public void setPayOrders(List<PayOrder> list) {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(false);
        payOrderAdapter.setDataList(list);
    }

    public void setAppeals(List<AoStudentAppeal> appeals) {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(false);
        appealAdapter.setDataList(appeals);
    }

}
