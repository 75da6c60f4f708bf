/*
 * Runs the settings screen, dispatching every tap by view id to navigation, a logout confirmation,
 * or cache clearing. Clearing works in two halves: clearCache marks the screen as busy, shows a
 * progress label and hands the deletion to LogoutPresenter. The poll that follows is started by
 * scheduleCacheCheck and runs through the Handler: each message runs checkCache on an IO thread,
 * and onCacheChecked, back on the main thread, either schedules another check one second later or
 * ends the busy state and shows "0B". The `cleaning` flag is shared by the click guard, clearCache
 * and onCacheChecked, and onDestroy drops any pending poll message.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.common.analytics.EventTracker;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.module.account.presenter2.LogoutPresenter;
import com.zero.xbzx.module.security.CacheView;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.ui.dialog.CommonAlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class SettingActivity extends BaseActivity<CacheView, LogoutPresenter> {

    @Override
    public LogoutPresenter getDataBinder() {
        return new LogoutPresenter();
    }

    @Override
    protected void bindEventListener() {
        // A single listener serves all ten ids, and handleClick tells them apart by view id.
        mViewDelegate.setOnClickListener(this::handleClick, R.id.iv_navigate_icon,
                R.id.rl_chat_setting, R.id.rl_message_voice,
                R.id.rl_feed_back, R.id.logout_my_account,
                R.id.rl_about_us, R.id.message_voice,
                R.id.clean_cache_rl, R.id.ll_about_us,
                R.id.rl_security);
    }

    private void handleClick(View view) {
        int id = view.getId();

        if (id == R.id.iv_navigate_icon) {
            finish();

        } else if (id == R.id.rl_feed_back) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view", "helpAndFeedback");
            startActivity(intent);

        } else if (id == R.id.logout_my_account) {
            EventTracker.onEvent("logoutevent");
            CommonAlertDialog dialog = new CommonAlertDialog(this, -1);
            dialog.setTile(-1);
            dialog.setMessage("您确定退出登录吗？");
            dialog.setCancel(R.string.action_cancel);
            dialog.setConfirm("退出登录");

            // The same underlying Dialog is captured for both buttons, so cancel dismisses it
            // directly and confirm dismisses it inside logout before the presenter runs.
            Dialog dialog1 = dialog.getDialog();
            dialog.setOnCancelListener(v -> dialog1.dismiss());
            dialog.setOnOKListener(v -> logout(dialog1, v));

        } else if (id == R.id.rl_about_us) {
            startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));

        } else if (id == R.id.message_voice) {
            Intent intent = new Intent(SettingActivity.this, SettingVoiceActivity.class);
            startActivity(intent);

        } else if (id == R.id.rl_message_voice) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view", "guide");
            startActivity(intent);

        } else if (id == R.id.clean_cache_rl) {
            // A tap is ignored while a clear is in progress or when the cached size text is empty
            // or exactly "0B", so the confirmation dialog only appears when there is something to
            // clear.
            if (cleaning || TextUtils.equals("0B", App.getInstance().cacheSize)
                    || TextUtils.isEmpty(App.getInstance().cacheSize)) {
                return;
            }
            CommDialog dialog = new CommDialog(this);
            dialog.getMessageTv().setGravity(Gravity.START);
            dialog.setContentTitle("清除缓存").hideClose()
                    .setMessage("将删除本地的消息缓存(图片、视频文件、语音文件)，以释放出更多的手机存储空间。\n注:被清理的消息缓存，不影响信息的查阅和使用。")
                    .setCancleButton("取消", v -> dialog.dismiss())
                    .setPositiveButton("清除", (v) -> clearCache(dialog, v)).show();

        } else if (id == R.id.ll_about_us) {
            // The intent is started from the application context rather than this activity, and
            // Android requires FLAG_ACTIVITY_NEW_TASK for that.
            ThreadUtils.runOnUiThread(() -> {
                Intent intent = new Intent(App.getInstance().getContext(), SystemFunctionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().getContext().startActivity(intent);
            });

        } else if (id == R.id.rl_security) {
            startActivity(new Intent(getApplicationContext(), AccountSecurityActivity.class));
        }
    }

    /**
     * This is true from the moment clearCache starts until a poll finds all four cache directories
     * empty, and it blocks the clear-cache dialog from reopening in between.
     */
    private boolean cleaning;

    /**
     * The dialog is dismissed before logoutFirst2 is called, so the presenter's logout work does
     * not run under the open confirmation.
     */
    private void logout(Dialog dialog, View v) {
        dialog.dismiss();
        mBinder.logoutFirst2(this, mViewDelegate);
    }

    /**
     * The label switches to the in-progress text before any deletion starts. Glide's in-memory
     * cache is cleared here on the main thread, while file removal is left to the presenter.
     */
    private void clearCache(CommDialog dialog, View v) {
        ((CacheView) mViewDelegate).cacheSizeView.setText("清除中...");
        cleaning = true;

        Glide.get(SettingActivity.this).clearMemory();
        mBinder.clearCache(SettingActivity.this);

        dialog.dismiss();
    }

    @Override
    protected Class<CacheView> getViewDelegateClass() {
        return CacheView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initView();
        loadData();
    }

    /**
     * This does the same as loadData and asks the presenter to recompute the size shown in the
     * view.
     */
    public void requestData() {
        mBinder.calculateCacheSize(mViewDelegate);
    }

    public void loadData() {
        mBinder.calculateCacheSize(mViewDelegate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views are refreshed on every return to the screen, for example after coming back from
        // SettingVoiceActivity.
        if (mViewDelegate != null) {
            ((CacheView) mViewDelegate).refreshViews();
        }
    }

    /**
     * The check emits true as soon as any of the image, video, media or audio directories exists
     * and lists at least one entry. For example, if images are empty and audio holds 2 files, the
     * result is true and another check follows in 1000 ms. The error consumer is empty, so a
     * failure while listing ends the poll silently.
     */
    @SuppressLint("CheckResult")
    private void checkCache() {
        Observable.create((ObservableEmitter<Boolean> observableEmitter) -> {
            File imageCache = new File(FileUtils.getImageCachePath(App.getInstance().getContext()));
            File videoCache = new File(FileUtils.getVideoCachePath(App.getInstance().getContext()));
            File mediaCache = new File(FileUtils.getMediaPath(App.getInstance().getContext()));
            File audioCache = new File(FileUtils.getAudioPath(App.getInstance().getContext()));
            observableEmitter.onNext((imageCache.exists() && imageCache.listFiles().length > 0) ||
                    (videoCache.exists() && videoCache.listFiles().length > 0) ||
                    (mediaCache.exists() && mediaCache.listFiles().length > 0) ||
                    (audioCache.exists() && audioCache.listFiles().length > 0));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCacheChecked, e -> {
                });
    }

    /**
     * The Handler is built while the activity is constructed, so its messages, and therefore each
     * checkCache call, are dispatched on that thread's looper.
     */
    private Handler handler = new Handler(this::handleMessage);

    private boolean handleMessage(Message message) {
        checkCache();
        return false;
    }

    /**
     * This posts message 0 immediately, which begins the one-second poll cycle handled by
     * handleMessage and onCacheChecked.
     */
    public void scheduleCacheCheck() {
        handler.sendEmptyMessage(0);
    }

    /**
     * It runs on the main thread because of observeOn. When no cache is found, it clears the busy
     * flag and writes "0B", which also makes the click guard reject later taps until the size is
     * recomputed.
     */
    private void onCacheChecked(Boolean cached) throws Exception {
        if (cached) {
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            cleaning = false;
            mViewDelegate.setCacheSize("0B");
        }
    }

    @Override
    protected void onDestroy() {
        // Pending what==0 messages are removed before teardown, so no further checks are queued
        // once the activity is gone.
        handler.removeMessages(0);
        super.onDestroy();
    }
}
