/*
 * Shows the groups that the fragment and the IM store hand in, and keeps them ordered with the
 * newest activity first. Full loads replace the list through onGroupsLoaded or fetchGroups, paging
 * appends through fetchUpdatedGroups, and the store's callback moves single groups into place with
 * updateGroup. Every group shown first gets its unread count and action mark read from the local
 * database. Every change to the list ends by updating the empty view.
 */
package com.zero.xbzx.module.home.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.UnReadActionMessage;
import com.zero.xbzx.api.chat.model.message.UnReadMessage;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.mvp.view.BaseView;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.greendao.gen.UnReadActionMessageDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.home.adapter.TeacherGroupMessageListAdapter;
import com.zero.xbzx.module.home.presenter.TeacherMessageFragment;
import com.zero.xbzx.module.im.core.GroupMessageCallback;
import com.zero.xbzx.module.question.cache.GroupRepository;

import java.util.List;

/**
 * "我的小组" (layout fragment_teacher_group): the teacher's groups, newest activity first, pulled
 * to refresh and paged by time; with no groups, the ways to create one (and, until dismissed, the
 * tip to take the subject test).
 */
public class TeacherGroupView extends BaseView<TeacherMessageFragment> {
    public TeacherGroupMessageListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Kept so that fetchGroups(true) runs the same reload as the pull gesture.
     */
    private Runnable refresher;

    /** Hears the IM store's changes to study groups. */
    private final GroupMessageCallback<StudyGroup> callback = new GroupMessageCallback<StudyGroup>() {
        // An added group and a changed one take the same path: updateGroup drops any row with the
        // same studyId before inserting, so a repeated group never appears twice.
        @Override
        public void onItemAdded(StudyGroup item) {
            fillUnreadInfo(item);
            updateGroup(item);
        }

        @Override
        public void onItemChanged(StudyGroup item) {
            fillUnreadInfo(item);
            updateGroup(item);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher_group;
    }

    /** Sets the list up; refresher reloads the groups (the cached ones, then the server's). */
    public void bindViews(Runnable refresher) {
        this.refresher = refresher;
        refreshLayout = findView(R.id.refreshLayout);
        RecyclerView list = findView(R.id.group_list_rv);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TeacherGroupMessageListAdapter(getContext());
        list.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> refresher.run());
        // Paging is keyed by time: the last row's updateTime, the oldest one shown, is passed to
        // the fragment as both bounds; an empty list has no key, so the spinner just stops.
        refreshLayout.setOnLoadMoreListener(layout -> {
            List<StudyGroup> groups = adapter.getDataList();
            if (groups.isEmpty()) {
                refreshLayout.finishLoadMore();
            } else {
                long last = groups.get(groups.size() - 1).getUpdateTime();
                fragment.loadGroupRange(last, last);
            }
        });
        // Run at bind so the empty layout shows before the first load arrives.
        updateEmptyView();
    }

    public void setOnGroupListItemClickCallback(TeacherGroupMessageListAdapter.OnGroupItemClickListener listener) {
        adapter.setOnGroupItemClickListener(listener);
    }

    public void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    /** Reloads: with the server (refresh) or only what is stored. */
    public void fetchGroups(boolean refresh) {
        if (refresh) {
            refresher.run();
        } else {
            // Asks the store for at least 15 rows, or for as many as are shown, so a local reload
            // never shrinks the list: 40 shown asks for 40, and 3 shown asks for 15.
            loadGroups(GroupRepository.queryStudyGroups(0L, Math.max(15, adapter.getItemCount())), false);
        }
    }

    /** Shows the groups: instead of the shown ones, or after them (append). */
    public void loadGroups(List<StudyGroup> groups, boolean append) {
        for (StudyGroup group : groups) {
            fillUnreadInfo(group);
        }
        if (append) {
            adapter.addDataList(groups);
        } else {
            adapter.setDataList(groups);
        }
        updateEmptyView();
    }

    public void onGroupsLoaded(List<StudyGroup> groups) {
        refreshLayout.finishRefresh();
        // A full reload turns load-more back on after an earlier page ended it.
        refreshLayout.setNoMoreData(false);
        loadGroups(groups, false);
    }

    public void showLoadError(ResultCode code) {
        // Marks the refresh as failed and leaves the shown groups in place.
        refreshLayout.finishRefresh(false);
    }

    /** Groups changed before lastTime arrived (count of them): the next older page is shown from the store. */
    public void fetchUpdatedGroups(long lastTime, int count) {
        List<StudyGroup> groups = adapter.getDataList();
        // The oldest shown updateTime is the cursor; an empty list uses 0.
        long oldest = groups.isEmpty() ? 0L : groups.get(groups.size() - 1).getUpdateTime();
        List<StudyGroup> older = GroupRepository.queryStudyGroups(oldest, 15);
        loadGroups(older, true);
        // Ends paging only when the server reported none and the store had none: count 0 with no
        // rows shows no more data, while count 2 with no rows just stops the spinner.
        if (count == 0 && older.isEmpty()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    /** Copies the stored unread count and activity mark onto the group. */
    public void fillUnreadInfo(StudyGroup group) {
        // A group with no stored unread row gets 0.
        UnReadMessage unread = GreenDaoManager.getInstance().getDaoSession().getUnReadMessageDao().queryBuilder()
                .where(UnReadMessageDao.Properties.StudyId.eq(group.getStudyId())).limit(1).unique();
        group.setUnReadCount(unread == null ? 0 : unread.getCount());
        // limit(1) followed by list() only tests whether any action row exists for the group.
        List<UnReadActionMessage> actions = GreenDaoManager.getInstance().getDaoSession().getUnReadActionMessageDao()
                .queryBuilder().where(UnReadActionMessageDao.Properties.StudyId.eq(group.getStudyId())).limit(1).list();
        group.setHaveUnReadAction(!actions.isEmpty());
    }

    /** Puts the group (new or changed) in its place: groups are ordered by their last activity. */
    public void updateGroup(StudyGroup group) {
        List<StudyGroup> groups = adapter.getDataList();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getStudyId().equals(group.getStudyId())) {
                groups.remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
        int at = 0;
        // Finds the first row that is not newer than the group. Example: times 50, 40, 30 and a
        // group at 40 give at = 1, which puts it ahead of the equal row.
        while (at < groups.size() && groups.get(at).getUpdateTime() > group.getUpdateTime()) {
            at++;
        }
        adapter.addData(group, at);
        updateEmptyView();
    }

    /** With no groups, the ways to create one; the subject-test tip until it is dismissed or passed. */
    public void updateEmptyView() {
        // A null adapter, before bindViews, counts as empty.
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        findView(R.id.group_empty_layout).setVisibility(empty ? View.VISIBLE : View.GONE);
        // The tip needs all three: an empty list, the tip flag set, and a test state other than 1.
        findView(R.id.subject_test_tip).setVisibility(empty && TeacherInfoCache.isSubjectTestTipShown()
                && TeacherInfoCache.getAbilityTestState() != 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Fits GroupManager.setCallback, whose updateGroup(StudyGroup, true) then calls onItemChanged
     * here.
     */
    public GroupMessageCallback<StudyGroup> getCallback() {
        return callback;
    }
}
