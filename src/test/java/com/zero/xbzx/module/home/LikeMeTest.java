package com.zero.xbzx.module.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.module.home.presenter.UnReadLikeMeStudentActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;

/** J10: the students who like the teacher — the unread ones, page by page. */
public class LikeMeTest extends HomeTestBase {
    /** n students like the teacher (grade 初一), the first `read` of them seen already. */
    private void favours(int n, int read) {
        for (int i = 0; i < n; i++) {
            server.home.favour(teacher(), "学生" + i, "212001", i).read = i < read;
        }
    }

    private void loadMore(Activity screen) {
        ((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).autoLoadMore();
    }

    @Test
    public void unreadScreenShowsOnlyUnreadLikesPageByPageAndAnswersOk() {
        logIn(PHONE);
        favours(15, 3);
        UnReadLikeMeStudentActivity screen = start(new Intent(app, UnReadLikeMeStudentActivity.class),
                UnReadLikeMeStudentActivity.class);
        RecyclerView list = ((IEmptyRecyclerView) screen.findViewById(R.id.recyclerView)).getRecycler();
        settle(() -> list.getAdapter().getItemCount() == 10);
        loadMore(screen);
        settle(() -> list.getAdapter().getItemCount() == 12);
        screen.findViewById(R.id.custom_title_bar_left_icon).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
