/*
 * Hosts the teacher user-centre fragment in a bare FragmentActivity. It checks that the header
 * shows the figures the server holds. It then checks that a nickname edited on the profile screen
 * appears in the header once that screen is left.
 */
package com.zero.xbzx.module.usercenter;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.module.usercenter.presenter.TeacherUserCenterFragment;
import com.zero.xbzx.module.usercenter.presenter.TeacherUserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The "me" tab shows the teacher, achievements and ratings, and follows a profile edit. */
public class UserCentreTest extends AppTestBase {
    private static final String PHONE = "13800006666";

    /**
     * Reads the TextView under root as a plain String, so that it can be compared with equals.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsTheServersFiguresAndAnEditedNickname() {
        logIn(PHONE);
        server.userCentre.answered(PHONE, 1234);
        server.userCentre.answered(PHONE, 766);
        server.userCentre.rate(PHONE, 4);
        server.userCentre.rate(PHONE, 5);
        // A bare activity is enough, because the fragment is added by hand into its content view.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeacherUserCenterFragment fragment = new TeacherUserCenterFragment();
        // commitNow adds the fragment synchronously, so getView on the next line already returns
        // its view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View header = fragment.getView();
        // Two answered entries (1234 and 766) must show as a count of 2, not their sum. Ratings of
        // 4 and 5 must average to 4.5.
        waitUntil(() -> "2".equals(text(header, R.id.askNumTv)) && "4.5".equals(text(header, R.id.scoreTv)));
        assertEquals("20", text(header, R.id.moneyTv));
        assertEquals(server.accounts.account(PHONE).nickname, text(header, R.id.tv_user_name));

        header.findViewById(R.id.user_center_profile).performClick();
        TeacherUserInfoActivity info = follow(TeacherUserInfoActivity.class);
        info.findViewById(R.id.rl_edit_nickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_input_content)).setText("李老师");
        dialog.findViewById(R.id.tv_text_ok).performClick();
        waitUntil(() -> "李老师".equals(server.accounts.account(PHONE).nickname));
        info.findViewById(R.id.iv_navigate_icon).performClick();
        // The header changes only after the profile screen is navigated away from, so the test
        // polls for it.
        waitUntil(() -> "李老师".equals(text(header, R.id.tv_user_name)));
    }
}
