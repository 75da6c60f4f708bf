/*
 * Tests the likes tab and the unread-likes screen against the server's favour records. favours
 * seeds the records; countWork installs an RxJava schedule handler that counts pending work, so a
 * test can wait until every answer has arrived. Pages hold ten items, and loadMore asks the
 * refresh layout for the next page. stopCounting removes the handler after every test.
 */
package com.zero.xbzx.module.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.module.home.presenter.UnReadLikeMeStudentActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;

/** The students who like the teacher — the list and its pages, the counts, the unread ones. */
public class LikeMeTest extends HomeTestBase {
    /**
     * The tab fragment's class name, which openTab instantiates.
     */
    private static final String LIKE_TAB = "com.zero.xbzx.module.home.presenter.LikeMeStudentFragment";

    /** n students like the teacher (grade 初一), the first `read` of them seen already. */
    private void favours(int n, int read) {
        for (int i = 0; i < n; i++) {
            // Each record marks read only when its index is below read; favours(15, 3) makes
            // indexes 0 to 2 read and leaves 12 unread.
            server.home.favour(teacher(), "学生" + i, "212001", i).read = i < read;
        }
    }

    /** The app's Rx work (server calls, their answers) scheduled since countWork() and not yet done. */
    private final AtomicInteger working = new AtomicInteger();

    private void countWork() {
        // Wraps every scheduled task; the finally block lowers the count even when the task
        // throws.
        RxJavaPlugins.setScheduleHandler(work -> {
            working.incrementAndGet();
            AtomicBoolean done = new AtomicBoolean();
            return () -> {
                try {
                    work.run();
                } finally {
                    // The flag lowers the count only once, even if the wrapped task runs more than
                    // once.
                    if (done.compareAndSet(false, true)) {
                        working.decrementAndGet();
                    }
                }
            };
        });
    }

    @After
    public void stopCounting() {
        // Removes the handler so the count does not reach into later tests.
        RxJavaPlugins.setScheduleHandler(null);
    }

    private void loadMore(Activity screen) {
        SmartRefreshLayout layout = screen.findViewById(R.id.refreshLayout);
        // Waits for the layout to be idle before asking for the next page, so the request does not
        // land while a refresh is still running.
        settle(() -> layout.getState() == RefreshState.None);
        layout.autoLoadMore();
    }

    @Test
    public void listCountsAndOpeningTheUnreadOnesMarksThemRead() {
        logIn(PHONE);
        favours(12, 0);
        countWork();
        openTab(LIKE_TAB);
        // 12 likes exist, but the first page holds 10.
        settle(() -> count(R.id.recyclerView) == 10);
        TextView newLikes = host.findViewById(R.id.newLikeMeNumTv);
        // the tab loads the unread count more than once: an answer that came after the result
        // would show the count of before it
        settle(() -> "12位学生喜欢了您 >".equals(newLikes.getText().toString()) && working.get() == 0);

        tap(newLikes);
        Intent unread = nextStarted();
        assertEquals(UnReadLikeMeStudentActivity.class.getName(), unread.getComponent().getClassName());
        // Handing RESULT_OK back to the tab makes it reload, after which the server has every like
        // marked read and the count label is hidden.
        shadowOf(host).receiveResult(unread, Activity.RESULT_OK, null);
        settle(() -> server.home.favours(teacher()).stream().allMatch(f -> f.read)
                && newLikes.getVisibility() == View.GONE);
    }

    @Test
    public void unreadScreenShowsOnlyUnreadLikesPageByPageAndAnswersOk() {
        logIn(PHONE);
        favours(15, 3);
        UnReadLikeMeStudentActivity screen = start(new Intent(app, UnReadLikeMeStudentActivity.class),
                UnReadLikeMeStudentActivity.class);
        RecyclerView list = ((IEmptyRecyclerView) screen.findViewById(R.id.recyclerView)).getRecycler();
        // 12 likes are unread: 10 come on the first page and the remaining 2 on the next.
        settle(() -> list.getAdapter().getItemCount() == 10);
        loadMore(screen);
        settle(() -> list.getAdapter().getItemCount() == 12);
        screen.findViewById(R.id.custom_title_bar_left_icon).performClick();
        // The back icon finishes with RESULT_OK, the result the tab reacts to in the test above.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void failedListShowsTheEmptyPage() {
        logIn(PHONE);
        favours(2, 0);
        // Only the list endpoint fails, so the unread count still loads while the list shows the
        // empty page.
        server.home.breakDown("xueba/favor/favored");
        openTab(LIKE_TAB);
        settle(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, host.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.recyclerView).getVisibility());
        settle(() -> "2位学生喜欢了您 >".equals(((TextView) host.findViewById(R.id.newLikeMeNumTv)).getText().toString()));
    }
}
