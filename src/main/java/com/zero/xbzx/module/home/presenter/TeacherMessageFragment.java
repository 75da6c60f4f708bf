/*
 * Shows a teacher's study groups and gates group creation. initData registers three EventBus
 * listeners and starts a group sync for the logged-in user. It binds the list so a refresh first
 * shows up to 15 cached groups and then asks the presenter for the server list. When the stored
 * check state is -1, it also requests a certification check. The IM group manager's callback is
 * set to the view's callback on resume and on each group-update event, and cleared in
 * onDestroyView. Create buttons check the ability-test state and check state and then open a
 * dialog, show a toast, run a presenter check or open the create screen. Starts through this
 * fragment first cancel the parent TogetherFragment's delayed guide.
 */
package com.zero.xbzx.module.home.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.chat.presenter.JoinTeacherActivity;
import com.zero.xbzx.module.question.cache.GroupRepository;
import com.zero.xbzx.module.data.manager.GroupSyncManager;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.home.adapter.TeacherGroupMessageListAdapter;
import com.zero.xbzx.module.home.view.TeacherGroupView;
import com.zero.xbzx.module.home.binder.TeacherGroupPresenter;
import com.zero.xbzx.module.message.presenter.GroupChatActivity;
import com.zero.xbzx.module.studygroup.presenter.CreatStudyGroupActivity;
import com.zero.xbzx.module.usercenter.certify.HStudentCertificatingActivity;
import com.zero.xbzx.module.usercenter.certify.TeacherCertificatingActivity;
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity;
import com.zero.xbzx.ui.dialog.MaterialDialog;

import java.util.List;

public class TeacherMessageFragment extends AppBaseFragment<TeacherGroupView, TeacherGroupPresenter> {

    private final EventListener createGroupListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Passes true to fetchGroups, while the group-update event passes false.
            viewDelegate.fetchGroups(true);
        }

        @Override
        public String getEventName() {
            return "event_create_group";
        }
    };

    private final EventListener groupUpdateListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            IMProvider.getInstance().getGroupManager().setCallback(viewDelegate.getCallback());
            viewDelegate.fetchGroups(false);
        }

        @Override
        public String getEventName() {
            return "inform_group_update";
        }
    };

    private EventListener studyGroupUpdateListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Events without parameters are ignored, and so is a first parameter that is not a
            // StudyGroup.
            if (event == null || event.getParams() == null || event.getParams().length <= 0) {
                return;
            }
            Object data = event.getParams()[0];

            if (data instanceof StudyGroup) {
                viewDelegate.fillUnreadInfo((StudyGroup) data);
                viewDelegate.updateGroup((StudyGroup) data);
            }
        }

        @Override
        public String getEventName() {
            return "study_group_update_time";
        }
    };

    /**
     * Dismisses first. With isFillInfoTip true, the certification screen depends on isRealTeacher;
     * without it, the user goes to JoinTeacherActivity.
     */
    private void onCertifyClick(MaterialDialog dialog, View v) {
        dialog.dismiss();
        if (LoginSettings.isFillInfoTip()) {
            if (LoginSettings.isRealTeacher()) {
                startActivity(new Intent(getContext(), TeacherCertificatingActivity.class));
            } else {
                startActivity(new Intent(getContext(), HStudentCertificatingActivity.class));
            }
        } else {
            startActivity(new Intent(getActivity(), JoinTeacherActivity.class));
        }
    }

    private void dispatchParentUpdate() {
        // Only a TogetherFragment parent is notified; any other parent, or none, is left alone.
        if (getParentFragment() instanceof TogetherFragment) {
            ((TogetherFragment) getParentFragment()).cancelDelayedGuide();
        }
    }

    /**
     * Neither an outside touch nor back cancels the dialog, so only its two buttons close it. The
     * positive action is chosen from the ability state when the dialog is built: any state other
     * than 1 leads to onSubjectClick, and 1 leads to onCertifyClick.
     */
    private void showAbilityDialog(String msg) {
        MaterialDialog dialog = new MaterialDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage(msg);
        dialog.setNegativeButton("取消", v -> dialog.dismiss());
        if (TeacherInfoCache.getAbilityTestState() != 1) {
            dialog.setTitle("能力测试");
            dialog.setPositiveButton("确定", v -> {
                dialog.dismiss();
                onSubjectClick(v);
            });
        } else {
            dialog.setTitle("身份认证");
            dialog.setPositiveButton("去认证", v -> onCertifyClick(dialog, v));
        }
        dialog.show();
    }

    private void handleCreateGroupClick(int groupTypeSubject, int checkState) {
        // The ability test is checked first: any state other than 1 shows the test dialog whatever
        // the check state is.
        if (TeacherInfoCache.getAbilityTestState() != 1) {
            showAbilityDialog("创建小组需要通过能力测试，您还不具备创建小组资格");
        } else if (checkState == 0) {
            showAbilityDialog("创建小组需要通过能力测试和身份认证，您还不具备创建小组资格");
        } else if (checkState == 1) {
            ToastUtils.show("您的身份认证正在审核中！");
        } else if (checkState == 2) {
            dataBinder.checkCanCreateGroup(groupTypeSubject);
        } else if (checkState == 3) {
            showAbilityDialog("您的身份认证未通过审核，是否需要重新申请认证？");
        }
    }

    @Override
    protected void bindEventListener() {
        // All four buttons share onViewClick, which tells them apart by view id.
        viewDelegate.setOnClickListener(this::onViewClick, R.id.btn_go_subject_test, R.id.btn_qiangda_82, R.id.btn_create_together, R.id.btn_shenda_120);
    }

    @Override
    protected Class<TeacherGroupView> getViewClass() {
        return TeacherGroupView.class;
    }

    private void loadGroups() {
        List<StudyGroup> list = GroupRepository.queryGroups(0L, 15);
        viewDelegate.loadGroups(list, false);
        dataBinder.loadGroupList();
    }

    @Override
    protected void initData() {
        EventBus.getInstance().register(groupUpdateListener);
        EventBus.getInstance().register(createGroupListener);
        EventBus.getInstance().register(studyGroupUpdateListener);
        GroupSyncManager.getInstance().syncGroups(LoginSettings.getUsername(), true);
        if (viewDelegate != null) {
            viewDelegate.bindViews(this::loadGroups);
        }
        setupGroupClick();
        viewDelegate.autoRefresh();
        dataBinder.syncGroupPictures();
        if (LoginSettings.getCheckState() == -1) {
            if (LoginSettings.isRealTeacher()) {
                dataBinder.checkCareerCertification();
            } else {
                dataBinder.checkCollegeCertification();
            }
        }
    }

    private void setupGroupClick() {
        viewDelegate.setOnGroupListItemClickCallback(new TeacherGroupMessageListAdapter.OnGroupItemClickListener() {
            @Override
            public void onItemClick(StudyGroup item) {
                Intent intent = new Intent(getContext(), GroupChatActivity.class);
                intent.putExtra(GroupChatActivity.EXTRA_STUDY_GROUP, item);
                intent.putExtra("is_have_un_read", item.getUnReadCount() > 0);
                // Request code 1 is matched in onActivityResult to refresh this group's unread
                // info.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only results for request 1 that carry data are handled here; rows are matched by
        // comparing groupId with each group's studyId.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            String groupId = data.getStringExtra("groupId");
            if (groupId != null) {
                List<StudyGroup> groupList = viewDelegate.adapter.getDataList();
                for (int i = 0; i < groupList.size(); i++) {
                    StudyGroup group = groupList.get(i);
                    if (TextUtils.equals(groupId, group.getStudyId())) {
                        viewDelegate.fillUnreadInfo(group);
                        viewDelegate.adapter.notifyItemChanged(i, "");
                        // Returns without calling super once a match is found; unmatched or other
                        // results fall through to super.
                        return;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // Clears the shared group manager callback so it no longer holds this view's callback
        // after the view is destroyed.
        IMProvider.getInstance().getGroupManager().setCallback(null);
        EventBus.getInstance().unregister(groupUpdateListener);
        EventBus.getInstance().unregister(createGroupListener);
        EventBus.getInstance().unregister(studyGroupUpdateListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on each resume and on each group-update event, pairing with the null set in
        // onDestroyView.
        IMProvider.getInstance().getGroupManager().setCallback(viewDelegate.getCallback());
    }

    @Override
    public TeacherGroupPresenter createPresenter() {
        return new TeacherGroupPresenter();
    }

    public void loadGroupRange(long createTime, long studyTime) {
        dataBinder.loadGroupsByTime(createTime, studyTime);
    }

    @Override
    public void startActivity(Intent intent) {
        // Cancels the parent's pending guide before each start; startActivityForResult below does
        // the same.
        dispatchParentUpdate();
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        dispatchParentUpdate();
        super.startActivityForResult(intent, requestCode);
    }

    private void onSubjectClick(View v) {
        if (LoginSettings.isFillInfoTip()) {
            Intent intent = new Intent(getContext(), TeacherSubjectManagerActivity.class);
            intent.putExtra("is_register", false);
            intent.putExtra("is_viveble", true);
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), JoinTeacherActivity.class));
        }
    }

    private void onViewClick(View view) {
        if (view.getId() == R.id.btn_go_subject_test) {
            TeacherInfoCache.setSubjectTestTipShown(false);
            viewDelegate.updateEmptyView();
        } else if (view.getId() == R.id.btn_qiangda_82) {
            // Unlike the two buttons below, this button ignores the check state: a passed ability
            // test or canCreateGroup alone opens the create screen.
            if (TeacherInfoCache.getAbilityTestState() == 1 || TeacherInfoCache.canCreateGroup()) {
                startActivity(new Intent(getContext(), CreatStudyGroupActivity.class));
                return;
            }
            showAbilityDialog("创建小组需要通过能力测试，您还不具备创建小组资格");
        } else if (view.getId() == R.id.btn_shenda_120) {
            // 200 and 100 are the group type values passed on to checkCanCreateGroup when the
            // check state is 2.
            handleCreateGroupClick(200, LoginSettings.getCheckState());
        } else if (view.getId() == R.id.btn_create_together) {
            handleCreateGroupClick(100, LoginSettings.getCheckState());
        }
    }
}
