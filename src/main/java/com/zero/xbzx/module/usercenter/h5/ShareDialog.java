/*
 * A bottom sheet with four share targets that forwards each tap to ShareHelper. Callers first
 * choose a mode: setContent or shareContent store a link's title, text, URL and thumbnail, while
 * shareWebPage stores a WebView. Whichever ran last decides, because setContent clears webView and
 * onClick prefers a non-null webView. Every tap, cancel included, dismisses the dialog afterwards.
 */
package com.zero.xbzx.module.usercenter.h5;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.IUiListener;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.format.ShareHelper;

/**
 * The share sheet of a web page or a course: WeChat friends, WeChat moments, QQ or QZone. It
 * shares a link (title, text, URL, thumbnail) or, for a web page without one, the page as a
 * picture.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private final ShareHelper shareHelper;
    /**
     * When set, every target shares the page picture instead of the stored link fields.
     */
    private WebView webView;
    private String title;
    private String content;
    private String link;
    private String image;

    public ShareDialog(Activity activity, IUiListener qqListener) {
        super(activity, R.style.common_dialog);
        // The QQ listener is passed straight to ShareHelper together with the activity; this
        // dialog never calls it itself.
        shareHelper = new ShareHelper(activity, null, qqListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        if (window != null) {
            // Bottom gravity plus full width and wrapped height make the dialog sit as a sheet
            // along the bottom edge. getWindow can return null, hence the check.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        findViewById(R.id.tv_share_moment).setOnClickListener(this);
        findViewById(R.id.tv_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_share_qzone).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    /** Shares a link. */
    public void setContent(String title, String content, String link, String image) {
        this.title = title;
        this.content = content;
        this.link = link;
        this.image = image;
        // Clearing webView switches back to link mode even if shareWebPage ran earlier.
        webView = null;
    }

    /**
     * Same as setContent: it only stores the fields, and sharing happens when a target is tapped.
     */
    public void shareContent(String title, String content, String link, String image) {
        setContent(title, content, link, image);
    }

    /** Shares the page shown in the web view, as a picture. */
    public void shareWebPage(WebView webView) {
        // The link fields keep their values but are ignored while webView is non-null.
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_share_wechat) {
            if (webView != null) {
                shareHelper.shareWebViewToWeChatSession(webView);
            } else {
                shareHelper.shareLinkToWeChatSession(title, content, link, image);
            }
        } else if (id == R.id.tv_share_moment) {
            if (webView != null) {
                shareHelper.shareWebViewToWeChatTimeline(webView);
            } else {
                shareHelper.shareLinkToWeChatTimeline(title, content, link, image);
            }
        } else if (id == R.id.tv_share_qq) {
            if (webView != null) {
                shareHelper.shareWebViewToQq(webView);
            } else {
                shareHelper.shareLinkToQq(title, content, link, image);
            }
        } else if (id == R.id.tv_share_qzone) {
            if (webView != null) {
                shareHelper.shareWebViewToQqZone(webView);
            } else {
                // Link mode to QZone passes no image, unlike the other three targets.
                shareHelper.shareLinkToQqDefaultImage(title, content, link);
            }
        }
        // Runs for every button, so cancel only closes the sheet.
        dismiss();
    }
}
