/*
 * Hosts the course tabs and shows a one-time highlight guide over the first course page. When the
 * fragment is prepared, visible, not yet guided and CommonSettings.isCourseGuideShown() returns
 * true, scheduleGuide posts message 0 with a two-second delay. handleMessage shows the guide only
 * if the pager is on tab 0 and the first child fragment has a root view. Pausing, becoming
 * invisible, paging away from tab 0 or a child starting an activity all remove the pending
 * message. A show_recommend_event switches the tab; its listener is registered in initData and
 * removed in onDestroyView.
 */
package com.zero.xbzx.module.home.presenter;

import android.os.Handler;
import android.os.Message;

import androidx.viewpager.widget.ViewPager;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.guideview.Guide;
import com.zero.xbzx.common.guideview.GuideBuilder;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.module.account.CommonSettings;
import com.zero.xbzx.module.home.view.CourseTabView;
import com.zero.xbzx.module.home.binder.CourseTabsPresenter;
import com.zero.xbzx.module.guide.HomeGuideStep2;

public class CourseFragment extends AppBaseFragment<CourseTabView, CourseTabsPresenter> {

    /**
     * Set just before the guide is built, which blocks later scheduleGuide calls while it stays
     * true.
     */
    public boolean guideShown = false;
    private Handler handler = new Handler(this::handleMessage);
    private boolean visibleToUser;
    private final EventListener recommendListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event.getParams() != null && event.getParams().length > 0) {
                Object data = event.getParams()[0];
                // Only a Boolean first parameter switches the tab; any other payload is ignored.
                if (data instanceof Boolean) {
                    viewDelegate.switchTab((Boolean) data);
                }
            }
        }

        @Override
        public String getEventName() {
            return "show_recommend_event";
        }
    };

    private boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (viewDelegate.viewPager.getCurrentItem() == 0 && viewDelegate.firstFragment != null && viewDelegate.firstFragment.getRootView() != null) {
                    guideShown = true;
                    showGuideView();
                }
                break;
        }
        // Returning false passes the message on to Handler.handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }

    private void showGuide(Guide guide) {
        guide.show(getActivity());
    }

    private void scheduleGuide() {
        if (!guideShown && isPrepared && visibleToUser && (CommonSettings.isCourseGuideShown())) {
            // Removing first leaves at most one pending message, so repeated resume and visibility
            // calls restart the two-second wait instead of stacking guides.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    protected Class<CourseTabView> getViewClass() {
        return CourseTabView.class;
    }

    @Override
    protected void initData() {
        super.initData();
        viewDelegate.bindViews(this::refreshData);
        viewDelegate.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only leaving tab 0 cancels; coming back to it does not reschedule, which waits
                // for the next resume or visibility change.
                if (position != 0) {
                    cancelGuide();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        EventBus.getInstance().register(recommendListener);
    }

    @Override
    protected CourseTabView createView() {
        return new CourseTabView();
    }

    @Override
    public CourseTabsPresenter createPresenter() {
        return new CourseTabsPresenter();
    }

    public void refreshData() {
        if (dataBinder != null)
            dataBinder.loadRecommendTabs();
    }

    @Override
    public void onDestroyView() {
        // Clears both the pending message 0 and the delayed show runnable from showGuideView, so
        // neither runs after the view is gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getInstance().unregister(recommendListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelGuide();
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleGuide();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            scheduleGuide();
        } else {
            cancelGuide();
        }
    }

    public void cancelGuide() {
        handler.removeMessages(0);
    }

    public void showGuideView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setAlpha(150);
        // Needs firstFragment and its root view, which handleMessage checks before calling this.
        builder.setTargetView(viewDelegate.firstFragment.getRootView());
        builder.setHighTargetCorner(DensityUtils.dp2px(8.0F));
        builder.setHighTargetPadding(DensityUtils.dp2px(2.0F));
        builder.setEnterAnimationId(android.R.anim.fade_in);
        builder.setExitAnimationId(android.R.anim.fade_out);
        builder.setAutoDismiss(false);
        builder.setOverlayTarget(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.GuideListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                // Clearing the flag makes the condition in scheduleGuide false from then on, so
                // the guide is not scheduled again.
                CommonSettings.setCourseGuideShown(false);
            }
        });
        builder.addComponent(new HomeGuideStep2());
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        // Shows after a further 500 ms. cancelGuide removes only message 0, so only onDestroyView
        // removes this runnable.
        handler.postDelayed(() -> showGuide(guide), 500);
    }
}
