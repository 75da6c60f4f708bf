/*
 * Shows a paged history of groups the teacher has already reviewed, loaded with RxJava through
 * squareRemarksListApi. Pull-to-refresh and return to the screen reload from page 1, and load more
 * fetches the current pageIndex; only one request runs at a time, tracked through
 * requestDisposable. Tapping a row opens TeacherHomeWorkDetailActivity for that group. Unlike the
 * job list, the empty state here does not swap in a separate view. It passes null to the adapter
 * of an IEmptyRecyclerView.
 */
package com.zero.xbzx.module.questionspace.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.chat.model.RemarksGroup;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.module.studygroup.adapter.HomeWorkListAdapter;
import com.zero.xbzx.module.studygroup.presenter.TeacherHomeWorkDetailActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public class TeacherWorkHistoryListActivity extends BaseActivity {

    private HomeWorkListAdapter adapter;
    private IEmptyRecyclerView recyclerView;
    /**
     * Set while a request is running and cleared by both result handlers; load more does nothing
     * while it is set.
     */
    private Disposable requestDisposable;
    /**
     * Next page to fetch, starting at 1; it advances only when a page returns at least one item.
     */
    private int pageIndex = 1;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_work_history_list_layout);
        initViews();
    }


    @SuppressLint("SetTextI18n")
    private void initViews() {

        recyclerView = findViewById(R.id.recyclerView);

        TextView tvTitle = findViewById(R.id.tv_title);
        ImageView ivBack = findViewById(R.id.iv_back);

        tvTitle.setText("历史批改");
        ivBack.setOnClickListener(this::onBackClick);

        setupRefresh( () -> loadFirstPage(),() -> loadNextPage());
        adapter = new HomeWorkListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Passes the tapped group's id under the "groupId" extra. The listener's callback type
        // expects a return value, so the lambda returns null.
        adapter.setItemClickListener((remarksGroup, position) -> {
            Intent intent = new Intent(this, TeacherHomeWorkDetailActivity.class);
            intent.putExtra("groupId", remarksGroup.getId());
            startActivity(intent);
            return null;
        });
    }

    private void setupRefresh(Runnable refreshRunnable,Runnable loadMoreRunnable){
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(refreshLayout ->  onRefresh(refreshRunnable,refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (loadMoreRunnable != null) {
                loadMoreRunnable.run();
            }
        });
    }

    /**
     * Example: the first page returns 5 items, so the history is shown and pageIndex becomes 2; a
     * later empty page sets no-more-data and leaves pageIndex unchanged.
     */
    private void onHistoryLoaded(ResultResponse resultResponse) throws Exception {
        requestDisposable = null;
        ArrayList<RemarksGroup> remarksGroup = (ArrayList<RemarksGroup>) resultResponse.getResult();
        // Treats a null result the same as an empty list.
        boolean isEmpty = remarksGroup == null || remarksGroup.isEmpty();
        if(pageIndex == 1){
            if(isEmpty){
                showEmptyState();
            }else {
                showHistory(remarksGroup);
                pageIndex += 1;
            }
        }else {
            if(isEmpty){
                finishLoadMore();
            }else {
                appendHistory(remarksGroup);
                pageIndex += 1;
            }
        }
    }

    /**
     * A failed first page shows the empty state, and a failed later page ends loading; either way
     * the page number stays where it was, so a refresh starts over cleanly.
     */
    private void onHistoryError(Throwable throwable) throws Exception {
        if(pageIndex == 1){
            showEmptyState();
        }else {
            finishLoadMore();
        }
        requestDisposable = null;
    }

    private void onBackClick(View view) {
        finish();
    }

    private void loadFirstPage(){
        loadHistory(true);
    }

    private void loadNextPage(){
        loadHistory(false);
    }

    private void onRefresh(Runnable refreshRunnable,RefreshLayout smartRefreshListener) {
        if (refreshRunnable != null) {
            refreshRunnable.run();
        }
        if (recyclerView != null) {
            // Scrolls back to the top because the refreshed first page replaces the current rows.
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * ignoreCache resets the page to 1 and cancels a pending request. Otherwise the call does
     * nothing while another request is running.
     */
    public void loadHistory(boolean ignoreCache) {
        if(ignoreCache){
            pageIndex = 1;
            if (requestDisposable != null) {
                requestDisposable.dispose();
                requestDisposable = null;
            }
        }
        // Only starts a request when none is running. The response is checked by processorResult
        // on the io thread and handled on the main thread.
        if (requestDisposable == null) {
            requestDisposable = RetrofitHelper.create(TeacherActivityApi.class).squareRemarksListApi(pageIndex)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultResponse -> onHistoryLoaded(resultResponse), throwable -> onHistoryError(throwable));
        }
    }

    public void appendHistory(List<RemarksGroup> jobs){
        // Stops the load-more footer animation, then adds the new rows under the existing ones.
        refreshLayout.finishLoadMore();
        adapter.addDataList(jobs);
    }

    public void finishLoadMore(){
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    public void showHistory(List<RemarksGroup> jobs){
        refreshLayout.finishRefresh();
        // Re-enables load more in case an earlier empty result had switched it off.
        refreshLayout.setNoMoreData(false);
        adapter.setDataList(jobs);
    }

    public void showEmptyState(){
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(true);
        // Passes null instead of a list so the adapter holds no rows from an earlier load. Load
        // more stays off through setNoMoreData(true).
        adapter.setDataList(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestDisposable != null) {
            requestDisposable = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the activity resumes, which also covers the first display.
        loadHistory(true);
    }
}
