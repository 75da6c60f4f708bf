package com.zero.xbzx.module.security;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zero.xbzx.common.mvp.view.BaseSimpleView;
import com.zero.xbzx.module.chat.adapter.TeacherSubjectManagerAdapter;
import com.zero.xbzx.module.usercenter.model.TutorSubject;

import java.util.List;

public class TeacherSubjectManagerFragment extends BaseSimpleView {

    private SmartRefreshLayout refreshLayout;
    public TextView editButton;
    public TextView footerButton;
    public TextView headerButton;
    private RecyclerView recyclerView;
    public LinearLayout emptyView;
    public TeacherSubjectManagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return 2131558809;
    }

    /**
     * Registers the refresh listener. A null startLoading is allowed: the gesture then only
     * scrolls the list back to the top.
     */
    private void setupRefresh(final Runnable startLoading){
        refreshLayout = (SmartRefreshLayout) findView(2131362837);
        refreshLayout.setOnRefreshListener(layout -> onRefresh(startLoading, layout));
    }

    /**
     * The null check on recyclerView keeps a refresh from throwing if it fires before initView has
     * assigned the list.
     */
    private void onRefresh(Runnable startLoading,RefreshLayout refreshLayout) {
        if (startLoading != null) {
            startLoading.run();
        }
        if (recyclerView != null){
            recyclerView.scrollToPosition(0);
        }
    }

    public void initView(Runnable startLoading) {
        TextView tvTitle = (TextView) findView(2131364162);
        tvTitle.setText("能力测试");

        editButton = (TextView) findView(2131363813);
        editButton.setText("编辑");

        recyclerView = (RecyclerView) findView(2131363436);
        emptyView = (LinearLayout) findView(2131362813);
        headerButton = (TextView) findView(2131364173);
        footerButton = (TextView) findView(2131364161);

        // The adapter is given the application context, not the hosting activity's context.
        adapter = new TeacherSubjectManagerAdapter(recyclerView.getContext().getApplicationContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Refresh is wired last, so the list already has its adapter and layout manager when a
        // refresh first scrolls it.
        setupRefresh(startLoading);
    }

    /**
     * Call only after initView, because refreshLayout, recyclerView and adapter are null until
     * then.
     */
    public void showSubjects(List<TutorSubject> list) {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(false);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setDataList(list);
    }

    public void showEmpty() {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(true);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
