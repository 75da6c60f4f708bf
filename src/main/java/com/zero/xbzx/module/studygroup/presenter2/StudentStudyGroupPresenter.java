/*
 * Drives the student's study group info screen: it loads group details, join state, ranking and
 * member lists into the view, and handles leaving a group. Quitting runs in three steps.
 * checkTodoBeforeQuit asks whether unfinished homework exists and shows a confirm dialog with
 * matching text. quitGroup then calls the server. On success, quitGroupLocally deletes the group's
 * local rows on a background thread before closing the screens and posting update events.
 * openChatHome is separate: it routes to the home activity, first registering the client when the
 * new flag is not positive.
 */
package com.zero.xbzx.module.studygroup.presenter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zero.xbzx.App;
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.StudentJoinGroupBean;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.StudyGroupMore;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.SelfRankVo;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventCenter;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.LoadingUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.greendao.gen.StudyGroupChatMessageDao;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.UnReadActionMessageDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.message.presenter.GroupChatActivity;
import com.zero.xbzx.module.studygroup.presenter.StudyGroupInfoActivity;
import com.zero.xbzx.module.studygroup.view.StudyGroupInfoView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;

public class StudentStudyGroupPresenter extends BasePresenter<StudyGroupInfoView, StudentActivityApi> {

    /**
     * greenDAO table of study groups stored on the device; quitting removes this group's row from
     * it.
     */
    private StudyGroupDao studyGroupDao = GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao();


    @Override
    protected StudentActivityApi createApi() {
        return RetrofitHelper.create(StudentActivityApi.class);
    }

    //获取我的编辑内容  + 班级动态计数
    public void loadMyGroupMore(String StudyId){

        // The response carries both the group and the master info. The view receives the group
        // with the flag true and then the master info. Errors are dropped without feedback.
        request(api.myGroupMoreById(StudyId), result -> {

            if(view != null){

                StudyGroupMore more =  result.getResult();

                if(more != null){
                    StudyGroup group = more.getStudyGroup();

                    view.bindGroup(more.getStudyGroup(), true);

                    view.bindMasterInfo(more);
                }
            }


        }, (m, code) -> {

        });
    }


    public void checkTodoBeforeQuit(String groupId, StudyGroupInfoActivity activity, String groupName) {
        request(api.existTodoCount(groupId), response -> {
            handleExistTodo(activity, groupName, response);
        }, (m, code) -> ToastUtils.show(m));
    }

    private void handleExistTodo(StudyGroupInfoActivity activity, String groupName, ResultResponse response) throws JSONException {
        if (view != null && response != null && response.getResult() != null) {
            // The server answers true when the group still has unfinished homework, which switches
            // the dialog to the stronger warning; false gives the plain leave question.
            Boolean result = (Boolean) response.getResult();
            //true有未完成任务
            String content = result ? "当前有未完结的作业，确定要退出小组吗？" : "确定要退出此小组吗？";
            view.showQuitDialog(activity, this, groupName, "退出小组", content);
        }
    }

    //退出小组
    public void quitGroup(String groupId, StudyGroupInfoActivity activity){
        // The error path toasts the message and dismisses the loading indicator. On success,
        // quitGroupLocally shows the indicator again and dismisses it once the local cleanup ends.
        request(api.quitGroupApi(groupId), response -> {
            handleQuitSuccess(groupId, activity, response);
        }, (m, code) -> {
            ToastUtils.show(m);
            LoadingUtils.dismiss();
        });
    }

    private void handleQuitSuccess(String groupId, StudyGroupInfoActivity activity, ResultResponse response) throws JSONException {
        quitGroupLocally(groupId, activity);
    }

    //查询组内信息
    public void loadTeacherGroupInfo(String studyId) {
        request(api.seeacherGroupApi(studyId), response -> {
            handleTeacherGroupInfo(response);
        }, (m, code) -> Log.i("TAG", "seeacherGroupInfo:查询组信息错误 " + m));
    }

    private void handleTeacherGroupInfo(ResultResponse response) throws JSONException {
        if (view != null && response != null && response.getResult() != null) {
            // Binds the student's join state first, then the group embedded in the same bean.
            StudentJoinGroupBean bean = (StudentJoinGroupBean) response.getResult();
            view.bindJoinState(bean);
            view.bindGroup(bean.getStudyGroup(), true);
        }

    }

    @SuppressLint("CheckResult")
    private void quitGroupLocally(String studyId, StudyGroupInfoActivity activity) {

        LoadingUtils.show("");

        // The database deletes run inside the Observable, so subscribeOn(Schedulers.io()) keeps
        // them off the main thread. observeOn then brings the result handling back to the main
        // thread for the UI work.
        Observable<String> observable = Observable.create(emitter -> {
            deleteLocalData(studyId, emitter);
        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    LoadingUtils.dismiss();
                    activity.finish();
                    ActivityStack.getInstance().finishActivity(GroupChatActivity.class);

                    EventCenter.getInstance().post(new Event("inform_group_update"));
                    EventCenter.getInstance().post(new Event("student_study_group_list"));

                }, throwable -> {

                    LoadingUtils.dismiss();

                    activity.finish();

                    ActivityStack.getInstance().finishActivity(GroupChatActivity.class);

                    EventCenter.getInstance().post(new Event("inform_group_update"));
                    EventCenter.getInstance().post(new Event("student_study_group_list"));

                });

    }

    /**
     * Removes everything stored locally for one studyId: the group row, its chat messages, its
     * unread message entries and its unread activity entries.
     * executeDeleteWithoutDetachingEntities deletes in SQL without clearing cached entities from
     * the session's identity scope.
     */
    private void deleteLocalData(String studyId, ObservableEmitter emitter) throws Exception {
        //1. 删除group
        studyGroupDao.queryBuilder().where(StudyGroupDao.Properties.StudyId.eq(studyId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        //2. 删除该群消息
        GreenDaoManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().queryBuilder().where(StudyGroupChatMessageDao.Properties.StudyId.eq(studyId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        //3. 删除未读消息
        GreenDaoManager.getInstance().getDaoSession().getUnReadMessageDao().queryBuilder().where(UnReadMessageDao.Properties.StudyId.eq(studyId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        //4.删除动态数据库
        GreenDaoManager.getInstance().getDaoSession().getUnReadActionMessageDao().queryBuilder().where(UnReadActionMessageDao.Properties.StudyId.eq(studyId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();


        emitter.onNext(null);
    }

    /**
     * 打开聊天首页
     *
     * @param finish 为true时注册clientId后不再打开首页
     */
    public void openChatHome(boolean finish) {
        // A positive new flag goes straight to the home screen. Otherwise the client is registered
        // first, and home opens on either outcome unless finish is true.
        if (LoginSettings.getNewFlag() > 0) {

            Activity activity = ActivityStack.getInstance().currentActivity();

            if (activity != null) {

                // The current activity is taken off the stack before finishAllActivity, so it is
                // not finished yet and can still launch the home intent. It is finished right
                // after.
                ActivityStack.getInstance().removeActivity(activity);

                ActivityStack.getInstance().finishAllActivity();

                activity.startActivity(new Intent(App.getInstance().getContext(), AppConfig.getHomeActivityClass()));

                activity.finish();

            } else {
                // With no current activity, the application context launches home, so
                // FLAG_ACTIVITY_NEW_TASK is needed.
                ActivityStack.getInstance().finishAllActivity();

                Intent intent = new Intent(App.getInstance().getContext(), AppConfig.getHomeActivityClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().getContext().startActivity(intent);
            }

        } else {
            //注册clientId，无论成功或者失败都进入首页
            request(RetrofitHelper.create(UserChatApi.class)
                    .registClient(), result -> {

                if (!finish) {
                    Intent intent = new Intent(App.getInstance().getContext(), AppConfig.getHomeActivityClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getInstance().getContext().startActivity(intent);
                }

            }, (msg, code) -> {

                if (!finish) {
                    Intent intent = new Intent(App.getInstance().getContext(), AppConfig.getHomeActivityClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getInstance().getContext().startActivity(intent);
                }

            });

        }
    }

    public void loadSelfRank(String studyId) {
        // The rank and member list calls each build their own TeacherActivityApi instead of using
        // the presenter's StudentActivityApi, because these endpoints are declared on the teacher
        // interface.
        request(RetrofitHelper.create(TeacherActivityApi.class).selfRankListApi(studyId), result -> handleSelfRank(result), (m, code) -> {

        });
    }

    public void loadTeacherStudentList(String studyId) {
        request(RetrofitHelper.create(TeacherActivityApi.class).teacherStudentList(studyId), result -> {
            handleTeacherStudentList(result);
        }, (m, code) -> {
            handleStudentListError(m, code);
        });
    }

    private void handleStudentListError(String m, ResultCode code) {
        if (view != null) {
            // A failed member request still reaches the view, as a null list. A successful
            // response with no result binds the same null.
            view.bindMembers(null);
        }
    }

    private void handleTeacherStudentList(ResultResponse response) throws JSONException {

        if (view != null && response != null) {

            // The result is passed on even when it is null, so bindMembers has to accept a null
            // list.
            ArrayList list = (ArrayList) response.getResult();

            view.bindMembers(list);
        }
    }

    private void handleSelfRank(ResultResponse response) throws JSONException {

        if (view != null && response != null && response.getResult() != null) {

            SelfRankVo vo = (SelfRankVo) response.getResult();

            if (vo != null) {

                view.bindRank(vo);

            }

        }
    }
}
