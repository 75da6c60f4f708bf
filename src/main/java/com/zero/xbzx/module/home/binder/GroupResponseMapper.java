/*
 * An RxJava map function that sends each emitted group-picture response through
 * TeacherGroupPresenter.cacheGroupPicturesSafely. The response passes downstream unchanged after
 * its pictures are cached.
 */
package com.zero.xbzx.module.home.binder;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.functions.Function;

public final class GroupResponseMapper implements Function {
    public final TeacherGroupPresenter presenter;

    public GroupResponseMapper(TeacherGroupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object apply(Object it) {
        TeacherGroupPresenter presenter = this.presenter;
        // The cast throws ClassCastException if the stream emits anything other than a
        // ResultResponse.
        return presenter.cacheGroupPicturesSafely((ResultResponse) it);
    }
}
