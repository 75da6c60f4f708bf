/*
 * Base for Robolectric tests that drive the teacher app against a local TeacherServer. Each test
 * gets a new server whose URLs are written into the app's settings before any activity starts;
 * teardown finishes and destroys every started activity and then closes the server. Helpers script
 * the real screens: logging in by SMS code, creating a group with a student in it, opening its
 * chat and finding a task card. The main looper is paused and server answers arrive on other
 * threads, so every wait polls a condition while running the looper; start, tap, settle and
 * waitUntil differ only in how they move the looper's clock.
 */
package com.zero.xbzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.CryptoUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.login.presenter.TeacherLoginActivity;
import com.zero.xbzx.module.message.presenter.GroupChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.TeacherServer;

/** Runs the app under Robolectric against a fresh server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected TeacherServer server;
    protected Application app;
    /**
     * Controllers of every activity started through start, destroyed in teardown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // each test is a fresh app process, but static fields outlive it: the double-tap filter
        // would compare a new process's clock with the last test's tap
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        server = new TeacherServer();
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the settings are on disk before the first activity is
        // built.
        app.getSharedPreferences(AppConfig.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(AppConfig.KEY_BASE_URL, server.baseUrl())
                .putString(AppConfig.KEY_SOCKET_URL, server.socketUrl()).commit();
    }

    @After
    public void stopServer() {
        // The app's own stack finishes its activities first; each controller is then destroyed,
        // and one that throws because it is already gone is skipped.
        ActivityStack.getInstance().finishAllActivities();
        // destroyed, so that their listeners on the app's event buses don't outlive the test
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        server.close();
    }

    /**
     * Logs in through the login screen with the phone's SMS code, as a teacher whose account
     * has a password; returns the Intent of the main screen that the login opens.
     */
    protected Intent logIn(String phone) {
        // The account gets a stored password in the app's encrypted form before the login screen
        // starts.
        server.accounts.create(phone).password = CryptoUtils.encrypt("secret1");
        TeacherLoginActivity login = start(new Intent(app, TeacherLoginActivity.class), TeacherLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.btn_get_code).performClick();
        // The code request is answered on another thread, so this polls until the server has
        // issued a code for the phone.
        waitUntil(() -> server.accounts.smsCode(phone) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.accounts.smsCode(phone));
        login.findViewById(R.id.btn_confirm).performClick();
        // The main screen's Intent is only captured, not started; the caller starts it with start.
        Intent main = nextStarted();
        assertEquals(NewTeacherMainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /**
     * The logged-in teacher of that phone, certified, creates the group on the server; student
     * stu1 (小明) joins it. Returns the group as the server made it.
     */
    protected StudyGroup groupJoinedByStudent(String phone, StudyGroup group) {
        server.userCentre.decided(phone, false, true);
        // blockingFirst holds the test thread until the create call answers; the returned group
        // carries the code that the student joins by.
        StudyGroup created = RetrofitHelper.create(TeacherActivityApi.class).studyGroupCreate(group).blockingFirst().getResult();
        server.groups.student("stu1", "小明");
        server.groups.join(created.getCode(), "stu1");
        return created;
    }

    /** On the main screen, 一起学 → 我的小组, then the first group's row: its chat. */
    protected GroupChatActivity openGroupChat(NewTeacherMainActivity home) {
        tap(home.findViewById(R.id.togetherLayout));
        // The tab layout's first child holds the tabs; its child at index 1 is the second tab.
        tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(1));
        RecyclerView groups = home.findViewById(R.id.group_list_rv);
        // The group list fills only after a server answer and a layout pass, so the clock is
        // advanced until row 0 has a view holder.
        settle(() -> groups.findViewHolderForAdapterPosition(0) != null);
        tap(groups.findViewHolderForAdapterPosition(0).itemView);
        return follow(GroupChatActivity.class);
    }

    /** The chat's task card that shows this text, once it shows. */
    protected View card(GroupChatActivity chat, String text) {
        RecyclerView messages = chat.findViewById(R.id.messageList);
        // A one-element array lets the lambda record the match; when several rows match, the last
        // one wins.
        View[] card = new View[1];
        settle(() -> {
            for (int i = 0; i < messages.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                Screens.visibleTexts(messages.getChildAt(i), texts);
                // Only rows that have a card title view count, so a plain message quoting the text
                // is not mistaken for a card.
                if (messages.getChildAt(i).findViewById(R.id.chat_card_title) != null
                        && texts.stream().anyMatch(t -> t.contains(text))) {
                    card[0] = messages.getChildAt(i);
                }
            }
            return card[0] != null;
        });
        return card[0];
    }

    /** Starts an activity by Intent, as the system would, and lets its first work run. */
    protected <T extends Activity> T start(Intent intent, Class<T> cls) {
        // setup runs the activity through create, start and resume, so its views exist on return.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        T activity = controller.get();
        idle();
        return activity;
    }

    /** Starts the activity that the last started Intent names (it must be of class cls). */
    protected <T extends Activity> T follow(Class<T> cls) {
        Intent next = nextStarted();
        if (!cls.getName().equals(next.getComponent().getClassName())) {
            // fail throws an AssertionError, so an activity of the wrong class is never started.
            fail("started " + next.getComponent().getClassName() + ", expected " + cls.getName());
        }
        return start(next, cls);
    }

    /** Whether the screen shows a text containing this one. */
    protected static boolean shows(Activity activity, String text) {
        List<String> texts = new ArrayList<>();
        Screens.visibleTexts(activity.getWindow().getDecorView(), texts);
        return texts.stream().anyMatch(t -> t.contains(text));
    }

    /** Waits while the screen's clock runs too (refresh animations, layout passes, delayed work). */
    protected void settle(BooleanSupplier condition) {
        waitUntil(() -> {
            // idleFor moves the paused clock 50 ms on each poll, so delayed posts and animations
            // come due; waitUntil alone never moves the clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** A tap a second after the last one (the app drops double taps). */
    protected void tap(View view) {
        // Moving the clock a second first gets past the app's double-tap filter, which compares
        // tap times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    protected void idle() {
        // Runs everything on the main looper that is due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: server calls answer on other threads. */
    protected void waitUntil(BooleanSupplier condition) {
        // The 20-second limit is wall-clock time, because the answers come from real threads.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                // The short sleep gives background threads time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs whatever is still queued once the condition holds.
        idle();
    }

    /** Waits for a showing dialog of this kind and returns the latest: other dialogs may show after it. */
    protected Dialog shownDialog(Predicate<Dialog> kind) {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Dismissed dialogs stay in the shown list, hence the isShowing check; the last
                // match in list order is kept.
                if (dialog.isShowing() && kind.test(dialog)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the app to start an activity and returns its Intent. */
    protected Intent nextStarted() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the Intent from Robolectric's queue, so each call yields
        // the next start.
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }
}
