/*
 * Drives a study group's chat screen. It loads the group's details, its chat messages and pages of
 * history, recommended and shareable groups, and it sends invitations and opens or closes the
 * group chat. Each request goes through BasePresenter's rx(call, onSuccess, onError). Server data
 * is first written to the local GreenDao StudyGroup and StudyGroupChatMessage tables, then handed
 * to the GroupChatFragment view. Any change to a group's stored update time or existence is
 * broadcast as the "inform_group_update" event so other screens can refresh.
 */
package com.zero.xbzx.module.group.presenter;

import android.text.TextUtils;

import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.module.groupchat.page.GroupChatFragment;
import com.zero.xbzx.module.message.presenter.GroupChatActivity;
import com.zero.xbzx.module.question.cache.GroupRepository;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONException;

public class GroupChatPresenter extends BasePresenter<GroupChatFragment, TeacherActivityApi> {

	/**
	 * Overwritten by every successful loadGroupInfo, including with null when the server returns
	 * no group.
	 */
	public StudyGroup studyGroup;

	private void onRecommendLoaded(ResultResponse arrays) throws JSONException {
		view.setRecommendList((List) arrays.getResult());
	}

	private void showError(final String msg, ResultCode statusCode) {
		if (!TextUtils.isEmpty(msg)) {
			view.showToast(msg);
		}
	}

	/**
	 * Writes only on a non-refresh load: it stamps the refresh time and keeps the later of the
	 * stored and server update times. A refresh load only pushes the server copy to the view.
	 */
	private void onGroupInfoLoaded(boolean isRefresh, final String id, ResultResponse result) throws JSONException {
		studyGroup = (StudyGroup) result.getResult();
		if (studyGroup != null) {
			if (view != null) {
				if (!isRefresh) {
					studyGroup.setRefreshTime(System.currentTimeMillis());
					StudyGroup oldGroup =
							GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao().queryBuilder().where(StudyGroupDao.Properties.StudyId.eq(id)).build().unique();
					// Keeps a newer local activity time from being lost; for example, stored 1000
					// and server 800 saves the group with 1000.
					if (oldGroup != null && oldGroup.getUpdateTime() > studyGroup.getUpdateTime()) {
						studyGroup.setUpdateTime(oldGroup.getUpdateTime());
					}
					GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao().insertOrReplace(studyGroup);
				}
				view.setStudyGroup(studyGroup);
			}
		} else {
			ToastUtils.showShort("查询组为空");
		}
	}

	/**
	 * Bulk upserts the fetched messages in one transaction, then has the view reload from the
	 * local store. A null response or result leaves the view untouched.
	 */
	private void saveChatMessages(ResultResponse result) throws JSONException {
		if (result == null || result.getResult() == null) return;
		GreenDaoManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().insertOrReplaceInTx((Iterable) result.getResult());
		view.loadMessages(true);
	}

	/**
	 * Runs inside the map step, so storage and the local re-query finish before the success
	 * callback. It returns up to 20 stored messages starting at seqId, which can include messages
	 * cached earlier.
	 */
	private List loadMessagesPage(StudyGroup group, long seqId, boolean refresh, ResultResponse<List<StudyGroupChatMessage>> result) throws Exception {
		if (result.getResult() != null) {
			GreenDaoManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().insertOrReplaceInTx(result.getResult());
			List<StudyGroupChatMessage> list = GroupRepository.queryGroupMessages(group.getStudyId(), seqId, 20);
			if (!list.isEmpty()) {
				StudyGroupChatMessage lastChatMessage = list.get(list.size() - 1);
				// Only a non-refresh load advances the group's time. For example, a last message
				// at 1500 against a group time of 1200 saves 1500 and broadcasts the update.
				if (lastChatMessage.getCreateTime() > group.getUpdateTime() && !refresh) {
					group.setUpdateTime(lastChatMessage.getCreateTime());
					GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao().insertOrReplace(group);
					EventBus.getInstance().post(new Event("inform_group_update"));
				}
			}
			return list;
		}
		return null;
	}

	private void onMessagesLoaded(long seqId, List list) throws JSONException {
		if (view != null) {
			view.dismissLoading();
			view.appendHistory(list, seqId);
		}
	}

	private void onMessagesError(String msg, ResultCode statusCode) {
		if (view != null) {
			view.dismissLoading();
			if (!TextUtils.isEmpty(msg)) {
				view.showToast(msg);
			}
			view.hideLoading();
		}
	}

	/**
	 * A Failure status means the group is treated as gone. Its local row is deleted, listeners are
	 * notified and GroupChatActivity is closed. An empty studyId skips all of that.
	 */
	public void loadGroupInfo(String studyId, boolean isRefresh) {
		rx(api.myGroupInfoId(studyId), result -> {
			onGroupInfoLoaded(isRefresh, studyId, result);
		}, (String msg, ResultCode statusCode) -> {
			if (!TextUtils.isEmpty(msg)) {
				ToastUtils.showLong(msg);
			}
			if (ResultCode.Failure == statusCode) {
				boolean illegal = TextUtils.isEmpty(studyId);
				if (illegal) return;
				// Deletes the rows with a direct SQL delete, so entities already cached in the
				// session stay in memory.
				GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao().queryBuilder().where(StudyGroupDao.Properties.StudyId.eq(studyId)).buildDelete().executeDeleteWithoutDetachingEntities();
				EventBus.getInstance().post(new Event("inform_group_update"));
				ActivityStack.getInstance().finishActivity(GroupChatActivity.class);
			}
		});
	}

	/**
	 * true sends the open request and false the close request. Success is only logged, and the
	 * caller keeps its own state.
	 */
	public void toggleGroupChat(boolean result, String studyId) {
		TeacherActivityApi api = RetrofitHelper.create(TeacherActivityApi.class);
		Observable call = result ? api.openStudyGroupChat(studyId) : api.closeStudyGroupChat(studyId);
		rx(call, r -> {
			Logger.log("lisi", "群聊打开状态：" + result);
		}, (String msg, ResultCode statusCode) -> {
			if (!TextUtils.isEmpty(msg)) {
				ToastUtils.showShort(msg);
			}
		});
	}

	public void loadChatMessages(String studyId) {
		if (view == null) return;
		// Errors are silently ignored; on success the messages are stored and the view reloads.
		rx(RetrofitHelper.create(UserChatApi.class).getGroupChatMessageList(studyId, 1), result -> {
			saveChatMessages(result);
		}, (String msg, ResultCode statusCode) -> {

		});
	}

	public void loadHistoryMessages(StudyGroup group, int read, long seqId, boolean isRefresh) {
		// read and the group id pick the server page; seqId and isRefresh only affect the local
		// re-query and update-time handling.
		rx(api.getLastPageBySeqId(read, group.getStudyId()).map(result -> {
			return loadMessagesPage(group, seqId, isRefresh, result);
		}), (List list) -> {
			onMessagesLoaded(seqId, list);
		}, (String msg, ResultCode statusCode) -> {
			onMessagesError(msg, statusCode);
		});
	}

	public void loadShareGroupList(String studyId, GroupChatActivity activity) {
		rx(api.getShareGroupList(studyId), result -> {
			// The dialog appears only for a non-empty list.
			if (result != null && result.getResult().size() > 0) {
				activity.showRecommendDialog(result.getResult(), studyId);
			}
		}, (msg, code) -> {
			if (!TextUtils.isEmpty(msg)) {
				ToastUtils.showLong(msg);
			}
		});
	}

	public void loadRecommendGroups(String groupSearch, int page) {
		rx(api.groupRecommend(groupSearch, page), arrays -> {
			onRecommendLoaded(arrays);
		}, (String msg, ResultCode statusCode) -> {
			showError(msg, statusCode);
		});
	}

	@Override
	protected TeacherActivityApi createApi() {
		return RetrofitHelper.create(TeacherActivityApi.class);
	}

	public void inviteMembers(String studyId, String[] array, GroupChatActivity activity) {
		rx(api.inviteMultiApi(studyId, array), result -> {
			// Only a result code of 200 shows the success toast and refreshes the current tab; any
			// other code in a successful response does nothing.
			switch (result.getCode().code()) {
				case 200:
					ToastUtils.showLong("邀请成功！");
					activity.refreshCurrentTab();
					break;
			}
		}, (msg, code) -> {
			if (!TextUtils.isEmpty(msg)) {
				ToastUtils.showLong(msg);
			}
		});
	}
}
