/*
 * A bottom dialog showing a shareable card for a question: its date, the number of days since the
 * user's account was created, and an issue count that is shown only when there are issues. Views
 * are wired in onCreate; loadUserInfo fetches the user's details on a background thread, stores
 * them in LoginSettings, and then fills in the day count. Each share button runs the
 * onPrepareShare hook, then posts the matching ShareHelper call on contentView, which captures the
 * card and dismisses. Success from either the SDK callback or the "share_pic_result" event shows a
 * toast and closes the dialog.
 */
package com.zero.xbzx.module.question.dialog.info;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventDispatcher;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.ShareHelper;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.login.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class QuestionShareDialog extends Dialog implements View.OnClickListener {
    protected final AoGroup question;
    protected TextView dateView;
    protected TextView dayCountView;
    protected TextView issuesCountView;
    protected TextView helpView;
    protected ImageView bottomImageView;
    /**
     * Days counted by updateDayCount, with the day of account creation counted as day 1.
     */
    private int dayCount = 0;

    /**
     * The pending user info request; it is cleared when it finishes or fails, and loadUserInfo
     * disposes it before starting a new one.
     */
    private Disposable subscription;
    private View contentView;
    private ShareHelper shareHelper;
    private QqShareListener qqListener;
    /**
     * Registered only while the dialog is started (onStart to onStop), so events sent while it is
     * hidden are missed.
     */
    private ShareResultListener shareListener = new ShareResultListener();

    public QuestionShareDialog(@NonNull Context context, AoGroup question) {
        super(context, R.style.ActionSheetDialogStyle);
        this.question = question;
        View contentView = getLayoutInflater().inflate(R.layout.dialog_shape_question_layout, null);
        setContentView(contentView, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        Window window = getWindow();
        if (window != null) {
            // Height keeps the screen width's 667/365 ratio: a 1080-pixel width gives 1973.6, cast
            // to 1973. If that is more than the screen height, the dialog fills the screen
            // instead.
            float height = DensityUtils.getScreenWidth() * 667/365f;
            int screenHeight = DensityUtils.getScreenHeight();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = (height > screenHeight ? WindowManager.LayoutParams.MATCH_PARENT : (int) height);
            window.setAttributes(params);
        }
        // The listener must exist before ShareHelper is made, since it is passed to its
        // constructor.
        qqListener = new QqShareListener();
        shareHelper = new ShareHelper(getContext(), "questionn_result.jpg", qqListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventDispatcher.getInstance().register(shareListener);
    }

    @Override
    protected void onStop() {
        EventDispatcher.getInstance().unregister(shareListener);
        super.onStop();
    }

    /**
     * Runs from onCreate, after the constructor has set the content view, so every findViewById
     * here finds its view.
     */
    private void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_share_weixin).setOnClickListener(this);
        findViewById(R.id.tv_share_wei_moment).setOnClickListener(this);
        findViewById(R.id.tv_share_qq_zone).setOnClickListener(this);

        contentView = findViewById(R.id.contentBg);
        ImageView sloganView = (ImageView) findViewById(R.id.sloganIv);
        bottomImageView = (ImageView) findViewById(R.id.bottomIv);

        dateView = (TextView) findViewById(R.id.tv_question_time);
        dayCountView = (TextView) findViewById(R.id.tv_question_time_hm);
        issuesCountView = (TextView) findViewById(R.id.tv_question_count);

        TextView titleView = (TextView) findViewById(R.id.tv_shape_title);
        TextView xbView = (TextView) findViewById(R.id.tv_shape_xb);
        TextView useView = (TextView) findViewById(R.id.tv_shape_use);
        helpView = (TextView) findViewById(R.id.tv_shape_helpe);

        ImageView qrCodeView = (ImageView) findViewById(R.id.qr_code_iv);

        // The subclass hook runs before the issue views get their visibility below, so a subclass
        // can't override that choice here.
        onViewsReady();

        // The help text and issue count show only when the question has more than 0 issues; 0 or
        // less hides both.
        if (question.getIssues() > 0) {
            helpView.setVisibility(View.VISIBLE);
            issuesCountView.setVisibility(View.VISIBLE);
        } else {
            helpView.setVisibility(View.GONE);
            issuesCountView.setVisibility(View.GONE);
        }
        dateView.setText(DateUtils.formatDate(question.getCreateTime()));

        View buttonLayout = findViewById(R.id.buttonLayout);
    }

    /**
     * Runs on the main thread. It reads "sysUser" from the result, copies the user's fields into
     * LoginSettings and saves the user. The creation time must be stored before updateDayCount,
     * which reads it back. A missing "sysUser" makes getJSONObject throw, so that error goes to
     * the subscriber instead.
     */
    private void onUserInfoLoaded(ResultResponse resultResponse) throws Exception {
        JsonObject output = (JsonObject) resultResponse.getResult();
        JSONObject result = new JSONObject(output.toString());
        JSONObject js = result.getJSONObject("sysUser");

        if (js != null) {
            UserInfo userInfo = new Gson().fromJson(js.toString(), UserInfo.class);
            LoginSettings.setAvatar(userInfo.getAvatar());
            LoginSettings.setUsername(userInfo.getUsername());
            LoginSettings.setNickname(userInfo.getNickname());
            LoginSettings.setPhone(userInfo.getPhone());
            LoginSettings.setPassword(userInfo.getPassword());
            LoginSettings.setFillInfoTip(userInfo.getNewFlag() >= 1);
            LoginSettings.setCreateTime(userInfo.getCreateTime());
            updateDayCount();

            LoginSettings.saveUserInfo(userInfo);
        }

        subscription = null;
    }

    /**
     * Only clears the request; the error is not shown, and the day count keeps its last text.
     */
    private void onUserInfoError(Throwable throwable) throws Exception {
        subscription = null;
    }

    /**
     * The share call captures contentView, then the dialog closes at once, without waiting for the
     * SDK's result.
     */
    private void performQqShare() {
        shareHelper.shareViewToQq(contentView);
        dismiss();
    }

    /**
     * Only completion reacts, with a toast and dismiss; errors and cancels are ignored.
     */
    private class QqShareListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            ToastUtils.showShort("分享成功");
            QuestionShareDialog.this.dismiss();
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    private void performQzoneShare() {
        shareHelper.shareViewToQqZone(contentView);
        dismiss();
    }

    private void performMomentShare() {
        shareHelper.shareViewToWeChatTimeline(contentView);
        dismiss();
    }

    private void performWeixinShare() {
        shareHelper.shareViewToWeChatSession(contentView);
        dismiss();
    }

    /**
     * Every "share_pic_result" event counts as success, whatever it carries.
     */
    private class ShareResultListener implements EventListener {

        @Override
        public String getEventName() {
            return "share_pic_result";
        }

        @Override
        public void onEvent(Event event) {
            ToastUtils.show("分享成功");
            QuestionShareDialog.this.dismiss();
        }
    }

    /**
     * Parses with the device's default locale and time zone.
     */
    private Date parseDate(String dataString, String format) throws ParseException {
        return new SimpleDateFormat(format).parse(dataString);
    }

    public void loadUserInfo() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }

        // The request runs on the io scheduler, ResultUtils.processorResult turns the response
        // into a ResultResponse or an error, and both callbacks run on the main thread, where it
        // is safe to touch views.
        subscription = RetrofitHelper.create(UserInfoApi.class).queryUserInfoDetails().subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultResponse -> onUserInfoLoaded(resultResponse),
                        throwable -> onUserInfoError(throwable));
    }

    /**
     * Routes each button to its share action; cancel only closes the dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_share_qq) {
            shareQq();
        } else if (id == R.id.tv_share_weixin) {
            shareWeixin();
        } else if (id == R.id.tv_share_wei_moment) {
            shareMoment();
        } else if (id == R.id.tv_share_qq_zone) {
            shareQzone();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    // Days since the account was created, counting today as the first day
    protected void updateDayCount() {
        // Both dates are cut to "yyyyMMdd" so the time of day drops out and the difference is a
        // whole number of days. Created yesterday at 23:59 and opened today at 00:01 gives 1 day,
        // so dayCount is 2. A creation time that doesn't match "yyyy-MM-dd HH:mm:ss" throws
        // ParseException, and the view keeps its old text.
        Date currentDay = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String currentTime = df.format(currentDay);
        try {
            Date userDate = parseDate(LoginSettings.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
            currentDay = df.parse(currentTime);
            userDate = df.parse(df.format(userDate));

            GregorianCalendar cal1 = new GregorianCalendar();
            GregorianCalendar cal2 = new GregorianCalendar();
            cal1.setTime(currentDay);
            cal2.setTime(userDate);
            // The division is done in long before it is stored as double, so the value is already
            // a whole number of days.
            double timeInterval = (cal1.getTimeInMillis() - cal2.getTimeInMillis()) / (24 * 60 * 60 * 1000);
            dayCount = new Double(timeInterval).intValue() + 1;
            dayCountView.setText(dayCount + "天");
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * onPrepareShare runs first, and the share is posted so that it happens on a later pass of the
     * UI thread, after any view changes made by the hook have had a chance to be drawn.
     */
    public void shareQq() {
        onPrepareShare();
        contentView.post(this::performQqShare);
    }

    public void shareQzone() {
        onPrepareShare();
        contentView.post(this::performQzoneShare);
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    public void shareMoment() {
        onPrepareShare();
        contentView.post(this::performMomentShare);
    }

    public void shareWeixin() {
        onPrepareShare();
        contentView.post(this::performWeixinShare);
    }

    /**
     * Hooks for subclasses: onPrepareShare runs before every share, onViewsReady runs once the
     * views are found; both do nothing here.
     */
    protected void onPrepareShare() {}

    protected void onViewsReady() {

    }
}
