/*
 * Fetches recommended course tabs and passes them to a CourseTabView. The view also receives the
 * stored "is_show_recommend" preference and the fixed value 0. loadRecommendTabs shows a loading
 * indicator, and each outcome hides it again. An error shows a toast for any non-empty message and
 * then shows the error code.
 */
package com.zero.xbzx.module.home.binder;

import android.text.TextUtils;

import com.zero.xbzx.api.home.CourseApi;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.format.ConfigStore;
import com.zero.xbzx.module.home.view.CourseTabView;

import java.util.List;

import org.json.JSONException;

public class CourseTabsPresenter extends BasePresenter<CourseTabView, CourseApi> {

    private void onRecommendTabs(ResultResponse result) throws JSONException {
        view.hideLoading();
        // A null response only hides the indicator; setSubjects is not called, so the view keeps
        // whatever tabs it already had.
        if (result != null) {
            List tabs = (List) result.getResult();
            // The preference defaults to true when it has never been stored.
            view.setSubjects(tabs, ConfigStore.PreferenceUtils.getBoolean("is_show_recommend",true), 0);
        }
    }

    private void onTabsError(String message,  ResultCode errorCode) {
        view.hideLoading();
        if (!TextUtils.isEmpty(message)) {
            view.showToast(message);
        }
        view.showError(errorCode);
    }

    public void loadRecommendTabs() {
        // With no attached view nothing is requested, so the callbacks below can rely on view
        // being set when the request started.
        if (view != null) {
            view.showLoading();
            request(api.getRecommendTabs(), this::onRecommendTabs,
                    (s, e) -> onTabsError(s, e));
        }
    }

    @Override
    protected CourseApi createApi() {
        return RetrofitHelper.create(CourseApi.class);
    }
}
