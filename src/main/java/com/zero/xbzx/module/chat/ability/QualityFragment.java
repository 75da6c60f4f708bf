/*
 * Shows a fixed web page in the fragment's WebView and uses a progress bar to track how far it has
 * loaded. initView finds the title, WebView and progress bar, then configures the WebView before
 * loading the page, so the settings and clients are already in place for the first load. The
 * chrome client passes the load percentage to the bar. The view client shows the bar when a page
 * starts and hides it when the page finishes, keeps link navigation inside this WebView, and
 * cancels any load whose certificate check fails.
 */
package com.zero.xbzx.module.chat.ability;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseFragment2;

/**
 * 质量检测
 */
public class QualityFragment extends BaseFragment2 {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.quality_h5_layout;
    }

    public void initView() {
        TextView tvTitle = (TextView) findView(R.id.tv_title);
        webView = (WebView) findView(R.id.web_view);
        progressBar = (ProgressBar) findView(R.id.h5_progress_bar);

        tvTitle.setText("开通质检老师资格");
        // This must run before loadUrl so the first load uses these settings and clients; webView
        // and progressBar must already be assigned because the clients use them.
        initWebView();
        String url = "https://api.gateway.example/h5/cms/quality.html";
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        //是否允许本地访问文件
        settings.setAllowFileAccess(true);
        settings.setTextZoom(settings.getTextZoom());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, which matches the ProgressBar's default maximum
                // of 100.
                progressBar.setProgress(newProgress);
            }

            // The page title is ignored, so the header keeps the fixed text set in initView.
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar hides once each page finishes, so a link followed later shows it again
                // and then hides it.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时中止加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用webView的loadUrl方法重新加载，必须返回true
                view.loadUrl(url);
                // Returning true tells the WebView that the URL has been handled, so together with
                // the loadUrl above, links open in this view instead of an outside app.
                return true;
            }
        });
    }
}
