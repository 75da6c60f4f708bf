/*
 * Drives the teacher subject selection screens. It fetches the teacher's own subjects or the full
 * label tree for a TutorSubjectSelectFragment, and sends the chosen UserLabel either as a
 * modification or as a first-time submission. All four requests share one disposable that marks a
 * request in progress, so while any of them is pending every other call is ignored. Each success
 * and error handler clears it. After a write succeeds, the handlers act on whichever activity is
 * on top of ActivityStack and post "event_ability_subject_change".
 */
package com.zero.xbzx.module.account.presenter2;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.security.TutorSubjectSelectFragment;
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectActivity;
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TeacherSubjectDataBinder implements BaseDataBinder {

    private Disposable disposable;


    /**
     * Passes the label tree root, as returned, to the fragment for binding.
     */
    private void onSubjectsLoaded(TutorSubjectSelectFragment view, ResultResponse<UserLabelTreeNode> response) throws Exception {
        disposable = null;
        Logger.d("TeacherSubjectDataBinder", "getUserLabelTree success.");
        view.bindNode(response.getResult());
    }

    private void onSubjectsError(Throwable throwable) throws Exception {
        Logger.d("TeacherSubjectDataBinder", "getUserLabelTree fail.");
        disposable = null;
    }

    /**
     * Handled the same way as onSubjectsLoaded, for the full label tree.
     */
    private void onLabelTreeLoaded(TutorSubjectSelectFragment view, ResultResponse<UserLabelTreeNode> response)
            throws Exception {
        disposable = null;
        Logger.d("TeacherSubjectDataBinder", "getUserLabelTree success.");
        view.bindNode(response.getResult());
    }

    private void onLabelTreeError(Throwable throwable) throws Exception {
        Logger.d("TeacherSubjectDataBinder", "getUserLabelTree fail.");
        disposable = null;
    }

    /**
     * Marks the profile as filled in: the fill-info tip is turned on, and a stored newFlag below 1
     * is raised to 1 and saved. The top activity then closes with RESULT_OK. Any exception in
     * these steps, for example with no activity on the stack, is printed and swallowed, and the
     * change event is then not posted.
     */
    private void onUserLabelModified(ResultResponse response) throws Exception {
        disposable = null;

        try {
            LoginSettings.setFillInfoTip(true);
            UserInfo userInfo = LoginSettings.getUserInfo();
            if (userInfo != null && userInfo.getNewFlag() < 1) {
                userInfo.setNewFlag(1);
                LoginSettings.saveUserInfo(userInfo);
            }

            Activity currentActivity = ActivityStack.getInstance().getTopActivity();

            currentActivity.setResult(Activity.RESULT_OK);
            currentActivity.finish();
            EventBus.getInstance().post(new Event("event_ability_subject_change"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onModifyError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        disposable = null;
    }

    /**
     * Handles a first-time submission: records that user info is filled, opens
     * TeacherSubjectManagerActivity with both extras set to true, closes TeacherSubjectActivity
     * and posts the change event. Unlike the modify path, nothing here is caught.
     */
    private void onUserLabelSubmitted(ResultResponse response) throws Exception {
        disposable = null;

        LoginSettings.setHasFilledUserInfo(true);
        Activity currentActivity = ActivityStack.getInstance().getTopActivity();
        Intent intent = new Intent(currentActivity, TeacherSubjectManagerActivity.class);
        intent.putExtra("is_register", true);
        intent.putExtra("is_viveble", true);
        currentActivity.startActivity(intent);
        ActivityStack.getInstance().finishActivity(TeacherSubjectActivity.class);
        EventBus.getInstance().post(new Event("event_ability_subject_change"));
    }

    private void onSubmitError(Throwable throwable) throws Exception {
        disposable = null;
    }

    /**
     * Each pipeline runs the request on an IO thread, passes the response through
     * ResultUtils.processorResult and delivers the result on the main thread.
     */
    public void loadMySubjects(TutorSubjectSelectFragment view) {
        if (disposable == null) {
            disposable = RetrofitHelper.create(UserInfoApi.class).getMySubjects()
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onSubjectsLoaded(view, result), throwable -> onSubjectsError(throwable));
        }
    }

    /**
     * Fetches the full label tree instead of only the teacher's subjects, and binds it to the same
     * fragment.
     */
    public void loadUserLabels(TutorSubjectSelectFragment view) {
        if (disposable == null) {
            disposable = RetrofitHelper.create(UserInfoApi.class).getUserLabel()
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onLabelTreeLoaded(view, result), throwable -> onLabelTreeError(throwable));
        }
    }


    public void saveUserLabel(UserLabel models) {
        if (disposable == null) {
            // The label is serialized with Gson and sent as a UTF-8 JSON request body.
            String json = new Gson().toJson(models);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            disposable = RetrofitHelper.create(UserInfoApi.class).modifyUserLabel(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onUserLabelModified(result), throwable -> onModifyError(throwable));
        }
    }

    /**
     * Builds the same body as saveUserLabel but posts it to the submit endpoint and uses the
     * first-time submission handlers.
     */
    public void submitUserLabel2(UserLabel models) {
        if (disposable == null) {
            String json = new Gson().toJson(models);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            disposable = RetrofitHelper.create(UserInfoApi.class).submitUserLabel(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onUserLabelSubmitted(result), throwable -> onSubmitError(throwable));
        }
    }
}
