/*
 * Gives every course test the same starting point: a maths subject with one course of two
 * chapters, the first free and the second paid, on the test server. The device reports Wi‑Fi and
 * every media source plays for a minute. `openCourse()` reaches the course screen the way a user
 * does, through the course tab and a tap on the course's row. Subclasses read `course` to check
 * play counts, comments and buyers.
 */
package com.zero.xbzx.module.course;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.module.course.presenter.CourseDetailActivity;
import com.zero.xbzx.module.home.presenter.CourseFragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.Courses;

/** A published course (a free first chapter, a paid second one) and the way to its screen. */
public abstract class CourseTestBase extends AppTestBase {
    /**
     * Phone number the course tests log in with; it is used for buying and commenting.
     */
    protected static final String PHONE = "13912345678";
    /**
     * Set anew before each test by `publishCourse`. Tests read its chapters' counters straight
     * from the server model.
     */
    protected Courses.Course course;

    @Before
    public void publishCourse() {
        server.courses.addSubject("数学", "2");
        // Price 990, shown on screen as ￥9.9.
        course = server.courses.addCourse("2", "函数入门", 990);
        course.addChapter("第一讲 函数的概念", true);
        course.addChapter("第二讲 函数的图像", false);
        // the phone is on Wi-Fi, and the video host serves every video (a minute long)
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi‑Fi network is set so video playback goes ahead with no mobile-data
        // prompt.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every source reports a 60,000 ms duration and no preparation delay, so playing starts at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    /** The course tab (as the main screen holds it), then a tap on the course: its screen. */
    protected CourseDetailActivity openCourse() {
        // A bare `FragmentActivity` hosts the course fragment, so the main screen's other parts
        // are not started.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CourseFragment()).commitNow();
        // One-element array so the lambda passed to `settle` can store the view it finds.
        RecyclerView[] list = new RecyclerView[1];
        settle(() -> (list[0] = host.findViewById(R.id.course_recycler)) != null && list[0].getChildCount() > 0);
        assertText("函数入门", list[0].getChildAt(0).findViewById(R.id.tv_course_title));
        tap(list[0].getChildAt(0));
        CourseDetailActivity detail = follow(CourseDetailActivity.class);
        // The screen is returned only after both chapter rows are bound. Tests then tap child 0 or
        // 1 directly.
        settle(() -> chapters(detail).getChildCount() == 2);
        return detail;
    }

    protected RecyclerView chapters(CourseDetailActivity detail) {
        return detail.findViewById(R.id.rv_chapter);
    }

    protected static void assertText(String expected, View view) {
        org.junit.Assert.assertEquals(expected, ((TextView) view).getText().toString());
    }
}
