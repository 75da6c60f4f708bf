/*
 * Creates a new study group, or completes the details of an existing one, and loads the subject
 * config for the creation form. Both group calls follow the same path on a non-null result. They
 * open the group chat for the returned group, close the creation screen and the calling activity,
 * store the group locally with insertOrReplace, and post an update event. loadSubjects fills the
 * cached subjects list that getSubjects later returns.
 */
package com.zero.xbzx.module.studygroup.presenter2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zero.xbzx.App;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.StudyGroupConfig;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventCenter;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.module.message.presenter.GroupChatActivity;
import com.zero.xbzx.module.studygroup.presenter.CreatStudyGroupActivity;
import com.zero.xbzx.module.studygroup.view.CreateStudyGroupView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class StudyGroupCreatePresenter extends BasePresenter<CreateStudyGroupView, TeacherActivityApi> {

    /**
     * Subjects from the last successful config load. The list is cleared before refilling, so
     * repeated loads do not duplicate entries.
     */
    private List<StudyGroupConfig.SubjectResult> subjects = new ArrayList<>();

    private StudyGroupDao studyGroupDao = GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao();


    @Override
    protected TeacherActivityApi createApi() {
        return RetrofitHelper.create(TeacherActivityApi.class);
    }

    /**
     * 创建小组
     */
    public void createGroup(final Activity mActivity, StudyGroup studyGroup) {

        // On error only a non-empty message is toasted; nothing closes, so the user stays on the
        // form and can send the request again.
        request(api.studyGroupCreate(studyGroup), result -> {

            StudyGroup group = (StudyGroup) result.getResult();

            if (group != null) {

                //创建成功跳入该群聊天页面

                Intent intent = new Intent(App.getInstance().getContext(), GroupChatActivity.class);

                intent.putExtra(GroupChatActivity.EXTRA_STUDY_GROUP, group);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                App.getInstance().getContext().startActivity(intent);
                ActivityStack.getInstance().finishActivity(CreatStudyGroupActivity.class);

                // insertOrReplace overwrites any stored row with the same key, so a group already
                // held locally is refreshed rather than duplicated.
                studyGroupDao.insertOrReplace(group);

                // Creation posts event_create_group, while compileGroup posts inform_group_update
                // for the same kind of result.
                EventCenter.getInstance().post(new Event("event_create_group"));

                mActivity.finish();

            }
        }, (e, code) -> {
            if (!TextUtils.isEmpty(e)) {
                ToastUtils.show(e);
            }
        });

    }

    //完善小组信息
    public void compileGroup(final Activity mActivity, StudyGroup studyGroup) {

        Observable<ResultResponse<StudyGroup>> observable = api.compileGroupCreate(studyGroup);

        // Same path as createGroup, except that the calling activity is finished before the chat
        // is opened and the event is posted first.
        request(observable, result -> {

            StudyGroup group = (StudyGroup) result.getResult();

            if (group != null) {

                EventCenter.getInstance().post(new Event("inform_group_update"));

                mActivity.finish();

                Intent intent = new Intent(App.getInstance().getContext(), GroupChatActivity.class);

                intent.putExtra(GroupChatActivity.EXTRA_STUDY_GROUP, group);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                App.getInstance().getContext().startActivity(intent);

                ActivityStack.getInstance().finishActivity(CreatStudyGroupActivity.class);

                studyGroupDao.insertOrReplace(group);

            }
        }, (m, code) -> {
            if (!TextUtils.isEmpty(m)) {
                ToastUtils.showMessage(m);
            }
        });
    }

    /**
     * 获取学习组Config，用于学科
     */
    public void loadSubjects(final Activity mActivity) {

        request(api.creatGroupNew(), response -> {

            StudyGroupConfig config = response.getResult();

            if (config != null) {

                subjects.clear();

                subjects.addAll(config.getSubjects());

                if (view != null) {

                    // The form starts on grade tag 0 and shows the contents of the first subject
                    // in the returned config, without marking any as selected.
                    view.setupGradeTags(0);

                    view.setupSubjectTags(config.getSubjects().get(0).getContents(), false);
                }

            }

        }, (m, code) -> {
        });
    }

    public List<StudyGroupConfig.SubjectResult> getSubjects() {
        // Callers get null rather than an empty list when no subjects have loaded yet.
        if (subjects != null && subjects.size() > 0) {
            return subjects;
        }
        return null;
    }

}
