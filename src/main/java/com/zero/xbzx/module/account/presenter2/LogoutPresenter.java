/*
 * Signs the user out in two server calls and manages on-disk media caches. logoutFirst2 shows a
 * loading indicator and calls logoutFirst; its success handler calls logout2. The handler for
 * logout2 requires code 200, then opens the login screen, finishes every activity above it, resets
 * some preferences and, in the teacher app, clears cached study-group data. Clearing the caches
 * and measuring their size both run on the io scheduler and share cacheDisposable, so starting one
 * of these tasks disposes any cache task still running.
 */
package com.zero.xbzx.module.account.presenter2;

import android.app.Activity;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.StudyGroupConfig;
import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.App;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.CacheUtils;
import com.zero.xbzx.common.utils.LoadingUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.format.ProgressHelper;
import com.zero.xbzx.module.settings.UserAuthPrefs;
import com.zero.xbzx.module.login.presenter.LoginActivity;
import com.zero.xbzx.module.security.CacheView;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.usercenter.presenter.SettingActivity;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogoutPresenter implements BaseDataBinder {
    /**
     * Holds the logoutFirst request; a new call disposes it and replaces it rather than being
     * ignored.
     */
    private Disposable logoutFirstDisposable;
    /**
     * Shared by clearCache and calculateCacheSize, so only the latest of the two delivers its
     * result.
     */
    private Disposable cacheDisposable;
    /**
     * In-flight guard for the final logout call; reset on failure, on a non-200 code and at the
     * end of a successful logout.
     */
    private Disposable logoutDisposable;

    /**
     * Ignored while a logout is pending. The chain has no processorResult step, so the success
     * handler checks the result code itself.
     */
    public void logout2(SettingActivity activity, CacheView view) {
        if (logoutDisposable == null) {
            logoutDisposable = RetrofitHelper.create(UserAuthApi.class).logout()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultResponse -> onLogoutSuccess(activity, view, resultResponse), throwable -> {
                        logoutDisposable = null;
                        UIToast.show("退出登录失败，请稍后再试！");
                    });
        }
    }

    private void onLogoutSuccess(SettingActivity activity, CacheView view, ResultResponse response) throws Exception {
        // A non-200 code counts as a failure: the guard is reset so the user can retry, and the
        // screens are left as they are.
        if (response.getCode().code() != 200) {
            logoutDisposable = null;
            UIToast.show("退出登录失败，请稍后再试！");
            return;
        }
        UIToast.show("退出登录成功");
        ProgressHelper.clear();
        // The login screen is started before the stack is emptied: the loop below finishes the
        // screens from the top down and stops at a login screen, which it spares.
        activity.startActivity(new Intent(App.getInstance().getContext(), AppConfig.getLoginActivityClass()));

        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        // Finishes activities from the top down until the stack is empty or a LoginActivity is on
        // top.
        while (topActivity != null && !(topActivity instanceof LoginActivity)) {
            ActivityStack.getInstance().finishActivity(topActivity);
            topActivity = ActivityStack.getInstance().getTopActivity();
        }
        UserAuthPrefs.setTeacherChatGuidance(true);
        view.onLoggedOut();

        TeacherInfoCache.setWorkCardType(false);

        // In the teacher app, the StudyGroup table is emptied. The cached create-group data is
        // overwritten with an empty StudyGroup and a one-element list holding a blank
        // ServiceContentVo, so the next account starts from empty values.
        if (AppConfig.isTeacherApp()) {
            GreenDaoManager.getInstance().getDaoManager().getStudyGroupDao().deleteAll();
            StudyGroup studyGroup = new StudyGroup();
            CacheUtils.put(Constants.TEACHER_CREATGROUP_STUDY_DATA, studyGroup);
            List<StudyGroupConfig.ServiceContentVo> serviceList = new ArrayList<>();
            serviceList.add(new StudyGroupConfig.ServiceContentVo());
            CacheUtils.putList(Constants.TEACHER_CREATGROUP_SERVE, serviceList);
        }
        logoutDisposable = null;

    }

    /**
     * The loading indicator is dismissed here whether or not logout2 starts a request; logout2
     * does nothing if a logout is already pending.
     */
    private void onLogoutFirstSuccess(SettingActivity activity, CacheView view, Object o) throws Exception {
        logout2(activity, view);
        logoutFirstDisposable = null;
        LoadingUtils.dismiss();
    }


    /**
     * Clears Glide's disk cache and the four app cache folders off the main thread. On success it
     * asks the activity to schedule a cache check, and on an error it calls requestData instead.
     */
    public void clearCache(SettingActivity activity) {
        if (cacheDisposable != null) {
            cacheDisposable.dispose();
        }
        cacheDisposable = Observable.<String>create(emitter -> {
            // 清除图片缓存
            Glide.get(activity.getApplicationContext()).clearDiskCache();

            FileUtils.deleteFiles(new File(FileUtils.getImageCachePath(App.getInstance().getContext())));
            FileUtils.deleteFiles(new File(FileUtils.getVideoCachePath(App.getInstance().getContext())));
            FileUtils.deleteFiles(new File(FileUtils.getMediaPath(App.getInstance().getContext())));
            FileUtils.deleteFiles(new File(FileUtils.getAudioPath(App.getInstance().getContext())));
            // A single empty string is emitted only to signal that the deletion finished; no
            // onComplete is sent.
            emitter.onNext("");
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            if (activity != null) {
                activity.scheduleCacheCheck();
            }
        }, throwable -> activity.requestData());
    }

    /**
     * Adds up the sizes of the image, video, media and audio folders and shows the total formatted
     * by FileUtils.formatFileSize. Errors are ignored, so the previously shown size stays.
     */
    public void calculateCacheSize(CacheView view) {
        if (cacheDisposable != null) {
            cacheDisposable.dispose();
        }
        cacheDisposable = Observable.<Long>create(emitter -> {
            long fileSizeTotal = FileUtils.getFileSize(new File(FileUtils.getImageCachePath(App.getInstance().getContext())));
            fileSizeTotal += FileUtils.getFileSize(new File(FileUtils.getVideoCachePath(App.getInstance().getContext())));
            fileSizeTotal += FileUtils.getFileSize(new File(FileUtils.getMediaPath(App.getInstance().getContext())));
            fileSizeTotal += FileUtils.getFileSize(new File(FileUtils.getAudioPath(App.getInstance().getContext())));
            emitter.onNext(fileSizeTotal);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(fileSizeTotal -> {
            if (view != null) {
                view.showCacheSize(FileUtils.formatFileSize(fileSizeTotal));
            }
        }, throwable -> {});
    }


    /**
     * A new call cancels any pending logoutFirst request and starts a fresh one, so the latest
     * call decides the outcome.
     */
    public void logoutFirst2(SettingActivity activity, CacheView view) {
        if (logoutFirstDisposable != null) {
            logoutFirstDisposable.dispose();
            logoutFirstDisposable = null;
        }
        LoadingUtils.show("正在退出登录...");
        logoutFirstDisposable = RetrofitHelper.create(UserAuthApi.class).logoutFirst()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onLogoutFirstSuccess(activity, view, o), throwable -> {
                    UIToast.show("退出登录失败，请稍后再试！");
                    LoadingUtils.dismiss();
                });
    }
}
