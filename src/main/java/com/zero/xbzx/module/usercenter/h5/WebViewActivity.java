/*
 * Hosts an in-app web page and links it to native code. onCreate sets up the web view and reads
 * the intent extras. resolvePageTitle maps the page key to a URL and title, and loadPage loads it.
 * Page scripts call the methods exposed as Web2Android on a background thread; many of them turn
 * the call into a numbered Message, and dispatchMessage then applies it to the title bar, status
 * bar or navigation on the main thread. The login token and user info go only to pages whose
 * current URL, tracked by the page client, starts with one of the app's base URLs. Feedback is
 * sent through one request at a time.
 */
package com.zero.xbzx.module.usercenter.h5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.api.user.model.Helps;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.mvp.permission.PermissionUtils;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.AutoStartUtils;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.RomUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.format.ActivityStyleUtils;
import com.zero.xbzx.format.StatusBarUtils;
import com.zero.xbzx.module.account.CommonSettings;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.question.presenter.SelectPicActivity;
import com.zero.xbzx.ui.TitleBarLayout;
import com.zero.xbzx.ui.UIToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * H5实现交互，方法在子线程中调用
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarLayout titleBar;
    private ProgressBar progressBar;
    protected WebView webView;
    private String pageUrl;
    /** The page the web view now shows, as its client last reported it. */
    private volatile String currentPageUrl;
    /**
     * Title from the intent; when empty, onReceivedTitle lets the document title replace the bar
     * title.
     */
    private String pageTitle;

    /**
     * Passed back to the page unchanged through getReportUserInfo.
     */
    private String reportUserInfo;//举报用户信息

    private String shareTitle = "测试标题";
    private String shareContent = "测试内容";
    /**
     * When this is empty, the share button shares the web page itself instead of the page-supplied
     * title, text and image.
     */
    private String shareLink;
    private String shareImage;
    private IUiListener shareListener;
    private SharePicResultListener sharePicResultListener;

    /**
     * Non-null while a feedback request is in flight; both result handlers reset it so a later
     * submission can run.
     */
    private Disposable feedbackDisposable;//反馈请求
    /**
     * Optional intent extra, added to the feedback payload only when present.
     */
    private String groupId;

    /**
     * Created during construction, so it runs messages on the activity's thread; bridge methods
     * use it to move UI work off the script thread.
     */
    protected Handler handler = new Handler(this::handleMessage);
    private TextView doneView;
    private TextView openView;
    private LinearLayout bottomView;

    /**
     * 提交反馈
     */
    private void submitFeedback(Helps feedbackInfo) {//反馈信息到服务器
        // A second call while a request is pending is silently dropped, so repeated taps in the
        // page cannot send duplicate feedback.
        if (feedbackDisposable == null) {
            feedbackDisposable = RetrofitHelper.create(UserInfoApi.class).userhelp(feedbackInfo)//在线反馈
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultResponse -> {
                        onFeedbackSuccess(resultResponse);
                    }, throwable -> {
                        onFeedbackError(throwable);
                    });
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        webView = findViewById(R.id.web_view_container);
        WebSettings webSettings = webView.getSettings();
        // Required for the page scripts and the Web2Android bridge to work at all.
        webSettings.setJavaScriptEnabled(true);//支持JavaScript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//使用JavaScript打开新的窗口
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);//支持手势缩放
        webSettings.setBuiltInZoomControls(false);//不使用内置缩放控件
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);//启用应用缓存
        webSettings.setDomStorageEnabled(true);//启用WebView的DOM和LocalStorage
        webSettings.setGeolocationEnabled(true);//启用地理定位
        // 不限制应用缓存大小
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 兼容插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 提高渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptEnabled(true);
        // getDir creates private folders under the app's data directory for the cache, databases
        // and geolocation data.
        String appCachePath = getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        String dataBasePath = getDir("databases", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dataBasePath);
        webSettings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
        //允许从一个URL访问其他URL的内容
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        //设置网页加载之后适应屏幕显示
        webSettings.setLoadWithOverviewMode(true);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");       //设置编码格式
        webSettings.setDatabaseEnabled(true);            //启用数据库
        webSettings.setGeolocationEnabled(true);            //启用定位
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存
        // Lets an https page load http subresources in the compatibility mode.
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Exposes this activity to page scripts; only methods marked @JavascriptInterface are
        // callable, and they are invoked on a background thread.
        webView.addJavascriptInterface(this, "Web2Android");
    }

    /**
     * 显示分享图标后，按左右图标中较宽的一个调整标题padding
     */
    private void adjustTitlePadding() {
        // Uses the left icon width when it is wider than the right icon, otherwise the width of
        // the extra right icon view; e.g. left 48px and right 40px give a padding of 48px on both
        // sides.
        int offset = titleBar.getLeftIconView().getWidth() > titleBar.getRightIconView().getWidth() ? titleBar.getLeftIconView().getWidth() : titleBar.getRightIconExtView().getWidth();
        // Equal padding on both sides keeps the title centred while clear of both icons.
        titleBar.getCenterTitleView().setPadding(offset, 0, offset, 0);
    }

    /**
     * 反馈成功
     */
    private void onFeedbackSuccess(ResultResponse resultResponse) throws Exception {
        UIToast.show("反馈成功！");
        // Cleared before finish so the guard in submitFeedback is released even if the activity
        // stays briefly alive.
        feedbackDisposable = null;
        finish();
    }

    /**
     * 反馈失败
     */
    private void onFeedbackError(Throwable throwable) throws Exception {
        UIToast.show("反馈失败！");
        feedbackDisposable = null;
    }

    private boolean handleMessage(Message msg) {
        dispatchMessage(msg);
        // Returning false lets the Handler run its own handleMessage after this callback as well.
        return false;
    }

    /**
     * 重置标题，防止因为中间标题居中，导致过长的情况下，遮挡两侧图标
     */
    private void resetTitlePadding() {
        // Uses the left icon width on both sides, since the right icon is hidden at this point.
        titleBar.getCenterTitleView().setPadding(titleBar.getLeftIconView().getWidth(), 0, titleBar.getLeftIconView().getWidth(), 0);
    }

    /**
     * 检查拍照与存储权限后进入拍照选图页面
     */
    private void selectPhotoWithPermission(int questionEntrance, boolean finish) {
        // The picker opens directly only when all three permissions are already granted; otherwise
        // the same start happens in the callback after the user grants them.
        if (PermissionUtils.checkPermissions(App.getInstance().getContext(), Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent selectIntent = new Intent(App.getInstance().getContext(), SelectPicActivity.class);
            // Both branches send the same extras, so a change to the picker launch must be made in
            // both places.
            selectIntent.putExtra("enterType", 0);
            selectIntent.putExtra("question_entrance", questionEntrance);
            startActivity(selectIntent);
            // When the page asks for it, this screen closes once the picker has opened, so going
            // back skips the web page.
            if (finish) {
                finish();
            }
        } else {
            try {
                requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？", new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionCallback() {
                            @Override
                            public void onGetPermission() {
                                Intent intent = new Intent(App.getInstance().getContext(), SelectPicActivity.class);
                                intent.putExtra("enterType", 0);
                                intent.putExtra("question_entrance", questionEntrance);
                                startActivity(intent);
                                if (finish) {
                                    finish();
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                // A denial only shows a toast; the page is not told about the
                                // outcome.
                                Toast.makeText(App.getInstance().getContext(), "拒绝了获取拍照权限", Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadPage(String pageKey) {
        // resolvePageTitle must run before loadUrl, because it also sets the pageUrl field that is
        // loaded here.
        String pageTitle = resolvePageTitle(pageKey);
        titleBar.getCenterTitleView().setText(pageTitle);
        webView.loadUrl(pageUrl);
        // This client records the current URL that isAppPage checks, so token and user info work
        // only on pages opened through a page key.
        webView.setWebViewClient(new PageWebViewClient());
    }

    /**
     * 消息分发
     */
    protected void dispatchMessage(Message msg) {
        // Each code matches one bridge method below, so new codes must be added in both places.
        switch (msg.what) {
            case 100:
                // The share-result listener is registered at most once per activity and
                // unregistered in onDestroy.
                if (sharePicResultListener == null) {
                    sharePicResultListener = new SharePicResultListener();
                    EventBus.getDefault().register(sharePicResultListener);
                }
                titleBar.getRightIconView().setVisibility(View.VISIBLE);
                // Posted so the padding is computed after the now-visible icon has been laid out
                // and has a width.
                titleBar.getRightIconView().post(() -> adjustTitlePadding());
                break;
            case 101:
                try {
                    // Color.parseColor accepts forms like "#RRGGBB"; a malformed string throws, is
                    // caught, and leaves the bar unchanged.
                    int color = Color.parseColor(msg.obj.toString());
                    titleBar.setTitleBarTopBackgroundColor(color);
                    titleBar.setBackgroundColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 102:
                try {
                    int color = Color.parseColor(msg.obj.toString());
                    titleBar.getCenterTitleView().setTextColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 103:
                // Lets the screen that opened this page tell a page-confirmed close from a plain
                // back press.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 104:
                finish();
                break;
            case 105:
                ActivityStyleUtils.applyStyle(this);
                // The bridge encodes the boolean as arg1, where 1 means dark status-bar icons.
                boolean isDarkIcon = msg.arg1 == 1;
                StatusBarUtils.setStatusBarTextDark(this, isDarkIcon);
                break;
            case 106:
                titleBar.getLeftIconView().setImageResource(R.mipmap.icon_white_back);
                break;
            case 107:
                try {
                    int tintColor = Color.parseColor(msg.obj.toString());
                    titleBar.getLeftIconView().setImageTintList(ColorStateList.valueOf(tintColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 108:
                Intent intent = new Intent(WebViewActivity.this, AppConfig.getMainClass());
                // Opens the main screen on the tab at index 2.
                intent.putExtra("main_current_index", 2);
                startActivity(intent);
                break;
            case 109:
                startActivity(new Intent(WebViewActivity.this, AppConfig.getLoginClass()));
                break;
            case 110:
                ToastUtils.show(msg.obj.toString());
                break;
            default:
                break;
        }
    }

    /**
     * 根据页面key确定要加载的网址，返回标题
     */
    protected String resolvePageTitle(String pageKey) {
        // Default URL, replaced by every case of the switch below.
        pageUrl = AppConfig.getDefaultPageUrl();
        String pageTitle;
        switch (pageKey) {
            case "complaint":
                pageTitle = "投诉用户";
                pageUrl = AppConfig.getWebBaseUrl() + "complaint.html";
                break;
            case "no_pay_pwd":
                pageTitle = "免密协议";
                pageUrl = "https://api.gateway.tutorapp.example/h5/statement/avoidCloseAgreement.html";
                break;
            case "aboutxueba":
                pageTitle = "青禾课堂";
                pageUrl = "http://im.tutorapp.example/official/introduction.mp4";
                break;
            case "guide":
                pageTitle = "后台运行引导";
                // Only this page shows the bottom buttons that mark auto-start as done or open the
                // system auto-start settings.
                bottomView.setVisibility(View.VISIBLE);
                // Picks a guide article for the device's ROM vendor, with a generic article as the
                // fallback.
                if (RomUtils.isHuawei()) {
                    pageUrl = "https://mp.weixin.qq.com/s/8bm1M959gsTfEaXBUccYPQ";
                } else if (RomUtils.isXiaomi()) {
                    pageUrl = "https://mp.weixin.qq.com/s/4x08kUgINVmz3EkhNXlucw";
                } else if (RomUtils.isOppo()) {
                    pageUrl = "https://mp.weixin.qq.com/s/KFfT5UQ8I47lGgg-DnAUZA";
                } else if (RomUtils.isVivo()) {
                    pageUrl = "https://mp.weixin.qq.com/s/VB_MVE2446IKE5Be0U6sPw";
                } else if (RomUtils.isMeizu()) {
                    pageUrl = "https://mp.weixin.qq.com/s/Ufw3hMxDrUgph6X58pLZPA";
                } else if (RomUtils.isSamsung()) {
                    pageUrl = "https://mp.weixin.qq.com/s/T2NEX5uNHP538v_I8MpwiA";
                } else {
                    pageUrl = "https://mp.weixin.qq.com/s/MKeI62zCcS9vabY95EUVcg";
                }
                break;
            case "helpAndFeedback":
                pageTitle = "帮助与反馈";
                // Teachers and students get different help pages under the same base URL.
                if (AppConfig.isTeacher()) {
                    pageUrl = AppConfig.getWebBaseUrl() + "teacherHelpAndFeedback.html";
                } else {
                    pageUrl = AppConfig.getWebBaseUrl() + "helpAndFeedback.html";
                }
                break;
            case "privacy":
                pageTitle = "隐私政策";
                pageUrl = AppConfig.getStaticPageBaseUrl() + "privacyStatement.html";
                break;
            case "lawClause":
                pageTitle = "法律条款";
                pageUrl = AppConfig.getStaticPageBaseUrl() + "legalstatement.html";
                break;
            case "refund_protocol":
                pageTitle = "退款协议";
                pageUrl = AppConfig.getStaticPageBaseUrl() + "RefundProtocol.html";
                break;
            case "userGuidance":
                pageTitle = "用户协议";
                pageUrl = AppConfig.getStaticPageBaseUrl() + "XBProtocol.html";
                break;
            case "history":
                pageTitle = "他们的故事";
                pageUrl = "https://mp.weixin.qq.com/s/nc_mmY0Cz6jIwZgkcaoPlQ";
                break;
            case "commonProblem":
                pageTitle = "";
                pageUrl = AppConfig.getWebBaseUrl() + "teacherFAQ.html";
                break;
            case "https://mp.weixin.qq.com/s/2-goMNy45yBNeifBN5oDlg":
                pageTitle = "寒假超车计划全攻略";
                // This key is itself a URL and gets a fixed title.
                pageUrl = pageKey;
                break;
            default:
                // Unknown keys are treated as a URL to open, with the intent title or an empty
                // title; the empty title lets the document title fill the bar later.
                pageUrl = pageKey;//需要打开的网址
                pageTitle = this.pageTitle == null ? "" : this.pageTitle;
                break;
        }
        // Checked after the switch, so it applies to a URL given directly as the key. Storing the
        // title in the field also stops onReceivedTitle from replacing it.
        if (TextUtils.equals(pageUrl, UserCenterH5Urls.videoStarted)) {
            pageTitle = "青禾课堂岗前培训考核";
            this.pageTitle = pageTitle;
        }
        return pageTitle;
    }

    @JavascriptInterface
    public void changeStatusBarTextImgColor(boolean isBlack) {
        Message msg = Message.obtain();
        msg.what = 105;
        msg.arg1 = isBlack ? 1 : 0;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void feedback(String title, String content, String connectInfo) {
        // 提交反馈
        Helps feedbackInfo = new Helps();
        feedbackInfo.setTitle(title);
        feedbackInfo.setContent(content);
        feedbackInfo.setConnectInfo(connectInfo);
        if (groupId != null) {
            feedbackInfo.setGroupId(groupId);
        }
        submitFeedback(feedbackInfo);
    }

    @JavascriptInterface
    public void finishActivity() {
        handler.sendEmptyMessage(104);
    }

    @JavascriptInterface
    public void finishSetResult() {
        handler.sendEmptyMessage(103);
    }

    @JavascriptInterface
    public String getReportUserInfo() {//获取举报用户信息
        return reportUserInfo;
    }

    @JavascriptInterface
    public String getToken() {
        // Returns null unless the current page is one of the app's own, so other sites cannot read
        // the auth token.
        return isAppPage() ? LoginSettings.getAuthToken() : null;
    }

    @JavascriptInterface
    public String getUserInfo() {
        return isAppPage() ? LoginSettings.getUserInfoJson() : null;
    }

    /** Whether the page now shown is one of the app's own H5 pages, which alone get the login. */
    private boolean isAppPage() {
        String url = currentPageUrl;
        // Plain prefix test; e.g. a URL equal to the web base URL plus "complaint.html" passes,
        // while any other host fails.
        return url != null && (url.startsWith(AppConfig.getWebBaseUrl()) || url.startsWith(AppConfig.getStaticPageBaseUrl()));
    }

    @JavascriptInterface
    public void goToLogin() {
        handler.sendEmptyMessage(109);
    }

    @JavascriptInterface
    public void goToStudy() {
        handler.sendEmptyMessage(108);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards share results to the SDK so that shareListener gets its cancel, complete or
        // error callback.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history before it closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        //防止重复点击，快速点击屏蔽
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.tv_has_done) {
            // Records that the user confirmed auto-start before the guide page closes.
            CommonSettings.setAutoStart(true);
            finish();
        } else if (v.getId() == R.id.tv_go_open) {
            AutoStartUtils.openAutoStartSettings(this);
            if (RomUtils.isHuawei()) {
                // The second argument of UIToast.show is passed as 1 on both branches; only the
                // tip text differs by vendor.
                UIToast.show(R.string.chain_guide_auto_boot_hw_tips, 1);
            } else {
                UIToast.show(R.string.chain_guide_auto_boot_tips, 1);
            }
        } else if (v.getId() == R.id.custom_title_bar_left_icon) {
            onBackPressed();
        } else if (v.getId() == R.id.custom_title_bar_right_icon) {
            ShareDialog shareDialog = new ShareDialog(this, shareListener);
            if (TextUtils.isEmpty(shareLink)) {
                // Without page-supplied share data, the dialog shares whatever the web view is
                // showing.
                shareDialog.shareWebPage(webView);
            } else {
                shareDialog.shareContent(shareTitle, shareContent, shareLink, shareImage);
            }
            shareDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ActivityStyleUtils.applyStyle(this);
        StatusBarUtils.setStatusBarTextDark(this, true);
        // The bottom view must be found before loadPage, because resolvePageTitle shows it for the
        // guide page.
        bottomView = findViewById(R.id.ll_bottom_view);
        doneView = findViewById(R.id.tv_has_done);
        openView = findViewById(R.id.tv_go_open);
        titleBar = findViewById(R.id.titleView);
        doneView.setOnClickListener(this);
        openView.setOnClickListener(this);
        titleBar.getRightIconView().setOnClickListener(this);
        // Must run before loadPage, since it assigns webView.
        initWebSettings();
        Intent intent = getIntent();
        reportUserInfo = intent.getStringExtra("user_info");
        String pageKey = intent.getStringExtra("intent_key_for_web_view");
        // Read before loadPage, because resolvePageTitle's default case falls back to this title.
        pageTitle = intent.getStringExtra("intent_title_for_web_view");
        boolean isHideTitleBar = intent.getBooleanExtra("is_hide_title", false);
        if (isHideTitleBar) {
            ActivityStyleUtils.applyStyle(this);
            StatusBarUtils.setStatusBarTextDark(this, false);
            titleBar.setVisibility(View.GONE);
        }
        groupId = intent.getStringExtra("groupid");
        // With no page key, nothing is loaded and the web view stays empty.
        if (pageKey != null) {
            loadPage(pageKey);
        }
        titleBar.getLeftIconView().setOnClickListener(this);
        // The share icon starts hidden and appears only after a page calls showShareIcon or
        // setShareCont.
        titleBar.getRightIconView().setVisibility(View.GONE);
        titleBar.getCenterTitleView().setSingleLine();
        titleBar.getCenterTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // Posted so the icon has been measured; before layout its width reads as 0.
        titleBar.getLeftIconView().post(() -> resetTitlePadding());
        progressBar = findViewById(R.id.loading_progressbar);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, final String title) {
                // Only replaces the title when no title came from the intent or from the special
                // video URL; e.g. the privacy key with no intent title shows its fixed title, then
                // the document title.
                if (TextUtils.isEmpty(WebViewActivity.this.pageTitle)) {
                    App.getInstance().getMainHandler().post(() -> setTitleText(title));
                }
            }

            private void setTitleText(String title) {
                titleBar.getCenterTitleView().setText(title);
            }
        });

        shareListener = new IUiListener() {
            @Override
            public void onCancel() {
                ToastUtils.show("分享取消");
            }

            @Override
            public void onComplete(Object response) {
                ToastUtils.show("分享成功");
            }

            @Override
            public void onError(UiError error) {
                ToastUtils.show("分享失败");
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Drops pending bridge messages so none touches the views after destruction.
        handler.removeCallbacksAndMessages(null);
        if (sharePicResultListener != null) {
            EventBus.getDefault().unregister(sharePicResultListener);
        }
        super.onDestroy();
    }

    @JavascriptInterface
    public void selectPhotoCamera(int questionEntrance, boolean finish) {//j2a:拍照选图
        // Posted to the main thread because the bridge call arrives on a script thread and this
        // path starts activities and permission prompts.
        App.getInstance().getMainHandler().post(() -> selectPhotoWithPermission(questionEntrance, finish));
    }

    @JavascriptInterface
    public void setBackTintColor(final String colorStr) { //j2a:设置返回图标颜色
        // Empty colours are ignored here, before any message is sent.
        if (TextUtils.isEmpty(colorStr)) return;
        Message msg = Message.obtain();
        msg.what = 107;
        msg.obj = colorStr;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void setShareCont(String title, String content, String url, String imgUrl) { //j2a:设置分享内容
        // The share fields are set before message 100 is sent, so the share button sees the new
        // values.
        this.shareTitle = title;
        this.shareContent = content;
        this.shareLink = url;
        this.shareImage = imgUrl;
        handler.sendEmptyMessage(100);
    }

    @JavascriptInterface
    public void setTitleBackground(String colorStr) { //j2a:设置标题背景颜色
        if (TextUtils.isEmpty(colorStr)) return;
        Message msg = Message.obtain();
        msg.what = 101;
        msg.obj = colorStr;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void setTitleColor(final String colorStr) { //j2a:设置标题颜色
        if (TextUtils.isEmpty(colorStr)) return;
        Message msg = Message.obtain();
        msg.what = 102;
        msg.obj = colorStr;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void showResult(String result) {//j2a:显示提示
        UIToast.show(result);
    }

    @JavascriptInterface
    public void showShareIcon() { //j2a:显示分享图标
        Message msg = Message.obtain();
        msg.what = 100;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void showToast(String str) {//显示Toast
        Message msg = Message.obtain();
        msg.what = 110;
        msg.obj = str;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void showWhiteBack() { //j2a:设置白色返回图标
        handler.sendEmptyMessage(106);
    }

    @JavascriptInterface
    public String getFunVersion() {
        // Fixed value that the bridge reports to pages.
        return "v7";
    }

    /**
     * Static, so the registered listener holds no reference to the activity.
     */
    private static class SharePicResultListener implements EventListener {

        @Override
        public String getEventName() {
            return "share_pic_result";
        }

        @Override
        public void onEvent(Event event) {
            ToastUtils.show("分享成功");
        }
    }

    protected class PageWebViewClient extends WebViewClient {
        //设定加载开始的操作
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updated at the start of every navigation, including link clicks, so the token check
            // follows the page shown rather than the first URL.
            currentPageUrl = url;
            progressBar.setVisibility(View.VISIBLE);
        }

        //设定加载结束的操作
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        //证书校验失败时取消加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // Cancelling stops the load that reported the certificate error; nothing is shown to
            // the user.
            handler.cancel();
        }

        //点击页面中链接仍然使用自带的WebView打开，非http链接不处理
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links load inside this same web view; any other scheme is still
            // consumed by returning true, so it is neither loaded here nor handed to another app.
            if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
                return true;
            }
            return true;
        }
    }
}
