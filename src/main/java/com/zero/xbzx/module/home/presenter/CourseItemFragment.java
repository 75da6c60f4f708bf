/*
 * Shows the paged course list for one subject, whose value comes from the subject_value argument.
 * The view calls resetAndLoad to refresh from page 1 and loadCourseList to load the page it
 * currently holds; both pass that subject to CourseListPresenter. Two EventBus listeners,
 * registered in initData and removed in onDestroyView, react to events: exchange_video_success
 * ends a refresh, and course_item_update updates a course. A play count returned from an opened
 * course is written into the selected item. Starting such an activity first cancels the parent
 * CourseFragment's pending guide.
 */
package com.zero.xbzx.module.home.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.api.home.model.Course;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.module.home.view.CourseItemView;
import com.zero.xbzx.module.home.binder.CourseListPresenter;

public class CourseItemFragment extends AppBaseFragment<CourseItemView, CourseListPresenter> {

    /**
     * Null when no arguments were set. It is passed to every load and compared with an updated
     * course's subject.
     */
    private String subjectValue;
    private EventListener exchangeListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (viewDelegate != null)
                viewDelegate.finishRefresh();
        }

        @Override
        public String getEventName() {
            return "exchange_video_success";
        }
    };

    private void loadCourseList() {
        // Uses the page number held by the view, so callers set viewDelegate.page before calling.
        dataBinder.loadRecommendCourses(viewDelegate.page, subjectValue);
    }

    private void resetAndLoad() {
        viewDelegate.page = 1;
        loadCourseList();
    }


    @Override
    protected void parseArguments() {
        if (getArguments() != null) {
            subjectValue = getArguments().getString("subject_value");
        }
    }


    @Override
    protected void initData() {
        if (viewDelegate != null) {
            viewDelegate.bindViews(this::resetAndLoad, this::loadCourseList);
            viewDelegate.showLoading();
            loadCourseList();
        }
        // Registration runs even when viewDelegate is null. courseUpdateListener is declared
        // further down, but as a field it is already built when initData runs.
        EventBus.getInstance().register(courseUpdateListener);
        EventBus.getInstance().register(exchangeListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == viewDelegate.requestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int count = data.getIntExtra("count", 0);
                // For example, a returned count of 5 with an item selected sets that course's play
                // count to 5 and redraws that item. A count of 0 or a missing extra leaves it
                // unchanged.
                if (count > 0 && viewDelegate.selectedPosition > -1) {
                    viewDelegate.selectedCourse.setPlayCount(count);
                    viewDelegate.refreshSelectedItem();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected CourseItemView createView() {
        return new CourseItemView();
    }

    @Override
    public CourseListPresenter createPresenter() {
        return new CourseListPresenter();
    }


    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister(courseUpdateListener);
        EventBus.getInstance().unregister(exchangeListener);
        super.onDestroyView();
    }

    public View getRootView() {
        // CourseFragment uses this view as the target its guide highlights.
        return viewDelegate.getFirstChildView();
    }

    private final EventListener courseUpdateListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event.getParams() != null && event.getParams().length > 0) {
                // The first parameter is cast without a check, so an event whose first parameter
                // is not a Course throws ClassCastException here.
                Course updatedCourse = (Course) event.getParams()[0];
                // A fragment whose subjectValue is "0" accepts updates for every subject; any
                // other fragment accepts only its own subject.
                if (TextUtils.equals(updatedCourse.getSubjectValue(), subjectValue) || TextUtils.equals("0", subjectValue)) {
                    viewDelegate.updateCourse(updatedCourse);
                }
            }
        }

        @Override
        public String getEventName() {
            return "course_item_update";
        }
    };

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Cancels the parent's two-second guide timer so the guide is not shown over the activity
        // being opened.
        if (getParentFragment() instanceof CourseFragment) {
            ((CourseFragment) getParentFragment()).cancelGuide();
        }
        super.startActivityForResult(intent, requestCode);
    }
}
