/*
 * Drives the pay-password screens through the SMS-code flow against the stub server and checks
 * what the server records afterwards. openSmsCodeStep is shared by the first two tests. It starts
 * the pay password home screen, waits until that screen shows no password is set, and moves on to
 * the SMS code input. The third test starts with an encrypted password already on the server and
 * turns on close-pay through the password dialog. Each test logs in first, because the account and
 * its purse are looked up by phone after logIn.
 */
package com.zero.xbzx.module.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.common.utils.CryptoUtils;
import com.zero.xbzx.module.money.presenter.ChangePayPasswordHomeActivity;
import com.zero.xbzx.module.money.presenter.SetPayPasswordActivity;
import com.zero.xbzx.module.usecenter.presenter.OpenNotPayPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

/** The pay (withdraw) password, set with the SMS code sent to the account's phone. */
public class PayPasswordTest extends AppTestBase {
    private static final String PHONE = "13800138000";

    /** From the pay password screen to the SMS code step, whose code input is then shown. */
    private SetPayPasswordActivity openSmsCodeStep() {
        // The home screen is started directly, not reached from the main screen, so the test
        // depends only on the login done by the caller.
        ChangePayPasswordHomeActivity home = start(new Intent(app, ChangePayPasswordHomeActivity.class),
                ChangePayPasswordHomeActivity.class);
        TextView status = home.findViewById(R.id.tv_password_status);
        // The tap has to come after the screen has loaded the server's answer that no password is
        // set (未设置), so the wait comes before the click.
        waitUntil(() -> "未设置".contentEquals(status.getText()));
        home.findViewById(R.id.rl_reset_password).performClick();
        SetPayPasswordActivity set = follow(SetPayPasswordActivity.class);
        // The phone shown on the set screen is masked in the middle, keeping the first three and
        // last four digits of PHONE.
        assertEquals("138****8000", ((TextView) set.findViewById(R.id.tv_phone_number)).getText().toString());
        set.findViewById(R.id.tv_check_phone_ok).performClick();
        // Runs the work the tap posted, so the SMS code input exists before the activity is handed
        // back.
        idle();
        assertNotNull(set.findViewById(R.id.et_sms_code));
        return set;
    }

    @Test
    public void payPasswordSetWithTheSmsCode() {
        logIn(PHONE);
        Accounts.Account account = server.accounts.account(PHONE);
        SetPayPasswordActivity set = openSmsCodeStep();
        // the code last texted to the phone (the step sends one unless one went out within 60 s)
        waitUntil(() -> server.accounts.smsCode(PHONE) != null);
        ((EditText) set.findViewById(R.id.et_sms_code)).setText(server.accounts.smsCode(PHONE));
        // Submits the code. The password input appears only once the code has been accepted, hence
        // the wait for et_pay_password.
        set.findViewById(R.id.tv_retrieve_password_next).performClick();
        waitUntil(() -> set.findViewById(R.id.et_pay_password) != null);

        ((EditText) set.findViewById(R.id.et_pay_password)).setText("135790");
        set.findViewById(R.id.tv_set_pay_password_finish).performClick();
        // On success the finish step closes the set screen and shows the 设置成功 toast.
        waitUntil(() -> set.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the encrypted form. Comparing it with a fresh CryptoUtils.encrypt of
        // the same text holds only because that call gives the same output for the same input.
        assertEquals(CryptoUtils.encrypt("135790"), server.wallet.purse(account).password);
    }

    @Test
    public void wrongSmsCodeRefused() {
        logIn(PHONE);
        Accounts.Account account = server.accounts.account(PHONE);
        SetPayPasswordActivity set = openSmsCodeStep();
        waitUntil(() -> server.accounts.smsCode(PHONE) != null);
        // Picks a code that is certain to differ from the real one: if the real one is 000000 the
        // test sends 111111, otherwise 000000.
        String wrong = "000000".equals(server.accounts.smsCode(PHONE)) ? "111111" : "000000";
        EditText code = set.findViewById(R.id.et_sms_code);
        code.setText(wrong);
        set.findViewById(R.id.tv_retrieve_password_next).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code clears the input, keeps the user on the code step and leaves no password
        // saved on the server.
        assertEquals("", code.getText().toString());
        assertNull(set.findViewById(R.id.et_pay_password));
        assertTrue(!set.isFinishing());
        assertNull(server.wallet.purse(account).password);
    }

    @Test
    public void closePayTurnedOnWithThePayPassword() {
        logIn(PHONE);
        Accounts.Account account = server.accounts.account(PHONE);
        // Stores the password in the same encrypted form the set flow leaves, so the home screen
        // reports 已设置.
        server.wallet.purse(account).password = CryptoUtils.encrypt("135790");
        ChangePayPasswordHomeActivity home = start(new Intent(app, ChangePayPasswordHomeActivity.class),
                ChangePayPasswordHomeActivity.class);
        waitUntil(() -> "已设置".contentEquals(((TextView) home.findViewById(R.id.tv_password_status)).getText()));
        home.findViewById(R.id.voice_choice_cb).performClick();
        OpenNotPayPasswordActivity open = follow(OpenNotPayPasswordActivity.class);
        CheckBox closePay = open.findViewById(R.id.voice_choice_cb);
        closePay.performClick();
        // Turning on close-pay asks for the pay password in a dialog, so the test waits until that
        // dialog is the latest one and showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.password_dialog_view)).setText("135790");
        // Entering the digits is enough to submit; there is no button press. The checkbox only
        // turns checked once the server has accepted the password.
        waitUntil(closePay::isChecked);
        assertTrue(server.wallet.purse(account).closePay);
        assertTrue(shadowOf(open).getResultIntent().getBooleanExtra("pay_password_result", false));
    }
}
