/*
 * Runs two settings flows for a logged-in teacher against the stub server. Logging out through the
 * confirm dialog must open the login screen, clear the local login, finish the settings screen
 * and, on the server, drop both the auth token and the push id. The password reset first sends and
 * checks an SMS code. It then refuses two differing passwords with a toast, leaving the stored
 * password alone. Finally it saves the encrypted new password once both entries match.
 */
package com.zero.xbzx.module.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.common.utils.CryptoUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.login.presenter.TeacherLoginActivity;
import com.zero.xbzx.module.usercenter.presenter.AccountSecurityActivity;
import com.zero.xbzx.module.usercenter.presenter.ResetPasswordActivity;
import com.zero.xbzx.module.usercenter.presenter.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: logging out, and resetting the password from account security. */
public class SettingsTest extends AppTestBase {
    private static final String PHONE = "13800002222";

    @Test
    public void logoutEndsTheSessionAndOpensTheLoginScreen() {
        logIn(PHONE);
        // Kept before logging out so that the server can afterwards be asked whether this token
        // still authorises anyone.
        String token = LoginSettings.getAuthToken();
        SettingActivity settings = start(new Intent(app, SettingActivity.class), SettingActivity.class);
        settings.findViewById(R.id.logout_my_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();

        assertEquals(TeacherLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(LoginSettings.isLogin());
        assertTrue(settings.isFinishing());
        assertNull(server.accounts.byAuthorization(token));
        assertNull(server.accounts.account(PHONE).pushId);
    }

    @Test
    public void passwordResetTakesTheTextedCodeAndTheSamePasswordTwice() {
        logIn(PHONE);
        AccountSecurityActivity security = start(new Intent(app, AccountSecurityActivity.class), AccountSecurityActivity.class);
        // The phone number is shown with its middle four digits masked: 13800002222 becomes
        // 138****2222.
        assertEquals("138****2222", ((TextView) security.findViewById(R.id.tv_phone_number)).getText().toString());
        security.findViewById(R.id.rl_reset_password).performClick();
        ResetPasswordActivity reset = follow(ResetPasswordActivity.class);

        View send = reset.findViewById(R.id.tv_rp_send_code);
        send.performClick();
        // The send button turns disabled once the code has been requested; the test waits for that
        // before reading the code from the server.
        waitUntil(() -> !send.isEnabled());
        ((EditText) reset.findViewById(R.id.et_rp_code)).setText(server.accounts.smsCode(PHONE));
        reset.findViewById(R.id.btn_rp_next).performClick();
        // The new-password fields become visible only after the code is accepted, so the test
        // waits for them before typing.
        waitUntil(() -> reset.findViewById(R.id.ll_set_password).getVisibility() == View.VISIBLE);

        ((EditText) reset.findViewById(R.id.et_new_password)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.et_new_password_again)).setText("newpass2");
        reset.findViewById(R.id.btn_set_password).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // The mismatch sends nothing: the server still holds the encryption of the original
        // password, secret1.
        assertEquals(CryptoUtils.encrypt("secret1"), server.accounts.account(PHONE).password);

        ((EditText) reset.findViewById(R.id.et_new_password_again)).setText("newpass1");
        reset.findViewById(R.id.btn_set_password).performClick();
        // Only once both entries match is the new password saved, stored encrypted the same way as
        // the original.
        waitUntil(() -> CryptoUtils.encrypt("newpass1").equals(server.accounts.account(PHONE).password));
    }
}
