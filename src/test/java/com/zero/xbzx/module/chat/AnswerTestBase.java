/*
 * Shared setup for the answer-service tests: openServices logs the teacher in, starts the main
 * screen, waits until the real-time server sees the teacher online, finds or adds the
 * ServicesFragment and closes its guide. It must run first, since every other helper reads main,
 * services or teacher. The remaining helpers stage a student's question, grab it through the
 * inline panel, and find rows, tips and messages by laying lists out by hand and matching their
 * texts.
 */
package com.zero.xbzx.module.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.guideview.Guide;
import com.zero.xbzx.module.chat.adapter.TeacherImMessageAdapter;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.home.presenter.ServicesFragment;
import com.zero.xbzx.module.im.provider.IMProvider;

import java.util.List;

/**
 * A logged-in teacher on the answer-service tab (in the main screen, or added to it while the main
 * screen has no tabs yet), connected to the real-time server.
 */
public abstract class AnswerTestBase extends AppTestBase {
    protected static final String PHONE = "13600002222";
    /**
     * Username of PHONE's account, filled by openServices.
     */
    protected String teacher;
    protected FragmentActivity main;
    protected ServicesFragment services;

    protected void openServices() {
        main = start(logIn(PHONE), NewTeacherMainActivity.class);
        teacher = server.accounts.account(PHONE).username;
        waitUntil(() -> server.realtime.online(teacher) == 1);
        // Searched through child fragment managers too, since the tab's fragment may sit inside
        // another fragment.
        services = find(main.getSupportFragmentManager().getFragments());
        if (services == null) {
            services = new ServicesFragment();
            services.setUserVisibleHint(true);
            // commitNow attaches the added fragment at once, so requireView works in the steps
            // that follow.
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, services).commitNow();
        }
        idle();
        closeGuide();
    }

    /** The page's first-run guide: its two steps over the question list, each closed by a tap on it. */
    protected void closeGuide() {
        // The counter only gives two passes; each waits for the guide's mask, taps it with a down
        // event at (10, 10), and waits until the mask leaves its parent before looking again,
        // which would otherwise find the old mask.
        for (int step = 4; step <= 5; step++) {
            View[] mask = new View[1];
            settle(() -> (mask[0] = guideMask()) != null);
            MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
            mask[0].dispatchTouchEvent(tap);
            settle(() -> mask[0].getParent() == null);
        }
    }

    /** The list's row of that question, laid out. */
    protected View row(String question) {
        RecyclerView recycler = services.requireView().findViewById(R.id.recyclerView);
        View[] found = new View[1];
        waitUntil(() -> {
            // Laid out at 720 by 4000 so the RecyclerView binds enough rows to reach the question;
            // with several matches the last one wins.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 720, 4000);
            for (int i = 0; i < recycler.getChildCount(); i++) {
                TextView title = recycler.getChildAt(i).findViewById(R.id.tv_teacher_answer_title);
                if (title != null && question.contentEquals(title.getText())) {
                    found[0] = recycler.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected View guideMask() {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // The mask is recognised as a decor child whose class is nested in Guide; with none
            // attached the method returns null.
            if (decor.getChildAt(i).getClass().getEnclosingClass() == Guide.class) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    private static ServicesFragment find(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof ServicesFragment) {
                return (ServicesFragment) fragment;
            }
            // Depth first: a fragment's children are searched before its next sibling; an empty
            // list gives null.
            ServicesFragment child = find(fragment.getChildFragmentManager().getFragments());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** A student asks; the question reaches the app (stored, offered). */
    protected String ask(String question, String method) {
        // The student id is fixed and the answering method is passed through unchanged; the wait
        // lasts until the app has stored the group locally.
        String groupId = server.realtime.askQuestion("s3001", teacher, question, method);
        waitUntil(() -> IMProvider.getInstance().getGroupManager().getGroup(groupId) != null);
        return groupId;
    }

    /** The inline grab panel: grabs the question shown, and opens its chat. */
    protected TeacherChatActivity grabInPanel() {
        View panel = services.requireView().findViewById(R.id.grabAnswerLayout);
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        services.requireView().findViewById(R.id.gradeLayout).performClick();
        // The grab click only records the started chat intent; start launches TeacherChatActivity
        // from it.
        Intent chat = nextStarted();
        return start(chat, TeacherChatActivity.class);
    }

    protected static TeacherImMessageAdapter messages(TeacherChatActivity chat) {
        return (TeacherImMessageAdapter) ((RecyclerView) chat.findViewById(R.id.chat_messages)).getAdapter();
    }

    protected static boolean shows(TeacherChatActivity chat, String text) {
        for (AoMessage message : messages(chat).getDataList()) {
            // Matches whole message text; messages without text never match.
            if (text.equals(message.getMessage())) {
                return true;
            }
        }
        return false;
    }

    /** Taps the chat's quick action of that text. */
    protected void tapTip(TeacherChatActivity chat, String text) {
        RecyclerView tips = chat.findViewById(R.id.chat_tips_list);
        waitUntil(() -> {
            tips.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            tips.layout(0, 0, 1000, 100);
            // Unlike AbilityTest's tapTip, the first matching tip wins, and it is looked up again
            // after the wait for the tap.
            return child(tips, text) != null;
        });
        tap(child(tips, text));
    }

    private static View child(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    protected AoGroup stored(String groupId) {
        return IMProvider.getInstance().getGroupManager().getGroup(groupId);
    }

    protected void grantCameraAndStorage() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
