/*
 * Drives the teacher profile screen for a logged-in account on the stub server. A nickname changed
 * on the server after login must show before editing. An empty nickname must keep the dialog open.
 * A new nickname must reach both the server and the screen. A twenty-character signature must be
 * cut to fifteen characters before it is saved and shown.
 */
package com.zero.xbzx.module.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.module.usercenter.presenter.TeacherUserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Accounts;

/** Profile: nickname and signature edited in their dialogs reach the server and the screen. */
public class ProfileTest extends AppTestBase {
    private static final String PHONE = "13800003333";

    @Test
    public void nicknameAndSignatureAreSavedWithinTheirLimits() {
        logIn(PHONE);
        Accounts.Account account = server.accounts.account(PHONE);
        // changed elsewhere since the login: the screen takes it from the server before editing
        account.nickname = "李老师";
        TeacherUserInfoActivity info = start(new Intent(app, TeacherUserInfoActivity.class), TeacherUserInfoActivity.class);
        TextView nickname = info.findViewById(R.id.edit_user_nick_name);
        // Polling waits for the profile fetch to land before editing starts, so the later nickname
        // check cannot pass on text loaded earlier.
        waitUntil(() -> "李老师".contentEquals(nickname.getText()));

        info.findViewById(R.id.rl_edit_nickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edit_input_content);
        input.setText("");
        dialog.findViewById(R.id.tv_text_ok).performClick();
        // An empty nickname is refused: the dialog stays open, and the same input field is reused
        // for the next try.
        assertTrue(dialog.isShowing());
        input.setText("王老师");
        dialog.findViewById(R.id.tv_text_ok).performClick();
        waitUntil(() -> "王老师".equals(account.nickname) && "王老师".contentEquals(nickname.getText()));

        info.findViewById(R.id.rl_teacher_user_mark).performClick();
        dialog = ShadowDialog.getLatestDialog();
        EditText signature = dialog.findViewById(R.id.edit_input_content);
        signature.setText("认真负责耐心细致欢迎同学们来提问一起进步");
        // The field keeps only 15 characters, so the 20-character text becomes its first 15
        // (ending at 提), and that is what the server must receive.
        assertEquals(15, signature.getText().length());
        dialog.findViewById(R.id.tv_text_ok).performClick();
        TextView mark = info.findViewById(R.id.tv_teacher_mark);
        waitUntil(() -> "认真负责耐心细致欢迎同学们来提".equals(account.signature) && account.signature.contentEquals(mark.getText()));
    }
}
