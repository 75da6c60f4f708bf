/*
 * Saves the H5 base URL in the settings, then opens WebViewActivity with the key for help and
 * feedback. It checks the title and the URL that was loaded, then calls the page's Web2Android
 * bridge object directly. The token is handed out while the engine reports a page under the base
 * URL, and both token and user info are null after the engine moves to another site. A feedback
 * call posts to the server and closes the page.
 */
package com.zero.xbzx.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.ui.TitleBarLayout;

import org.junit.Test;

import java.util.Map;

/** An H5 page by its key, and the page's Web2Android bridge. */
public class WebPageTest extends AppTestBase {

    @Test
    public void helpPageOpensAndItsBridgeSendsFeedback() {
        logIn("13700137000");
        String h5 = server.baseUrl() + "h5/";
        // commit writes synchronously, so the setting is in place before the activity reads it at
        // startup.
        app.getSharedPreferences(AppConfig.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(AppConfig.KEY_WEB_BASE_URL, h5).commit();
        WebViewActivity page = start(new Intent(app, WebViewActivity.class)
                .putExtra("intent_key_for_web_view", "helpAndFeedback"), WebViewActivity.class);
        TitleBarLayout title = page.findViewById(R.id.titleView);
        assertEquals("帮助与反馈", title.getCenterTitleView().getText().toString());
        // The Tencent view wraps a platform WebView, and getView returns that inner view so
        // Robolectric's shadow can inspect it.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.web_view_container)).getView();
        // The key selects the page name teacherHelpAndFeedback.html, which is added to the stored
        // base URL.
        assertEquals(h5 + "teacherHelpAndFeedback.html", shadowOf(web).getLastLoadedUrl());

        // what the page's script calls
        WebViewActivity bridge = (WebViewActivity) shadowOf(web).getJavascriptInterface("Web2Android");
        // the page as its engine reports it when it starts, then a page of another site reached from it
        shadowOf(web).getWebViewClient().onPageStarted(web, h5 + "teacherHelpAndFeedback.html", null);
        assertEquals(LoginSettings.getAuthToken(), bridge.getToken());
        // Once the engine reports a page outside the base URL, the bridge hands out nothing.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/page.html", null);
        assertNull(bridge.getToken());
        assertNull(bridge.getUserInfo());
        bridge.feedback("视频打不开", "课程视频一直在加载", "13700137000");
        // The feedback call ends with the activity finishing, so the test waits for that before
        // reading the server.
        waitUntil(page::isFinishing);
        Map<String, String> sent = server.feedback.entries().get(0);
        assertEquals("课程视频一直在加载", sent.get("content"));
        // The server records the account's username, not the phone number passed as the third
        // argument.
        assertEquals(server.accounts.account("13700137000").username, sent.get("username"));
    }
}
