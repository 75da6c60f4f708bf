/*
 * Lets the chat-history stream in TeacherAnswerPresenter store each fetched message batch locally
 * and swap the result for the ordered local query, inside an RxJava map step. It casts the untyped
 * input to ResultResponse and returns that same object.
 */
package com.zero.xbzx.module.teacher.answer;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.functions.Function;

public final class GroupResponseFunction implements Function {
    public final TeacherAnswerPresenter presenter;
    public final AoGroup group;

    public GroupResponseFunction(TeacherAnswerPresenter presenter, AoGroup group) {
        this.presenter = presenter;
        this.group = group;
    }

    @Override
    public final Object apply(Object o) {
        ResultResponse response = (ResultResponse) o;
        presenter.saveAndReturnResponseSafe(group, response);
        return response;
    }
}
