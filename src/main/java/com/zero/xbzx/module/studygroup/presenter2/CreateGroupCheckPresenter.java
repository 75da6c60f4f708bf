/*
 * Checks whether a study group may be created, and loads the creation config, refreshing the
 * user's certification details along the way. loadConfig sets the footer from the config's debug
 * flag. It then calls loadCertification whether the config request succeeds or fails, so the
 * stored certification state is refreshed after every config load. checkCanCreateGroup asks the
 * server about the given position and opens the group detail screen only when the answer is a
 * non-empty list.
 */
package com.zero.xbzx.module.studygroup.presenter2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import com.zero.xbzx.App;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroupConfig;
import com.zero.xbzx.api.user.CertificateApi;
import com.zero.xbzx.api.user.model.CertificatingParams;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.studygroup.presenter.CreatGroupDetailActivity;
import com.zero.xbzx.module.studygroup.presenter.CreatStudyGroupActivity;
import com.zero.xbzx.module.studygroup.view.StudyGroupFooterView;

import io.reactivex.Observable;

import java.util.List;

public class CreateGroupCheckPresenter extends BasePresenter<StudyGroupFooterView, TeacherActivityApi> {

    @SuppressLint("CheckResult")
    private void loadCertification() {
        Observable<ResultResponse<CertificatingParams>> certificationApi = null;
        if (LoginSettings.isRealTeacher()) {
            certificationApi = RetrofitHelper.create(CertificateApi.class).checkCareerTeacherCertification();
        } else {
            certificationApi = RetrofitHelper.create(CertificateApi.class).checkCollegeStudentCertification();
        }

        request(certificationApi, result -> {
            if(result.getResult() != null){
                LoginSettings.setCheckState(result.getResult().getStatus());
                LoginSettings.setIcNumber(result.getResult().getIdNumber());
                LoginSettings.setRealName(result.getResult().getRealname());
            }
        }, (message, code) -> {
        });
    }

    /**
     * 检查能否创建学习组，可以则进入创建详情页
     */
    public void checkCanCreateGroup(int position, String name, String studyCode, String studyId) {
        request(api.canCreatGroup(position), result -> {
            List array = result.getResult();
            if (array != null && array.size() > 0 && view != null) {
                // The intent is started from the application context rather than from an activity,
                // which is why FLAG_ACTIVITY_NEW_TASK is added.
                Intent intent = new Intent(App.getInstance().getContext(), CreatGroupDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(CreatGroupDetailActivity.EXTRA_POSITION, position);
                // The name, study id and code extras are attached only when a name or code is
                // given. With both empty, the detail screen receives just the position.
                if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(studyCode)) {
                    intent.putExtra(CreatStudyGroupActivity.EXTRA_GROUP_NAME, name);
                    intent.putExtra(CreatStudyGroupActivity.EXTRA_STUDY_ID, studyId);
                    intent.putExtra(CreatStudyGroupActivity.EXTRA_STUDY_CODE, studyCode);
                }
                App.getInstance().getContext().startActivity(intent);
            }

        }, (m, code) -> {
            if (!TextUtils.isEmpty(m)) {
                ToastUtils.showMessage(m);
            }
        });
    }

    public void loadConfig() {
        request(api.creatGroupNew(), result -> {
            StudyGroupConfig config = result.getResult();
            if (config != null) {
                if (view != null) {
                    // The footer is shown only when the config marks debug mode; a null config
                    // leaves its visibility unchanged.
                    view.setFooterVisible(config.isDebug());
                }
            }

            loadCertification();

        }, (m, code) -> {
            if (!TextUtils.isEmpty(m)) {
                ToastUtils.showMessage(m);
            }

            loadCertification();
        });
    }


    @Override
    protected TeacherActivityApi createApi() {
        return RetrofitHelper.create(TeacherActivityApi.class);
    }
}
