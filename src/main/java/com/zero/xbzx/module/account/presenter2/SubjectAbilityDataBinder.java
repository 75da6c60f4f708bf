/*
 * Loads every stored subject-ability row from the local GreenDao database on an IO thread and
 * hands the list to an AbilityTestFragment on the main thread. The disposable field also marks a
 * load in progress: a load starts only when it is null, each callback resets it, and dispose
 * cancels a pending load.
 */
package com.zero.xbzx.module.account.presenter2;

import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.module.security.AbilityTestFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SubjectAbilityDataBinder implements BaseDataBinder {

    private Disposable disposable;


    /**
     * An empty list ends the load on the view. A non-empty one is shown and then a refresh is
     * started.
     */
    private void onAbilitiesLoaded(AbilityTestFragment view, List result) throws Exception {
        if (result.isEmpty()) {
            view.showLoadComplete();
        } else {
            view.showAbilities(result);
            view.startRefresh();
        }
        disposable = null;
    }

    private void onAbilitiesError(Throwable throwable) throws Exception {
        disposable = null;
    }

    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void loadSubjectAbilities(AbilityTestFragment view) {
        if (disposable == null) {
            // Calls made while this query is still pending are ignored, because disposable is not
            // yet null.
            disposable = Observable.<List>create(s -> s.onNext(GreenDaoManager.getInstance().getDaoSession()
                    .getSubjectAbilityDao().queryBuilder().list())).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onAbilitiesLoaded(view, result), throwable -> onAbilitiesError(throwable));
        }
    }
}
