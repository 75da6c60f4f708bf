/*
 * Loads recommended courses through CourseApi and hands them to a CourseItemView.
 * loadRecommendCourses starts the request with a mode and token. Both the success and the error
 * path hide the loading indicator and pass the view the flag mode == 1. The error path also shows
 * a toast for any non-empty message and forwards the error code.
 */
package com.zero.xbzx.module.home.binder;

import android.text.TextUtils;

import com.zero.xbzx.api.home.CourseApi;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.home.view.CourseItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CourseListPresenter extends BasePresenter<CourseItemView, CourseApi> {

    private void onCourseList(int mode ,ResultResponse result) throws JSONException {
        view.hideLoading();
        if (result != null) {
            // The payload is cast to a raw List, so the element type is whatever CourseApi
            // declared for this call.
            List realResult = (List) result.getResult();
            view.setCourses(realResult, mode == 1);
        } else {
            // A null response still produces a call with an empty list, so the view always gets a
            // setCourses call after a successful request.
            view.setCourses(new ArrayList<>(), mode == 1);
        }
    }

    private void onCourseError(int mode, String message, ResultCode errorCode) {
        view.hideLoading();
        if (!TextUtils.isEmpty(message)) {
            view.showToast(message);
        }
        // The same mode == 1 flag as on success goes along with the error code, so the view can
        // tell which list failed.
        view.handleError(mode == 1, errorCode);
    }

    public void loadRecommendCourses(int mode, String tokenId) {
        request(api.getRecommendCourses(mode, tokenId),
                result -> onCourseList(mode,result),
                (s, e) -> onCourseError(mode, s, e));
    }

    @Override
    protected CourseApi createApi() {
        return RetrofitHelper.create(CourseApi.class);
    }
}
