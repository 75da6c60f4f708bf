/*
 * Fetches the teacher's tutoring subjects and lays them out on a TeacherSubjectManagerFragment.
 * The fragment's empty view and edit button are switched by the number of subjects and the
 * teacher's authentication state. A single disposable blocks new loads until the pending one
 * succeeds or fails.
 */
package com.zero.xbzx.module.account.presenter2;

import android.view.View;

import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.security.TeacherSubjectManagerFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class TeacherSubjectManagerDataBinder implements BaseDataBinder {

    private Disposable disposable;


    private void showTutorSubjects(TeacherSubjectManagerFragment view, ResultResponse response)
            throws Exception {
        disposable = null;
        // The result is cast to a raw ArrayList, and null and empty are treated alike.
        ArrayList subjectAbilities = (ArrayList) response.getResult();
        boolean empty = subjectAbilities == null || subjectAbilities.isEmpty();
        if (view != null) {
            if (empty) {
                view.showEmpty();
            } else {
                view.showSubjects(subjectAbilities);

                // With three or more subjects the empty view is hidden. With one or two it stays
                // visible.
                if (subjectAbilities.size() >= 3) {

                    view.emptyView.setVisibility(View.GONE);
                } else {
                    view.emptyView.setVisibility(View.VISIBLE);
                }

                // The edit button is shown only when ability authentication is not 1 and test
                // authentication has not passed. It is never hidden here.
                if (TeacherInfoCache.getAbilityAuthen() != 1 && !TeacherInfoCache.isTestAuthen()) {
                    if (subjectAbilities.size() > 0) {
                        view.editButton.setVisibility(View.VISIBLE);
                    }

                }

            }
        }
    }

    /**
     * On any failure, the message is logged and the empty state is shown.
     */
    private void onLoadError(TeacherSubjectManagerFragment view, Throwable throwable) throws Exception {
        Logger.d("TeacherSubjectManagerDataBinder", throwable.getMessage());
        if (view != null) {
            view.showEmpty();
        }
        disposable = null;
    }

    public void loadTutorSubjects(TeacherSubjectManagerFragment view) {
        if (disposable == null) {
            disposable = RetrofitHelper.create(UserInfoApi.class).getTutorSubject()
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> showTutorSubjects(view, result), throwable -> onLoadError(view,
                            throwable));
        }
    }
}
