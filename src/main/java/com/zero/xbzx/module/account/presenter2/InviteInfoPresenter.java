/*
 * Loads invite details for one of four invite kinds through the API created by createApi, and
 * hands the "info" number and the "link" string to the attached InviteView. Requests go through
 * BasePresenter.request, which takes a success handler and an error callback that receives a
 * message and a code.
 */
package com.zero.xbzx.module.account.presenter2;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.security.InviteView;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteInfoPresenter extends BasePresenter<InviteView, UserInfoApi> {

    /**
     * Returns quietly when the view is detached or the payload is null. It rebuilds the Gson
     * object as an org.json JSONObject from its string form; getInt and getString throw
     * JSONException if "info" or "link" is missing.
     */
    private void onInviteInfoLoaded(ResultResponse result) throws JSONException {
        if (null == view) {
            return;
        }
        if (result.getResult() == null) {
            return;
        }
        JsonObject jsonObjec = (JsonObject) result.getResult();
        JSONObject jsonObject = new JSONObject(jsonObjec.toString());

        int info = jsonObject.getInt("info");
        String url = jsonObject.getString("link");
        view.showInviteInfo(info, url);
    }

    /**
     * The flag selects the endpoint: 0 gives student invite, 1 teacher invite, 2
     * student-invites-teacher and 3 student-invites-student; any other value keeps the teacher
     * call made when the variable was declared.
     */
    public void loadInviteInfo(int inviteFlag) {
        Observable<ResultResponse<JsonObject>> observable = api.invite_teacher_info();
        if (inviteFlag == 0) {
            observable = api.invite_student_info();
        } else if (inviteFlag == 1) {
            observable = api.invite_teacher_info();
        } else if (inviteFlag == 2) {
            observable = api.student_invite_teacher_info();
        } else if (inviteFlag == 3) {
            observable = api.student_invite_student_info();
        }
        request(observable,
                this::onInviteInfoLoaded
                ,(errorMsg, resultCode) -> {
                    // Error messages are shown only when they are non-empty; an empty message
                    // fails silently.
                    if (!TextUtils.isEmpty(errorMsg)){
                        ToastUtils.show(errorMsg);
                    }
                });
    }

    @Override
    protected UserInfoApi createApi() {
        return RetrofitHelper.create(UserInfoApi.class);
    }

}
