/*
 * Shows the teacher a paged list of homework groups to review, fetched from the server with
 * Retrofit and RxJava, with pull-to-refresh and load-more provided by SmartRefreshLayout. Each
 * refresh and each return to the screen calls loadJobList(true), which starts again at page 1. A
 * load-more gesture calls loadJobList(false), which asks for the current pageIndex. Results arrive
 * on the main thread in onJobListLoaded or onJobListError. Those handlers use pageIndex to decide
 * between replacing the list and appending to it, and requestDisposable doubles as the flag that a
 * request is still running.
 */
package com.zero.xbzx.module.questionspace.presenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.RemarksGroupBean;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.module.questionspace.adapter.TeacherRedSpaceAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TeacherJobListActivity extends BaseActivity {

    private TeacherRedSpaceAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    /**
     * Non-null from the moment a request is subscribed until its success or error handler runs;
     * while it is set, a load-more request is skipped.
     */
    private Disposable requestDisposable;
    /**
     * Page number that the next request asks for; it moves forward only after a non-empty page
     * arrives, and the value 1 means the result replaces the list instead of being appended.
     */
    private int pageIndex = 1;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_job_list_layout);
        initViews();
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {

        emptyView = findViewById(R.id.emtpy_view);
        recyclerView = findViewById(R.id.recyclerView);

        TextView tvTitle = findViewById(R.id.tv_title);
        ImageView ivBack = findViewById(R.id.iv_back);

        tvTitle.setText("我的批阅作业");
        ivBack.setOnClickListener(this::onBackClick);

        // Refresh restarts from page 1, while load more reuses whatever pageIndex the last
        // successful page left behind.
        setupRefresh( () -> loadFirstPage(),() -> loadNextPage());
        adapter = new TeacherRedSpaceAdapter(this, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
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
     * Clearing requestDisposable first lets the next load-more start. Example: page 1 returns 10
     * groups, so showJobs runs and pageIndex becomes 2; if page 2 then comes back empty,
     * no-more-data is set and pageIndex stays 2.
     */
    private void onJobListLoaded(ResultResponse resultResponse) throws Exception {
        requestDisposable = null;
        ArrayList<RemarksGroupBean> remarksGroup = (ArrayList<RemarksGroupBean>) resultResponse.getResult();
        // A null result and an empty list are handled the same way.
        boolean isEmpty = remarksGroup == null || remarksGroup.isEmpty();
        if(pageIndex == 1){
            if(isEmpty){
                showEmptyState();
            }else {
                showJobs(remarksGroup);
                pageIndex += 1;
            }
        }else {
            if(isEmpty){
                finishLoadMore();
            }else {
                appendJobs(remarksGroup);
                pageIndex += 1;
            }
        }
    }

    /**
     * On failure pageIndex is not advanced. A failed first page looks the same as an empty one,
     * and a failed later page marks the end of the list so the footer stops loading.
     */
    private void onJobListError(Throwable throwable) throws Exception {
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
        loadJobList(true);
    }

    private void loadNextPage(){
        loadJobList(false);
    }

    private void onRefresh(Runnable refreshRunnable,RefreshLayout smartRefreshListener) {
        if (refreshRunnable != null) {
            refreshRunnable.run();
        }
        if (recyclerView != null) {
            // Jumps to the top together with the refresh, because the first page is about to
            // replace the rows.
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * ignoreCache resets the page to 1 and cancels a pending request. Otherwise the call does
     * nothing while another request is running.
     */
    public void loadJobList(boolean ignoreCache) {
        if(ignoreCache){
            pageIndex = 1;
            if (requestDisposable != null) {
                requestDisposable.dispose();
                requestDisposable = null;
            }
        }
        // A false argument does nothing while a request is still running, so repeated load-more
        // gestures cannot request the same page twice.
        if (requestDisposable == null) {
            // The request runs on the io scheduler and its response is checked by
            // ResultUtils.processorResult. It is observed on the main thread because both handlers
            // touch views.
            requestDisposable = RetrofitHelper.create(TeacherActivityApi.class).teacherJobList(pageIndex)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultResponse -> onJobListLoaded(resultResponse), throwable -> onJobListError(throwable));
        }
    }

    public void appendJobs(List<RemarksGroupBean> jobs){
        // Ends the load-more animation before the rows are appended.
        refreshLayout.finishLoadMore();
        adapter.addDataList(jobs);
    }

    public void finishLoadMore(){
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    public void showJobs(List<RemarksGroupBean> jobs){
        refreshLayout.finishRefresh();
        // Clears any earlier no-more-data state so that load more works again after an empty
        // result.
        refreshLayout.setNoMoreData(false);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setDataList(jobs);
    }

    public void showEmptyState(){
        refreshLayout.finishRefresh();
        // With no data, load more is switched off until a later non-empty first page clears the
        // flag.
        refreshLayout.setNoMoreData(true);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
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
        // Runs every time the screen comes to the front, including the first time after onCreate,
        // so the list always restarts from page 1.
        loadJobList(true);
    }
}
