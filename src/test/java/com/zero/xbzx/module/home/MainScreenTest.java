/*
 * Tests the main screen started from the login intent: which tab it lands on, tab switching, the
 * syncs it runs at start and the charity dialog. openMain lets a test set up the server after the
 * login but before the screen starts, so the start-up syncs see that state. startedUntil drains
 * started activities until every named class has appeared.
 */
package com.zero.xbzx.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.common.filter.SensitiveWordFilter;
import com.zero.xbzx.module.account.CommonSettings;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.widget.HackyViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The main screen — its five tabs and the syncs it runs at start. */
public class MainScreenTest extends HomeTestBase {
    /**
     * Set by openMain; every test reads its views.
     */
    private NewTeacherMainActivity main;

    /** Logs in and starts the main screen the login opens. */
    private void openMain(Runnable serverBefore) {
        Intent intent = logIn(PHONE);
        // Runs after the login and before the screen starts, so the syncs made at start see this
        // server state.
        serverBefore.run();
        main = start(intent, NewTeacherMainActivity.class);
        // The pager's adapter must exist, or the tab checks that follow would fail for a different
        // reason.
        assertNotNull(((HackyViewPager) main.findViewById(R.id.viewPager)).getAdapter());
    }

    /** The activities the app starts until one of each class named has started. */
    private Map<String, Intent> startedUntil(String... classes) {
        Map<String, Intent> started = new HashMap<>();
        // Keeps the last intent seen for each class and stops only when every class named has
        // started.
        while (!started.keySet().containsAll(java.util.Arrays.asList(classes))) {
            Intent next = nextStarted();
            started.put(next.getComponent().getClassName(), next);
        }
        return started;
    }

    @Test
    public void landsOnTheAnswerTabAndSwitchesTabs() {
        openMain(() -> { });
        HackyViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        // Lands on index 2 of the five tabs, the answer tab, whose icon is selected.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.studyIv).isSelected());
        tap(main.findViewById(R.id.myLayout));
        // The my tab is index 4, and selection moves from the study icon to it.
        assertEquals(4, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.myTv).isSelected());
        assertFalse(main.findViewById(R.id.studyIv).isSelected());
    }

    @Test
    public void startUpSyncsLexiconOwnTimingRoomAndForcedReLogin() {
        openMain(() -> {
            server.home.publishLexicon("代写", "作弊");
            // A running room of the teacher's makes the start-up sync open the room screen with
            // its group and room ids.
            server.home.setRunningTimingRoom(teacher(), "room1", "sg1", 2);
            // A login on another device makes the screen show a toast, open the login screen and
            // finish.
            server.home.loggedInElsewhere(teacher(), "another-device");
        });
        Map<String, Intent> started = startedUntil(
                "com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity",
                "com.zero.xbzx.module.login.presenter.TeacherLoginActivity");
        Intent room = started.get("com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity");
        assertEquals("sg1", room.getStringExtra("id"));
        assertEquals("room1", room.getStringExtra("room_id"));
        assertEquals("您的登录信息已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        // The lexicon loads asynchronously, so the test waits until the filter flags the published
        // word.
        settle(() -> new SensitiveWordFilter().containsSensitiveWord("帮我代写作业"));
        // The stored lexicon code is 1 after this sync.
        assertEquals(1, CommonSettings.getLexiconCode());
    }

    @Test
    public void failedSundryKeepsTheOldSwitchesAndTheTeacherIn() {
        openMain(() -> {
            server.home.publishLexicon("代写");
            server.home.breakDown("xueba/config/sundry");
        });
        // the other syncs are done (the push id check was sent first)
        settle(() -> TeacherInfoCache.getLoadVideoRegulateTime() > 0 && TeacherInfoCache.getLoadMyTimingTime() > 0);
        // Two more seconds of idling let the failed sundry call and anything it triggers run out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(main.isFinishing());
        // The lexicon depends on the sundry answer: with that call failing, the published word is
        // not loaded and the code stays 0.
        assertEquals(0, CommonSettings.getLexiconCode());
        assertFalse(new SensitiveWordFilter().containsSensitiveWord("帮我代写作业"));
    }

    @Test
    public void charityDialogJoinsTheCampaign() {
        openMain(() -> server.home.setCharity(120, 300));
        // The home tab is found by its class's simple name among the pager's fragments.
        Fragment home = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("OnlineFragment")).findFirst().get();
        tap(home.requireView().findViewById(R.id.warmIv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.btn_grant);
        // The button shows the join text once the charity status has loaded.
        settle(() -> "接受邀请献爱心".equals(button.getText().toString()));
        // 120 is the first value given to setCharity.
        assertEquals("120", ((TextView) dialog.findViewById(R.id.tv_help)).getText().toString());
        tap(button);
        settle(() -> server.home.inCharity(teacher()) && "暂时退出活动".equals(button.getText().toString()));
        // After joining, the participant count shows 1.
        assertEquals("1", ((TextView) dialog.findViewById(R.id.tv_participate)).getText().toString());
    }
}
