/*
 * Shows the system notice list and opens a study-group page when a notice is tapped. initView
 * builds the list and loads stored notices from the greenDAO SystemNotify table, newest first.
 * When nothing is stored, it falls back to a single welcome notice built in memory. initView must
 * run before refreshNotices, which uses the adapter it creates. A tap leads to loadGroupMore,
 * which fetches the group by the notice's bizId and then, on the main thread, opens either a group
 * info screen or a group chat screen.
 */
package com.zero.xbzx.module.systemnotice;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroupMore;
import com.zero.xbzx.api.user.model.SystemNotify;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.mvp.view.BaseFragment2;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.SystemNotifyDao;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.messagecenter.adapter.NoticelistAdapter;
import com.zero.xbzx.module.messagecenter.presenter.SystemNoticeActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SystemNoticePresenter extends BaseFragment2 {

    private NoticelistAdapter adapter;
    private List<SystemNotify> notifies;
    /**
     * Holds the group request in flight, or null once it has finished or failed.
     */
    private Disposable disposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_notice_view;
    }

    public void initView(SystemNoticeActivity context) {
        TextView tvTitle = findView(R.id.tv_title);
        TextView textRight = findView(R.id.tv_auxiliary_tool);
        tvTitle.setText("系统通知");
        textRight.setText("意见反馈");
        textRight.setVisibility(View.VISIBLE);

        RecyclerView mRecyclerView = findView(R.id.rv_notice_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getViewContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new NoticelistAdapter(getViewContext());
        mRecyclerView.setAdapter(adapter);

        notifies = GreenDaoManager.getInstance().getDaoSession().getSystemNotifyDao().queryBuilder()
                .orderDesc(SystemNotifyDao.Properties.CreateTime)
                .list();
        if (notifies == null || notifies.size() <= 0) {
            // No stored notices yet: show a local welcome notice
            SystemNotify systemNotify = new SystemNotify();
            // The welcome notice takes the time the user first reached the main view as its date,
            // with type 0, and it is only added to the in-memory list, never written to the
            // database here.
            systemNotify.setCreateTime(LoginSettings.getFirstTimeInMainView());
            systemNotify.setType(0);
            systemNotify.setTitle("欢迎来到晨星学堂");
            systemNotify.setMessage("亲爱的" + LoginSettings.getNickname() + "，新用户首次提问免费，快去点击首页拍照提问，向老师提出你的问题吧~");
            notifies.add(systemNotify);
            adapter.setDataList(notifies);
        } else {
            adapter.setDataList(notifies);
        }
        adapter.setOnNotifyClickListener((item, actionType) -> onNotifyClick(item, actionType));

    }

    private void onNotifyClick(SystemNotify systemNotify, int actionType) {
        systemNotify.getBizId();
        // Action type 4 opens nothing; any other type loads the group named by the notice's bizId
        // and passes the action type on to choose the screen.
        if (actionType != 4) {
            loadGroupMore(systemNotify.getBizId(), actionType);
        }
    }

    /**
     * 工作圈详情
     */
    public void loadGroupMore(String groupId, int actionType) {
        // Disposing an earlier request first means only the latest tap can open a page, so quick
        // repeated taps do not launch several screens.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        // The call runs on the io scheduler and passes through ResultUtils.processorResult, and
        // both outcomes are handled on the main thread, where toasts and activity starts happen.
        disposable = RetrofitHelper.create(TeacherActivityApi.class)
                .myGroupMoreById(groupId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(studyGroupMoreResultResponse -> {
                    openGroupPage(actionType, studyGroupMoreResultResponse);
                }, throwable -> {
                    onLoadError(throwable);
                });
    }

    private void openGroupPage(int actionType, ResultResponse<StudyGroupMore> studyGroupMoreResultResponse) throws Exception {
        // Clearing the field marks the request as finished, so the next loadGroupMore has nothing
        // to dispose.
        disposable = null;
        if (studyGroupMoreResultResponse.getResult() != null) {
            // Action type 2 opens the group info screen with the group's studyId and join state;
            // any other type opens the group chat screen with the whole study group object as an
            // extra. Both screens are addressed by explicit component name, and
            // FLAG_ACTIVITY_NEW_TASK is set because they are started from the application context
            // rather than from an activity.
            if (actionType == 2) {
                ComponentName componentName = new ComponentName("com.zero.hyzx.student", "com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity");

                Intent groupIntent = new Intent();
                groupIntent.putExtra("studyId", studyGroupMoreResultResponse.getResult().getStudyGroup().getStudyId());
                groupIntent.putExtra("joinOrQuit", studyGroupMoreResultResponse.getResult().getIsJoin());
                groupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                groupIntent.setComponent(componentName);
                groupIntent.setAction("android.intent.action.VIEW");
                App.getInstance().getContext().startActivity(groupIntent);
            } else {
                ComponentName componentName = new ComponentName("com.zero.hyzx.student", "com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity");

                Intent groudChatIntent = new Intent();
                groudChatIntent.putExtra("my_work_groups", studyGroupMoreResultResponse.getResult().getStudyGroup());
                groudChatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                groudChatIntent.setComponent(componentName);
                groudChatIntent.setAction("android.intent.action.VIEW");

                App.getInstance().getContext().startActivity(groudChatIntent);
            }

        }
    }

    private void onLoadError(Throwable throwable) throws Exception {
        // Appending the empty string turns a null message into the text "null" instead of passing
        // null to the toast.
        ToastUtils.show(throwable.getMessage() + "");
        disposable = null;
    }

    public void refreshNotices() {
        notifies = GreenDaoManager.getInstance().getDaoSession().getSystemNotifyDao().queryBuilder()
                .orderDesc(SystemNotifyDao.Properties.CreateTime)
                .list();
        // An empty query result leaves the current list, including any welcome notice, in place
        // instead of clearing it.
        if (notifies != null && notifies.size() > 0) {
            adapter.setDataList(notifies);
        }
    }

}
