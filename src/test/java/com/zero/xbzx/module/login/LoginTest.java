/*
 * Drives TeacherLoginActivity through its SMS-code, password, first-password, reset and
 * WeChat-binding paths against the server's accounts. It checks toasts, the stored login state and
 * which activity starts next. open must run before type and click, which act on the login field it
 * sets, and click calls idle after every tap. Tests that need an existing account create it on the
 * server with an encrypted password.
 */
package com.zero.xbzx.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.common.utils.CryptoUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.login.presenter.TeacherLoginActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zero.xbzx.teacher.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

/** Logging in by SMS code or password, the first password, a forgotten one, the store. */
public class LoginTest extends AppTestBase {
    private static final String PHONE = "13800001111";
    /**
     * Set by open and null until then, so the helpers need open to run first.
     */
    private TeacherLoginActivity login;

    private void open() {
        login = start(new Intent(app, TeacherLoginActivity.class), TeacherLoginActivity.class);
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
        idle();
    }

    /**
     * Fills in the phone, asks for a code, waits for the sent toast, then reads the code the
     * server issued for that phone.
     */
    private String requestCode() {
        type(R.id.et_phone, PHONE);
        click(R.id.btn_get_code);
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return server.accounts.smsCode(PHONE);
    }

    private void assertMainOpened() {
        // Only the target class of the next started intent is compared; the activity itself is not
        // started.
        assertEquals(NewTeacherMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void codeLoginOpensTheMainScreenAndKeepsTheAccount() {
        logIn(PHONE);
        assertTrue(LoginSettings.isLogin());
        assertEquals(PHONE, LoginSettings.getUserInfo().getPhone());
        Accounts.Account account = server.accounts.account(PHONE);
        // After login, the server's account holds a push id.
        assertNotNull(account.pushId);

        // clear drops both the login flag and the stored user info.
        LoginSettings.clear();
        assertFalse(LoginSettings.isLogin());
        assertNull(LoginSettings.getUserInfo());
    }

    @Test
    public void emptyOrWrongCodeIsRefused() {
        server.accounts.create(PHONE).password = CryptoUtils.encrypt("secret1");
        open();
        String code = requestCode();
        // Confirming with an empty code is refused in the app with 请输入验证码.
        click(R.id.btn_confirm);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Types a code that differs from the issued one: 111111 if the server issued 000000,
        // otherwise 000000.
        type(R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(R.id.btn_confirm);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(LoginSettings.isLogin());
    }

    @Test
    public void newAccountSetsItsFirstPassword() {
        open();
        type(R.id.et_code, requestCode());
        click(R.id.btn_confirm);
        // For a new account, confirming brings up a second password field for the first password,
        // and the wait ends once et_password_again exists.
        waitUntil(() -> login.findViewById(R.id.et_password_again) != null);
        type(R.id.et_password, "abc12345");
        type(R.id.et_password_again, "abc12345");
        click(R.id.btn_confirm);
        assertMainOpened();
        // The server keeps the encrypted form, so the expected value is the typed password
        // encrypted the same way.
        assertEquals(CryptoUtils.encrypt("abc12345"), server.accounts.account(PHONE).password);
    }

    @Test
    public void passwordLoginAndItsFailureDialog() {
        server.accounts.create(PHONE).password = CryptoUtils.encrypt("secret1");
        open();
        // The title bar's right title switches the screen to password login.
        click(R.id.custom_title_bar_right_title);
        type(R.id.et_phone, PHONE);
        type(R.id.et_password, "wrong99");
        click(R.id.btn_login);
        // Waits for a dialog that has tv_ok, which is the failed-login dialog, rather than for any
        // dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        Dialog failed = ShadowDialog.getLatestDialog();
        failed.findViewById(R.id.tv_ok).performClick();
        idle();
        assertFalse(LoginSettings.isLogin());

        // Switches to password login again and fills in the right password.
        click(R.id.custom_title_bar_right_title);
        type(R.id.et_phone, PHONE);
        type(R.id.et_password, "secret1");
        click(R.id.btn_login);
        assertMainOpened();
        assertTrue(LoginSettings.isLogin());
    }

    @Test
    public void forgottenPasswordIsResetByCode() {
        server.accounts.create(PHONE).password = CryptoUtils.encrypt("secret1");
        open();
        click(R.id.custom_title_bar_right_title);
        type(R.id.et_phone, PHONE);
        // Asking for a reset sends a code to the typed phone, and the wait polls the server until
        // it has issued one.
        click(R.id.tv_forget_password);
        waitUntil(() -> server.accounts.smsCode(PHONE) != null);
        type(R.id.et_code, server.accounts.smsCode(PHONE));
        click(R.id.btn_confirm);
        waitUntil(() -> login.findViewById(R.id.et_password_again) != null);
        type(R.id.et_password, "newpass1");
        type(R.id.et_password_again, "newpass1");
        click(R.id.btn_confirm);
        // The reset is done once the server's stored password equals the encrypted new one.
        waitUntil(() -> CryptoUtils.encrypt("newpass1").equals(server.accounts.account(PHONE).password));
    }

    @Test
    public void unboundWechatAccountBindsAPhone() {
        open();
        // A successful WeChat auth response is built by hand and given to WXEntryActivity.onResp.
        // Its code comes from the server for id wx-open-1 under key 1, and the last assertion
        // finds that id under the same key on the phone's account.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = "wechat_sdk_login";
        resp.code = server.accounts.socialCode(1, "wx-open-1");
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        // For an unbound account the app shows a form with tv_send_code to bind a phone.
        waitUntil(() -> login.findViewById(R.id.tv_send_code) != null);
        type(R.id.et_phone, PHONE);
        click(R.id.tv_send_code);
        waitUntil(() -> server.accounts.smsCode(PHONE) != null);
        type(R.id.et_code, server.accounts.smsCode(PHONE));
        click(R.id.btn_confirm);
        assertMainOpened();
        assertEquals("wx-open-1", server.accounts.account(PHONE).social.get(1));
    }
}
