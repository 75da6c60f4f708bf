/*
 * Walks a new teacher through the certification form and the review result shown afterwards. pick
 * writes known bytes to a file and answers the content chooser with it, so the test can compare
 * the pictures the server stored. openCertification reaches 身份认证 from the main screen only after
 * the 我的 tab has loaded the user's info. The screen it opens depends on that info: the identity
 * choice at first, the result page once an application exists.
 */
package com.zero.xbzx.module.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.chat.presenter.JoinTeacherActivity;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.usercenter.certify.CertificatingResultActivity;
import com.zero.xbzx.module.usercenter.certify.TeacherCertificatingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import stubserver.UserCentre;

/** A career teacher applies for certification with two pictures; the reviewers decide. */
public class CertificationTest extends AppTestBase {
    private static final String PHONE = "13800004444";
    private static final String ID_NUMBER = "11010519491231002X";

    /** Picks a picture (a file of these bytes) in the chooser the tap on view opened. */
    private void pick(Activity activity, int view, byte[] bytes) throws IOException {
        // The file is named by view id, so the identity picture and the diploma picture do not
        // overwrite each other.
        File file = new File(app.getCacheDir(), "pick" + view + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        activity.findViewById(view).performClick();
        // The tap is expected to start a content chooser. Its result is then fed back to the
        // activity as if a file had been picked.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The main screen's 我的 → 身份认证, once the tab has the user's info from the server. */
    private <T extends Activity> T openCertification(Intent main, Class<T> opens) {
        NewTeacherMainActivity home = start(main, NewTeacherMainActivity.class);
        tap(home.findViewById(R.id.myLayout));
        String nickname = server.accounts.account(PHONE).nickname;
        // The nickname is the signal that the tab has the server's user info. Tapping before it
        // arrives could open the wrong screen.
        waitUntil(() -> nickname.equals(LoginSettings.getNickname()));
        tap(home.findViewById(R.id.item_authentication));
        return follow(opens);
    }

    @Test
    public void applicationNeedsBothPicturesAndShowsTheReview() throws IOException {
        Intent main = logIn(PHONE);
        // a new teacher: 我的 → 身份认证 first asks who they are
        JoinTeacherActivity identity = openCertification(main, JoinTeacherActivity.class);
        identity.findViewById(R.id.rl_identity_teacher).performClick();
        identity.findViewById(R.id.tv_teacher_subject_finish).performClick();
        TeacherCertificatingActivity form = follow(TeacherCertificatingActivity.class);

        ((EditText) form.findViewById(R.id.edit_user_real_name)).setText("王小明");
        ((EditText) form.findViewById(R.id.edit_user_identity)).setText(ID_NUMBER);
        // Only the identity picture is attached, so submitting is refused with a toast asking for
        // the qualification picture, and no application reaches the server.
        pick(form, R.id.iv_identify_card, new byte[]{1, 2, 3});
        form.findViewById(R.id.btn_submit_certificating_material).performClick();
        assertEquals("请上传教师资格证照片", ShadowToast.getTextOfLatestToast());
        assertNull(server.userCentre.certification(PHONE));

        pick(form, R.id.iv_diploma_img, new byte[]{4, 5});
        form.findViewById(R.id.btn_submit_certificating_material).performClick();
        CertificatingResultActivity result = follow(CertificatingResultActivity.class);
        UserCentre.Certification application = server.userCentre.certification(PHONE);
        // The application is recorded with status 1, which the result page shows as 已受理. Both
        // uploaded pictures hold exactly the picked bytes.
        assertEquals(1, application.status);
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, server.userCentre.picture(application.idPicture)));
        assertTrue(Arrays.equals(new byte[]{4, 5}, server.userCentre.picture(application.qualifications.get(0))));
        assertEquals("已受理", ((TextView) result.findViewById(R.id.tv_certify_result)).getText().toString());

        // reviewed; on the next start, after the user's info is loaded again, 身份认证 opens the result
        server.userCentre.review(PHONE, false, "证件照片不清晰");
        // Changing the nickname on the server makes the wait in openCertification prove a fresh
        // load rather than the info already held.
        server.accounts.account(PHONE).nickname = "王老师";
        result = openCertification(main, CertificatingResultActivity.class);
        TextView state = result.findViewById(R.id.tv_certify_result);
        waitUntil(() -> "身份认证失败".equals(state.getText().toString()));
        assertEquals("证件照片不清晰", ((TextView) result.findViewById(R.id.tv_result_fail)).getText().toString());
        result.findViewById(R.id.btn_certify_again).performClick();
        // Trying again opens the form anew.
        assertEquals(TeacherCertificatingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
