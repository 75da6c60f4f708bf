/*
 * Runs inside the retest chain before the result reaches the main thread. When the response
 * carries an AskQuestion, the old group's local messages are cleared, system message 1002 is
 * inserted for that group, the new question's messages are saved and the new test group is synced.
 * The response then passes through unchanged.
 */
package com.zero.xbzx.module.teacher.answer;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AskQuestion;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.teacher.manager.GroupSyncManager;
import com.zero.xbzx.module.im.provider.IMProvider;

import io.reactivex.functions.Function;

/**
 * @Description 处理组信息
 */
public final class GroupResultMapper implements Function<ResultResponse, ResultResponse> {
    public final AoGroup group;

    public GroupResultMapper(AoGroup group) {
        this.group = group;
    }

    @Override
    public final ResultResponse apply(ResultResponse o) throws Exception {
        ResultResponse<AskQuestion> response = (ResultResponse<AskQuestion>) o;
        AoGroup group = this.group;
        AskQuestion askQuestion = response.getResult();
        if (askQuestion != null) {
            IMProvider.getInstance().getMessageHandler().clearGroupMessages(group.getGroupId());
            IMProvider.getInstance().getMessageHandler().insertSystemMessage(group, 1002);
            IMProvider.getInstance().getMessageHandler().saveMessages(askQuestion.getMessages());
            // The sync uses the id of the returned test group, not the group this mapper was built
            // with.
            GroupSyncManager.getInstance().syncGroup(askQuestion.getTestGroup().getGroupId());

        }
        return response;
    }
}
