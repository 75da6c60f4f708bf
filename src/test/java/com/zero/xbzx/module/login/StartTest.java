/*
 * Follows the launch from TeacherSplashActivity: the agreement dialog and guide pages on a first
 * start, then the login screen, the main screen when already logged in, and a server-supplied ad
 * before login. Each test sets the CommonSettings and LoginSettings flags before launch to choose
 * the path. pageOf taps the clickable span over a title in the agreement text and returns the
 * web-page key carried by the intent it starts.
 */
package com.zero.xbzx.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.api.app.mode.CommerInfo;
import com.zero.xbzx.module.account.CommonSettings;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.login.presenter.GuideActivity;
import com.zero.xbzx.module.login.presenter.TeacherCommerActivity;
import com.zero.xbzx.module.login.presenter.TeacherLoginActivity;
import com.zero.xbzx.module.login.presenter.TeacherSplashActivity;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.service.AdvanceLoadX5Service;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start of the app, from the launcher activity. */
public class StartTest extends AppTestBase {

    private TeacherSplashActivity launch() {
        return start(new Intent(app, TeacherSplashActivity.class), TeacherSplashActivity.class);
    }

    /** Taps the title in the text: the key of the web page it opens. */
    private String pageOf(TextView text, String title) {
        Spanned spanned = (Spanned) text.getText();
        // The span is found at the title's first character, and the first ClickableSpan there is
        // clicked.
        int at = spanned.toString().indexOf(title);
        spanned.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("intent_key_for_web_view");
    }

    @Test
    public void firstStartAgreementThenGuideThenLogin() {
        TeacherSplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // On a first start the agreement dialog shows before the agreed flag is set.
        assertTrue(dialog.isShowing());
        TextView agreement = dialog.findViewById(R.id.agreementTv);
        assertEquals("lawClause", pageOf(agreement, "《用户协议》"));
        assertEquals("privacy", pageOf(agreement, "《隐私政策》"));
        dialog.findViewById(R.id.agreeTv).performClick();
        // Agreeing stores the flag and finishes the splash, which hands over to the guide.
        assertTrue(CommonSettings.isSplashAgreed());
        assertTrue(splash.isFinishing());

        GuideActivity guide = follow(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.mViewPager);
        TextView startButton = guide.findViewById(R.id.btn_start);
        // The start button stays hidden until the last guide page is shown.
        assertFalse(startButton.isShown());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // idle lets the page change be handled before the button is clicked.
        idle();
        startButton.performClick();
        follow(TeacherLoginActivity.class);
    }

    @Test
    public void declinedAgreementClosesTheApp() {
        TeacherSplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.unAgreeTv).performClick();
        // Declining finishes the splash without storing agreement or starting anything.
        assertTrue(splash.isFinishing());
        assertFalse(CommonSettings.isSplashAgreed());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loggedInStartOpensTheMainScreen() {
        CommonSettings.setSplashAgreed(true);
        LoginSettings.setLogin(true);
        launch();
        follow(NewTeacherMainActivity.class);
        // With both flags set, the splash goes straight to the main screen and also starts
        // AdvanceLoadX5Service.
        assertEquals(AdvanceLoadX5Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void adFromTheServerIsShownThenTheLoginScreen() {
        CommonSettings.setSplashAgreed(true);
        // The ad's show time of 5 travels in the CommerInfo extra and appears on the skip label as
        // 跳过 5.
        server.content.setCommer("http://127.0.0.1:9/ad.png", "", 5);
        launch();
        Intent adIntent = nextStarted();
        assertEquals(TeacherCommerActivity.class.getName(), adIntent.getComponent().getClassName());
        CommerInfo info = (CommerInfo) adIntent.getSerializableExtra("commerInfo");
        assertEquals(5, info.getShowTime());
        TeacherCommerActivity ad = start(adIntent, TeacherCommerActivity.class);
        TextView skip = ad.findViewById(R.id.jump_ad);
        assertEquals("跳过 5", skip.getText().toString());
        // Skipping finishes the ad, and with no login flag set the login screen opens next.
        skip.performClick();
        assertTrue(ad.isFinishing());
        follow(TeacherLoginActivity.class);
    }
}
