/*
 * Draws the result screen twice: once in onCreate from what LoginSettings already holds, and again
 * when the check request returns. isRealTeacher picks both the request and the retry form.
 * onChecked copies the status, real name, ID number, result text and update time into the stores
 * and then redraws, so the view only ever reads stored values. The retry button opens the matching
 * form and closes this screen, and the request is disposed in onDestroy.
 */
package com.zero.xbzx.module.usercenter.certify;

import android.content.Intent;
import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.CertificateApi;
import com.zero.xbzx.api.user.model.CertificatingParams;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.security.CertifyResultActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Where the identity certification stands (view CertifyResultActivity): shown from the stored
 * state at once, then again once the server has told the current one (1 accepted, 2 passed,
 * 3 refused, with the reason). A refused applicant can apply again.
 */
public class CertificatingResultActivity extends BaseActivity<CertifyResultActivity, BaseDataBinder> {
    private Disposable checkDisposable;

    @Override
    protected Class<CertifyResultActivity> getViewDelegateClass() {
        return CertifyResultActivity.class;
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> finish(), R.id.iv_navigate_icon);
        mViewDelegate.setOnClickListener(v -> {
            // Uses the same isRealTeacher flag as the check request, so the retry form matches
            // what was checked.
            startActivity(new Intent(this, LoginSettings.isRealTeacher()
                    ? TeacherCertificatingActivity.class : HStudentCertificatingActivity.class));
            // Finishing means that going back from the form does not return to a result screen
            // that may be out of date.
            finish();
        }, R.id.btn_certify_again);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws from the stored values at once, so the screen shows something while the request
        // runs.
        mViewDelegate.initView();
        CertificateApi api = RetrofitHelper.create(CertificateApi.class);
        // Both endpoints return the same CertificatingParams, so onChecked handles either.
        Observable<ResultResponse<CertificatingParams>> check = LoginSettings.isRealTeacher()
                ? api.checkCareerTeacherCertification() : api.checkCollegeStudentCertification();
        checkDisposable = check.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onChecked, throwable -> {
                });
    }

    private void onChecked(ResultResponse<CertificatingParams> response) {
        CertificatingParams params = response.getResult();
        // A response without a result changes nothing, so no stored value is overwritten with
        // nulls.
        if (params == null) {
            return;
        }
        // All the stores are written before initView, which reads them to redraw.
        LoginSettings.setCheckState(params.getStatus());
        LoginSettings.setRealName(params.getRealname());
        LoginSettings.setIcNumber(params.getIdNumber());
        LoginSettings.setTeacherTestResultDescribe(params.getResult());
        TeacherInfoCache.setAntonymTime(params.getUpdateTime());
        mViewDelegate.initView();
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps onChecked from running on a destroyed screen.
        checkDisposable.dispose();
        super.onDestroy();
    }
}
