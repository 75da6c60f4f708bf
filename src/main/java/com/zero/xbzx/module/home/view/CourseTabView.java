/*
 * Builds the subject pages each time the fragment passes in its tab list, replacing the pager's
 * adapter, and points the tab strip at the new pages. bindViews wires the retry line to the same
 * reload it runs at once, so the first load and a retry take one path. hasRecommend records
 * whether a recommended page leads the list, which switchTab needs in order to find the first
 * subject.
 */
package com.zero.xbzx.module.home.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.home.model.CourseTab;
import com.zero.xbzx.common.mvp.view.BaseView;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.module.home.presenter.CourseFragment;
import com.zero.xbzx.module.home.presenter.CourseItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The course tab: a page of courses per subject, under a tab strip, led by a "recommended" page
 * (subject "0", all subjects) when that is shown. A failed load shows a retry line.
 */
public class CourseTabView extends BaseView<CourseFragment> {
    public ViewPager viewPager;
    public CourseItemFragment firstFragment;
    private SlidingTabLayout tabLayout;
    private View errorView;
    private boolean hasRecommend;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course;
    }

    /** Finds the views, lets the retry line reload, and loads the tabs. */
    public void bindViews(Runnable reload) {
        viewPager = findView(R.id.course_view_pager);
        tabLayout = findView(R.id.course_tab_layout);
        errorView = findView(R.id.course_tab_error);
        errorView.setOnClickListener(v -> reload.run());
        reload.run();
    }

    /** One page per subject, the recommended one first when shown; selects the page at selected. */
    public void setSubjects(List<CourseTab> tabs, boolean showRecommend, int selected) {
        errorView.setVisibility(View.GONE);
        List<CourseTab> all = new ArrayList<>();
        hasRecommend = showRecommend;
        if (showRecommend) {
            all.add(new CourseTab("推荐", "0"));
        }
        if (tabs != null) {
            all.addAll(tabs);
        }
        // Each call makes new page fragments, one per tab, and each one is told its subject
        // through the subject_value argument.
        List<CourseItemFragment> pages = new ArrayList<>();
        String[] titles = new String[all.size()];
        for (int i = 0; i < all.size(); i++) {
            CourseItemFragment page = new CourseItemFragment();
            Bundle args = new Bundle();
            args.putString("subject_value", all.get(i).getValue());
            page.setArguments(args);
            pages.add(page);
            titles[i] = all.get(i).getName();
        }
        // Null when there are no tabs at all.
        firstFragment = pages.isEmpty() ? null : pages.get(0);
        // The child fragment manager ties the pages to the course fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(fragment.getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        // With no pages the strip is left untouched and no page is selected.
        if (!pages.isEmpty()) {
            tabLayout.setViewPager(viewPager, titles);
            // Clamps a selected index that is too large: asking for 5 with 3 pages shows page 2.
            viewPager.setCurrentItem(Math.min(selected, pages.size() - 1));
        }
    }

    /** To the recommended page (true), or to the first subject's. */
    public void switchTab(boolean recommend) {
        if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
            return;
        }
        // Example: with a recommended page, false gives 1, the first subject; without one, both
        // true and false give 0.
        int index = recommend || !hasRecommend ? 0 : 1;
        // The clamp covers a recommended page with no subjects, where index 1 would be past the
        // end.
        viewPager.setCurrentItem(Math.min(index, viewPager.getAdapter().getCount() - 1));
    }

    public void showError(ResultCode code) {
        errorView.setVisibility(View.VISIBLE);
    }
}
