/*
 * Builds the ability-test result screen, which shows a clock, a date and a vertical list of
 * subject abilities that can be refreshed. initView must run before the other public methods,
 * because startRefresh, showAbilities and showLoadComplete use the refreshLayout, emptyView and
 * adapter fields that only it assigns. showAbilities ends a refresh and fills the list.
 * showLoadComplete ends the refresh, marks that there is no more data and reveals the empty view
 * only when the adapter holds no rows.
 */
package com.zero.xbzx.module.security;

import com.zero.xbzx.R;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.api.user.model.SubjectAbility;
import com.zero.xbzx.common.mvp.view.BaseSimpleView;
import com.zero.xbzx.module.chat.adapter.TeacherTestAdapter;
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AbilityTestFragment extends BaseSimpleView {
    private SmartRefreshLayout refreshLayout;
    private TeacherTestAdapter adapter;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_test_result_layout;
    }

    /**
     * Starts the activity from getContext(), so the view must still have a context when the detail
     * button is tapped; the clicked view argument is not read.
     */
    private void openSubjectManager(View v) {
        Intent intent = new Intent(getContext(), TeacherSubjectManagerActivity.class);
        getContext().startActivity(intent);
    }

    @SuppressLint("SimpleDateFormat")
    public void initView() {
        TextView tvTitle = (TextView) findView(R.id.tv_title);
        tvTitle.setText("能力测试");

        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        emptyView = findView(R.id.layout_empty);

        TextView tvTime = (TextView) this.findView(R.id.tv_time);
        TextView tvDate = (TextView) this.findView(R.id.tv_date);
        // One timestamp feeds both formats, so the time and date labels agree; "HH" is 24-hour, so
        // 9:05 in the evening shows as "21:05".
        long millis = System.currentTimeMillis();
        tvTime.setText(new SimpleDateFormat("HH:mm").format(new Date(millis)));
        tvDate.setText(new SimpleDateFormat("MM月dd日").format(new Date(millis)));
        findView(R.id.detail).setOnClickListener(v-> openSubjectManager(v));

        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new TeacherTestAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    public void startRefresh() {
        // This only tells the refresh layout to finish any load-more with no more data; it does
        // not begin a refresh.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    public void showAbilities(List<SubjectAbility> abilities) {
        refreshLayout.finishRefresh();
        // Clears the no-more-data flag that showLoadComplete sets.
        refreshLayout.setNoMoreData(false);
        // The empty view is hidden even when the given list is empty; only showLoadComplete shows
        // it again.
        emptyView.setVisibility(View.GONE);
        adapter.setDataList(abilities);
    }

    public void showLoadComplete() {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(true);
        // The empty view appears only when the adapter holds no rows; otherwise its visibility
        // stays as it was left.
        if (adapter.getDataList().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
