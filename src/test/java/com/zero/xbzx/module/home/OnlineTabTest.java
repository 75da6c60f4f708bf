/*
 * Tests the home tab's sections against what the server publishes: banners, activities, the
 * teacher ranking and courses. publish runs before every test and seeds three banners, two
 * activities, three other scored teachers and two courses. openHome waits for every section to
 * fill, and the taps check which activity starts and with what extras. The last two tests cover
 * failing endpoints and the prompt for a refused certification.
 */
package com.zero.xbzx.module.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.to.aboomy.pager2banner.Banner;
import com.zero.hyzx.teacher.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

/** The home tab — banners, activities, teacher ranking, recommended courses, and their taps. */
public class OnlineTabTest extends HomeTestBase {
    /**
     * The page that a banner and an activity both point to, compared with the web screen's extra.
     */
    private static final String STAR_PAGE = "http://gateway.example/h5/star/index.html";
    /**
     * A video address, used by the type 2 banner and activity.
     */
    private static final String VIDEO = "http://media.example/official/接单小技巧.mp4";

    @Before
    public void publish() {
        server.home.addBanner(0, "明星老师", "", STAR_PAGE);
        server.home.addBanner(2, "接单小技巧", "", VIDEO);
        // The third banner is of type 0 with another page; only two banners are shown, so this one
        // is dropped.
        server.home.addBanner(0, "旧活动", "", "http://h5.example/old.html");
        server.home.addActivity(0, "明星老师招募", "", STAR_PAGE, null);
        server.home.addActivity(2, "接单小技巧", "", VIDEO, null);
        String[] others = {"13700002222", "13700003333", "13700004444"};
        for (int i = 0; i < others.length; i++) {
            Accounts.Account teacher = server.accounts.create(others[i]);
            // Scores of 95, 90 and 85 for the three other teachers.
            server.home.setScore(teacher.username, 95 - 5 * i, 4.5);
        }
        server.courses.addCourse("2", "函数入门", 990);
        // The second course has a price of 0.
        server.courses.addCourse("3", "英语语法", 0);
    }

    private int banners() {
        return ((Banner) host.findViewById(R.id.activityBanner)).getAdapter().getItemCount();
    }

    private void openHome() {
        openTab("com.zero.xbzx.module.home.presenter.OnlineFragment");
        // Four teachers means the three ranked ones plus the teacher's own row.
        settle(() -> count(R.id.excellentTeacherRecycler) == 4 && count(R.id.courseRecycler) == 2
                && count(R.id.activityRecycler) == 2 && banners() > 0);
    }

    @Test
    public void showsWhatTheServerPublishedAndTapsGoWhereTheyPoint() {
        openHome();
        // the page of an old type 0 banner is not shown
        assertEquals(2, banners());
        assertEquals(View.VISIBLE, host.findViewById(R.id.teacherExcellentLayout).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.courseLayout).getVisibility());
        // the three best teachers, then the teacher as "本人", unranked
        assertEquals("本人", ((TextView) item(R.id.excellentTeacherRecycler, 3).findViewById(R.id.nameTv)).getText());

        tap(item(R.id.activityRecycler, 0));
        Intent web = nextStarted();
        assertEquals("com.zero.xbzx.module.h5.WebActivity", web.getComponent().getClassName());
        // The web screen gets the activity's page and its title as extras.
        assertEquals(STAR_PAGE, extra(web, "intent_key_for_web_view"));
        assertEquals("明星老师招募", extra(web, "intent_title_for_web_view"));

        tap(item(R.id.courseRecycler, 1));
        assertEquals("com.zero.xbzx.module.course.presenter.CourseDetailActivity", started());
    }

    @Test
    public void failedAndEmptySectionsAreHidden() {
        // Both the activity list and the slideshow fail, while the courses still load.
        server.home.breakDown("xueba/config/activity/listByTeacher");
        server.home.breakDown("xueba/slideshow/anonymous/list");
        openTab("com.zero.xbzx.module.home.presenter.OnlineFragment");
        settle(() -> count(R.id.courseRecycler) == 2 && "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, host.findViewById(R.id.activityLayout).getVisibility());
        assertEquals(0, banners());
        // no study group has activities going on
        assertEquals(View.GONE, host.findViewById(R.id.studyPlanLayout).getVisibility());
    }

    @Test
    public void refusedCertificationPromptLeadsToTheResult() {
        // The account exists and its certification is refused before the login, so the tab shows
        // the refusal prompt.
        server.accounts.create(PHONE);
        server.userCentre.decided(PHONE, false, false);
        logIn(PHONE);
        openTab("com.zero.xbzx.module.home.presenter.OnlineFragment");
        TextView goAuth = host.findViewById(R.id.goAuthTv);
        settle(() -> "去查看 >".equals(goAuth.getText().toString()));
        assertEquals("身份认证未通过，", ((TextView) host.findViewById(R.id.identityAuthHintTv)).getText().toString());
        tap(goAuth);
        // Tapping the prompt opens the certification result screen.
        assertEquals("com.zero.xbzx.module.usercenter.certify.CertificatingResultActivity", started());
    }
}
