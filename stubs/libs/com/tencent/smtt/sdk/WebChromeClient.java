/* Stand-in for X5's com.tencent.smtt.sdk.WebChromeClient (see WebView.java). */
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
