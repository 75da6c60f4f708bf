/*
 * A presenter that connects a group info screen to the teacher API. Each public method sends one
 * request through the inherited request helper and supplies a success handler and a failure
 * handler. Success handlers push results to the view and sometimes update the local GreenDAO
 * store, the IM group manager and the app-wide EventBus. Dissolving a group deletes its cached
 * group and unread-message rows, closes the info and chat screens, and then broadcasts the change.
 * Failure handlers show a toast, log, or do nothing.
 */
package com.zero.xbzx.module.group.data;

import android.text.TextUtils;
import android.util.Log;

import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.SelfRankVo;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.message.presenter.GroupChatActivity;
import com.zero.xbzx.module.groupinfo.view.GroupInfoView;
import com.zero.xbzx.module.questionspace.presenter.TeacherGroupInfoActivity;

import java.util.List;

import org.json.JSONException;

public class GroupInfoDataBinder extends BasePresenter<GroupInfoView, TeacherActivityApi> {

    /**
     * The DAO is taken from the shared session once, when the presenter is built; onGroupDissolved
     * uses it to delete the cached group row.
     */
    private StudyGroupDao studyGroupDao = GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao();

    @Override
    protected TeacherActivityApi createApi() {
        return RetrofitHelper.create(TeacherActivityApi.class);
    }


    public void requestGroupInfo(String studyId) {
        // A failure is only logged, so the view keeps whatever it showed before.
        request(api.myGroupInfoId(studyId), r -> onGroupInfoLoaded(r),
                (s, r) -> Log.i("MyGroupDataBinder", "获取小组信息失败: " + s));
    }

    public void editAvatar(String groupId, String url) {
        // Both the success and failure paths dismiss the shared loading dialog. On failure the
        // server message is shown if it is non-empty, otherwise a fixed avatar-failure text.
        request(api.editAvatarApi(groupId, url), r -> onAvatarEdited(r), (s, r) -> {
            Log.i("MyGroupDataBinder", "更改头像失败: " + s);
            LoadingDialogUtils.dismiss();
            if (!TextUtils.isEmpty(s))
                ToastUtils.show(s);
            else
                ToastUtils.show("更换组头像失败");
        });
    }

    public void updateGroup(StudyGroup group, int changeType) {
        // changeType 1 selects the name-edit wording; any other value selects the
        // introduction/announcement wording, both here and in onGroupUpdated.
        request(api.compileGroupCreate(group), r -> onGroupUpdated(changeType, r), (s, r) -> {
            if (TextUtils.isEmpty(s)) {
                if (changeType == 1)
                    ToastUtils.show("小组名称修改失败");
                else
                    ToastUtils.show("小组介绍修改失败");
            } else {
                ToastUtils.show(s);
            }
        });
    }

    public void removeStudent(String studyId, String studentId) {
        // Failures are ignored silently, and the member list is not touched.
        request(api.deleteStuduyUser(studyId, studentId), r -> onStudentRemoved(r), (s, r) -> {
        });
    }

    public void dissolveGroup(TeacherGroupInfoActivity context, String studyId) {
        // studyId is passed on so the success handler can delete the matching local rows.
        request(api.dissolveStuduy(studyId), r -> onGroupDissolved(studyId, context, r), (s, r) -> {
        });
    }

    public void requestSelfRank(String groupId) {
        request(api.selfRankListApi(groupId), r -> onSelfRankLoaded(r), (s, r) -> {
        });
    }

    public void requestStudentList(String groupId) {
        request(api.teacherStudentList(groupId), r -> this.onStudentsLoaded(r), (message, ex) -> {
            Log.i("MyGroupDataBinder", "获取小组成员失败: " + message);
        });
    }

    private void onStudentsLoaded(ResultResponse response) throws JSONException {
        // A null response is ignored. The result is cast to a raw List with no check on its
        // element type.
        if (response == null) return;
        if (view != null) {
            view.setMemberList((List) response.getResult());
        }
    }

    private void onGroupInfoLoaded(ResultResponse r) throws JSONException {
        if (view != null) {

            // The cast assumes the result is a StudyGroup; a null result leaves the view
            // unchanged.
            StudyGroup group = (StudyGroup) r.getResult();
            if (group != null){
                ((GroupInfoView)view).setGroup(group);
            }
        }
    }

    private void onAvatarEdited(ResultResponse r) throws JSONException {
        LoadingDialogUtils.dismiss();
        if (r == null) {
            ToastUtils.show("更换组头像失败");
            return;
        }
        // On a non-null result the view shows the new group, and the same object is written with
        // insertOrReplace, so a cached row with the same key is overwritten.
        if (r.getResult() != null) {
            view.setGroup((StudyGroup) r.getResult());
            GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao().insertOrReplace((StudyGroup) r.getResult());

        } else { //失败
            // A response that arrives without a result counts as a failure: the server message is
            // shown, or the default text if that message is empty.
            if (TextUtils.isEmpty(r.getMessage()))
                ToastUtils.show("更换组头像失败");
            else
               ToastUtils.show(r.getMessage());
        }
    }

    private void onGroupUpdated(int changeType, ResultResponse response) throws JSONException {
        // A null response gets the same wording as the request failure callback.
        if (response == null) {
            if (changeType == 1)
                ToastUtils.show("小组名称修改失败");
            else
                ToastUtils.show("小组介绍修改失败");
            return;
        }
        StudyGroup data = (StudyGroup) response.getResult();

        // Success needs both a result and an attached view. If the view is gone, the else branch
        // runs and shows the server message or the failure text.
        if (data != null && view != null) {
            view.setGroup(data);
            if (changeType == 1) {
                ToastUtils.show("小组名称修改成功！");
            }else {
                ToastUtils.show("小组公告修改成功！");
            }

            // The IM group manager is updated with the flag true. A "study_group_update" event
            // then carries the new group to subscribers.
            IMProvider.getInstance().getGroupManager().updateGroup(data,true);
            EventBus.getInstance().post(new Event("study_group_update", data));

        }else {
            if (!TextUtils.isEmpty(response.getMessage())){
                ToastUtils.show(response.getMessage());
            }else {
                if (changeType == 1)
                    ToastUtils.show("小组名称修改失败");
                else
                    ToastUtils.show("小组公告修改失败");
            }
        }
    }

    private void onStudentRemoved(ResultResponse response) throws JSONException {
        StudyGroup studyGroup = (StudyGroup) response.getResult();
        // The presenter passes itself to the view along with the updated group.
        if (studyGroup != null) {
            view.updateMemberCount(studyGroup, this);
            return;
        }
    }

    private void onGroupDissolved(String groupId, TeacherGroupInfoActivity uiContext, ResultResponse response) throws JSONException {
        // With an empty id nothing is deleted and no screen is closed.
        if (TextUtils.isEmpty(groupId)) return;



        // The bulk delete runs as a query, so entities already loaded in the session's identity
        // scope are not detached.
        studyGroupDao.queryBuilder()
                .where(StudyGroupDao.Properties.StudyId.eq(groupId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        GreenDaoManager.getInstance().getDaoSession().getUnReadMessageDao().queryBuilder()
                .where(UnReadMessageDao.Properties.StudyId.eq(groupId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        // After the group's unread rows are removed, subscribers are told to refresh the home
        // unread marker.
        EventBus.getInstance().post(new Event("home_item_message_unread", false, 1));

        // The info screen is finished first, then any GroupChatActivity on the stack, and only
        // then is "inform_group_update" broadcast.
        uiContext.finish();

        //删除群聊天页面的存储栈id
        ActivityStack.getInstance().finishActivity(GroupChatActivity.class);


        EventBus.getInstance().post(new Event("inform_group_update"));

    }

    private void onSelfRankLoaded(ResultResponse response) throws JSONException {
        // The rank data reaches the view only when the result is non-null.
        SelfRankVo data = (SelfRankVo) response.getResult();
        if (data != null) {
            view.setRankData(data);
            return;
        }
    }

}
