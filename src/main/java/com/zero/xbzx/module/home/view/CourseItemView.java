/*
 * Owns the course list of one subject page. bindViews wires the pull gestures to the fragment's
 * loaders, and the fragment hands each result to setCourses or handleError, both of which stop the
 * spinners. The page counter moves on only when a page brings courses, so the next load after a
 * failed or empty one asks for the same page. A tapped course is remembered before the course
 * screen opens, and updateCourse or refreshSelectedItem later redraws that row.
 */
package com.zero.xbzx.module.home.view;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.home.model.Course;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.mvp.view.BaseView;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.module.course.presenter.CourseDetailActivity;
import com.zero.xbzx.module.home.adapter.CourseAdapter;
import com.zero.xbzx.module.home.presenter.CourseItemFragment;
import com.zero.xbzx.widget.EmptyLayoutView;

import java.util.List;
import java.util.Objects;

/**
 * One subject's courses, page by page (pull to refresh, scroll on to load more); a tap opens the
 * course, and its play count comes back when the course screen closes.
 */
public class CourseItemView extends BaseView<CourseItemFragment> {
    /** The next page to load. */
    public int page = 1;
    /**
     * Handed to the fragment's startActivityForResult so the course screen's result can be told
     * apart from others.
     */
    public final int requestCode = 0x20;
    /**
     * -1 means no course has been opened yet; refreshSelectedItem checks the range before
     * redrawing.
     */
    public int selectedPosition = -1;
    public Course selectedCourse;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyLayoutView emptyView;
    private CourseAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_item;
    }

    /**
     * Must run before the other methods that use the adapter or the refresh layout; only
     * finishRefresh and getFirstChildView cope with it not having run.
     */
    public void bindViews(Runnable refresh, Runnable loadMore) {
        refreshLayout = findView(R.id.course_refresh);
        recyclerView = findView(R.id.course_recycler);
        emptyView = findView(R.id.course_empty);
        refreshLayout.setOnRefreshListener(layout -> refresh.run());
        refreshLayout.setOnLoadMoreListener(layout -> loadMore.run());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CourseAdapter(getContext(), 2);
        adapter.setOnItemClickListener(this::openCourse);
        recyclerView.setAdapter(adapter);
    }

    private void openCourse(Course course, int position) {
        // A quick second tap returns before the selection changes, so only one course screen
        // starts.
        if (ClickUtils.isFastClick()) {
            return;
        }
        selectedPosition = position;
        selectedCourse = course;
        Intent intent = new Intent(getContext(), CourseDetailActivity.class);
        intent.putExtra("info", course);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** A first page replaces the list, a later one adds to it; a page with courses moves page on. */
    public void setCourses(List<Course> courses, boolean refresh) {
        finishRefresh();
        boolean empty = courses == null || courses.isEmpty();
        // An empty page ends load-more and a non-empty one turns it back on. Example: page 3 comes
        // back empty, so the footer shows no more data and page stays 3.
        refreshLayout.setNoMoreData(empty);
        if (refresh) {
            adapter.setDataList(courses);
        } else {
            adapter.addDataList(courses);
        }
        if (!empty) {
            page++;
        }
        // Decided by the whole list, not by this page: an empty later page still leaves the
        // earlier rows showing.
        if (adapter.getItemCount() == 0) {
            emptyView.showEmpty();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(0);
            refreshLayout.finishLoadMore(0);
        }
    }

    /** A failed first page shows why when there is nothing to show. */
    public void handleError(boolean refresh, ResultCode code) {
        finishRefresh();
        // A failed load-more, or a failed refresh over rows already shown, only stops the
        // spinners.
        if (refresh && adapter.getItemCount() == 0) {
            emptyView.setStateCode(code.code());
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshSelectedItem() {
        if (selectedPosition > -1 && selectedPosition < adapter.getItemCount()) {
            // The empty-string payload is passed through to the adapter's payload bind for that
            // one row.
            adapter.notifyItemChanged(selectedPosition, "");
        }
    }

    /** Copies the course's counts into its row. */
    public void updateCourse(Course course) {
        List<Course> list = adapter.getDataList();
        for (int i = 0; i < list.size(); i++) {
            Course item = list.get(i);
            // Only the first row with an equal id has the counts copied in and is redrawn; a
            // course that is not in the list changes nothing.
            if (Objects.equals(item.getId(), course.getId())) {
                item.setPlayCount(course.getPlayCount());
                item.setFavour(course.getFavour());
                item.setFavour(course.isFavour());
                item.setPurchased(course.isPurchased());
                adapter.notifyItemChanged(i, "");
                return;
            }
        }
    }

    /** The first course row (the guide points at it), or the list while it has none. */
    public View getFirstChildView() {
        if (recyclerView == null) {
            return null;
        }
        // getChildAt(0) is the first laid-out row, which after scrolling is not item 0.
        View first = recyclerView.getChildAt(0);
        return first != null ? first : recyclerView;
    }
}
