/*
 * Backs the group task history screen. It publishes marking and clock tasks, reminds students,
 * checks how many task uses remain, and pages through topic, work or clock, and marking histories.
 * The three history loaders share pageIndex: a reload sets it to 1, each non-empty page advances
 * it, an empty first page shows the empty state and an empty later page only stops the refresh.
 * Published task messages are added to ChatMessageManager. The group's update time is then set to
 * now and broadcast as "inform_group_update". Results go to the TaskHistoryPresenter view, and
 * some callbacks finish the Activity they were given.
 */
package com.zero.xbzx.module.group.presenter;

import com.zero.xbzx.R;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.SelfGroupConfig;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.chat.model.message.TaskUseSituation;
import com.zero.xbzx.api.chat.model.message.WorkClearHistoryListBean;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.groupchat.page.TaskHistoryPresenter;
import com.zero.xbzx.module.grouptaskcenter.presenter.IssueTopicActivity;
import com.zero.xbzx.module.message.presenter.TaskHistoryActivity;
import com.zero.xbzx.module.message.manager.ChatMessageManager;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.ui.chatview.Constants;

import io.reactivex.Observable;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 群聊，小组讨论，提问等请求任务
 */

public class GroupTaskPresenter extends BasePresenter<TaskHistoryPresenter, TeacherActivityApi> {

	/**
	 * Page to request next, shared by all history loaders, so calling one loader moves the page
	 * for the others. It starts at 0, and only a reload sets it to 1.
	 */
	private int pageIndex;
	/**
	 * Fetched once at construction and reused by touchGroupUpdateTime.
	 */
	private StudyGroupDao studyGroupDao;

	public GroupTaskPresenter() {
		pageIndex = 0;
		studyGroupDao = GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao();
	}

	/**
	 * Trace: a reload sets page 1; a non-empty page fills the list and moves to 2. If the next
	 * call returns empty, refreshing stops and the index stays at 2.
	 */
	private void onTopicHistoryLoaded(ResultResponse result) throws JSONException {
		ArrayList ts = (ArrayList) result.getResult();
		boolean result_ = (ts == null) || ts.isEmpty();
		if (view != null) {
			if (pageIndex == 1) {
				if (result_) {
					view.showEmptyState(0);
				} else {
					view.setTopicItems(ts);
					pageIndex++;
				}
			} else if (result_) {
				view.stopRefreshing();
			} else {
				view.addTopicItems(ts);
				pageIndex++;
			}
		}
	}

	private void onTopicHistoryError(String msg, ResultCode statusCode) {
		notifyHistoryError(statusCode);
	}

	/**
	 * Follows the same paging rules as the topic handler, for work, time and clock histories.
	 */
	private void onWorkHistoryLoaded(ResultResponse result) throws JSONException {
		ArrayList infos = (ArrayList) result.getResult();
		boolean result_ = (infos == null) || infos.isEmpty();
		if (view != null) {
			if (pageIndex == 1) {
				if (result_) {
					view.showEmptyState(0);
				} else {
					view.setWorkClearItems(infos);
					pageIndex++;
				}
			} else if (result_) {
				view.stopRefreshing();
			} else {
				view.addWorkClearItems(infos);
				pageIndex++;
			}
		}
	}

	private void onWorkHistoryError(String msg, ResultCode statusCode) {
		notifyHistoryError(statusCode);
	}

	/**
	 * Marks the returned message as new, then adds it to the chat manager and the database. It
	 * refreshes the group time and closes both the dialog and the activity. With no message
	 * returned, only the loading indicator is dismissed and the activity stays open.
	 */
	private void onWorkSignSent(String studyId, Activity activity, ResultResponse result) throws JSONException {
		view.dismissLoading();
		StudyGroupChatMessage message = (StudyGroupChatMessage) result.getResult();
		if (message != null) {
			message.setNewMessage(true);
			ChatMessageManager.getInstance().addMessage((StudyGroupChatMessage) result.getResult());
			GreenDaoManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().insertOrReplace(message);
			touchGroupUpdateTime(studyId);
			view.dismissDialog();
			activity.finish();
		}
	}

	private void onWorkSignError(String msg, ResultCode statusCode) {
		view.dismissLoading();
		Log.i("TaskHistoryDataBinder", "sendWorkSign: " + "发起作业助批失败" + msg);
		if (!TextUtils.isEmpty(msg)) {
			view.showToast(msg);
		} else {
			view.showToast("任务创建失败");
		}
	}

	/**
	 * The callback runs whether or not a view is attached and receives whatever config the server
	 * returned, possibly null.
	 */
	private void onSelfClockConfigLoaded(Function1<SelfGroupConfig, Void> callback, ResultResponse result) throws JSONException {
		if (view != null) {
			view.dismissLoading();
		}
		callback.invoke((SelfGroupConfig) result.getResult());
	}

	private void onSelfClockConfigError(String msg, ResultCode statusCode) {
		if (view != null) {
			view.dismissLoading();
			if (!TextUtils.isEmpty(msg)) {
				view.showToast(msg);
			} else {
				view.showToast("获取数据失败");
			}
		}
	}

	/**
	 * Follows the same paging rules as the topic handler, for marking history.
	 */
	private void onMarkingHistoryLoaded(ResultResponse result) throws JSONException {
		ArrayList ms = (ArrayList) result.getResult();
		boolean result_ = (ms == null) || ms.isEmpty();
		if (view != null) {
			if (pageIndex == 1) {
				if (result_) {
					view.showEmptyState(0);
				} else {
					view.setMarkingItems(ms);
					pageIndex++;
				}
			} else if (result_) {
				view.stopRefreshing();
			} else {
				view.addMarkingItems(ms);
				pageIndex++;
			}
		}
	}

	private void onTaskHistoryError(String msg, ResultCode statusCode) {
		notifyHistoryError(statusCode);
	}

	/**
	 * On the first page the status code reaches the empty state so the view can show the error. On
	 * later pages only the refresh stops; pageIndex is unchanged, so the next load requests the
	 * same page again.
	 */
	private void notifyHistoryError(ResultCode statusCode) {
		if (view != null) {
			if (pageIndex == 1) {
				view.showEmptyState(statusCode.code());
			} else {
				view.stopRefreshing();
			}
		}
	}

	/**
	 * When no local row matches the id, nothing is saved and no event is posted.
	 */
	private void touchGroupUpdateTime(String id) {
		StudyGroup group = studyGroupDao.queryBuilder().where(StudyGroupDao.Properties.StudyId.eq(id)).limit(1).unique();
		if (group != null) {
			group.setUpdateTime(System.currentTimeMillis());
			studyGroupDao.insertOrReplace(group);
			EventBus.getInstance().post(new Event("inform_group_update"));
		}
	}

	/**
	 * Used after a clock task is published. It adds the message to the chat manager without
	 * writing it to the message table, then refreshes the group time and finishes the activity.
	 */
	private void onNoticeSent(String studyId, Activity activity, ResultResponse result) throws JSONException {
		if (view != null) {
			view.dismissLoading();
		}
		ChatMessageManager.getInstance().addMessage((StudyGroupChatMessage) result.getResult());
		touchGroupUpdateTime(studyId);
		activity.finish();
	}

	private void onTaskSendError(String msg, ResultCode statusCode) {
		if (view != null) {
			view.dismissLoading();
			if (!TextUtils.isEmpty(msg)) {
				view.showToast(msg);
			} else {
				view.showToast("发起任务失败");
			}
		}
	}

	/**
	 * A successful notice is handed to the IM message dispatcher so it flows like a received
	 * message. The loading indicator is dismissed in both outcomes.
	 */
	private void onNoticeResult(ResultResponse result) throws JSONException {
		if (result == null || result.getResult() == null) {
			if (view != null) {
				view.showToast("发起通知失败");
			}
		} else {
			IMProvider.getInstance().getMessageDispatcher().dispatch((StudyGroupChatMessage) result.getResult());
			if (view != null) {
				view.showToast("通知成功！");
			}
		}
		if (view != null) {
			view.dismissLoading();
		}
	}

	private void onNoticeError(String msg, ResultCode statusCode) {
		if (view != null) {
			view.dismissLoading();
			if (!TextUtils.isEmpty(msg)) {
				view.showToast(msg);
			} else {
				view.showToast("发起通知失败");
			}
		}
	}

	/**
	 * Type 3 (marking) opens the publish dialog with this presenter, which the dialog can use to
	 * call publishMarking. Other types compute the remaining uses; for example, limit 3 and used 1
	 * gives 2, which is sent as a string extra to IssueTopicActivity. Only a result of exactly 0
	 * shows the used-up toast.
	 */
	private void onTaskUsageLoaded(int type, TaskHistoryActivity activity, String studyId, StudyGroup group, ResultResponse result) throws JSONException {
		if (view != null) {
			view.dismissLoading();
		}
		TaskUseSituation situation = (TaskUseSituation) result.getResult();
		if (situation != null) {
			if (view != null) {
				if (type == 3) {
					view.showPublishDialog(situation, GroupTaskPresenter.this);
				} else {
					int last = situation.getLimit() - situation.getUsed();
					if (last == 0) {
						ToastUtils.show("您的次数已用完，明天再来吧~");
					} else {
						Intent topic = new Intent(activity, IssueTopicActivity.class);
						topic.putExtra(Constants.TASK_TOPIC_MESSAGE, last + "");
						topic.putExtra(Constants.TASK_ID, studyId);
						topic.putExtra(Constants.TASK_TOPIC_OBJECT, group.getServiceObject());
						topic.putExtra(Constants.TASK_TOPIC_CREATE, true);
						activity.startActivity(topic);
						activity.finish();
					}
				}
			}
		}
	}

	private void onConfigError(String msg, ResultCode statusCode) {
		view.dismissLoading();
		if (!TextUtils.isEmpty(msg)) {
			ToastUtils.show(msg);
		} else {
			ToastUtils.show("配置信息获取失败");
		}
	}

	/**
	 * 发送批改任务
	 *
	 * @param costPrice 单价
	 * @param taskNum   数量
	 * @param dueTime   截止时间
	 */
	public void publishMarking(String studyId, String costPrice, String taskNum, long dueTime, Activity activity) {
		// Every value is sent as a string; the due time goes as its decimal millisecond value.
		Map<String, String> params = new HashMap<>();
		params.put("studyId", studyId);
		params.put("avatar", LoginSettings.getAvatar());
		params.put("nickname", LoginSettings.getNickname());
		params.put("limit", taskNum);
		params.put("price", costPrice);
		params.put("expireTime", dueTime + "");

		view.showLoading("数据提交中...");
		rx(api.markingPub(params), result -> {
			onWorkSignSent(studyId, activity, result);
		}, (msg, statusCode) -> {
			onWorkSignError(msg, statusCode);
		});
	}

	public void loadSelfClockConfig(Function1<SelfGroupConfig, Void> callback) {
		if (view != null) {
			view.showLoading("正在获取配置信息...");
		}
		rx(api.getSelfClockTask(), result -> {
			onSelfClockConfigLoaded(callback, result);
		}, (msg, statusCode) -> {
			onSelfClockConfigError(msg, statusCode);
		});
	}

	/**
	 * 请求批改历史
	 */
	public void loadTaskHistory(boolean reload, String studyId, int role) {
		// A reload starts again from page 1; otherwise the request continues from the current
		// pageIndex.
		if (reload) pageIndex = 1;

		//批改

		rx(api.taskListHistoryApi(pageIndex, studyId), result -> {
			onMarkingHistoryLoaded(result);
		}, (msg, statusCode) -> {
			onTaskHistoryError(msg, statusCode);
		});
	}

	/**
	 * 发送签到作业
	 */
	public void sendClock(String studyId, String cost, String taskNum, String content, int totalPrice, Activity activity) {
		// The cost argument is sent under the avatar key, taskNum under nickname, and totalPrice
		// as the target string.
		Map<String, String> params = new HashMap<>();
		params.put("studyId", studyId);
		params.put("avatar", cost);
		params.put("nickname", taskNum);
		params.put("content", content);
		params.put("target", totalPrice + "");

		if (view != null) {
			view.showLoading("发起中...");
		}
		rx(api.clockPub(params), result -> {
			onNoticeSent(studyId, activity, result);
		}, (msg, statusCode) -> {
			onTaskSendError(msg, statusCode);
		});
	}

	/**
	 * 提醒同学
	 */
	public void noticeStudents(String studyId) {
		if (view != null) {
			view.showLoading("");
		}
		// Sends the logged-in user's avatar and nickname from LoginSettings.
		rx(api.clockTaskNoticeStudent(LoginSettings.getAvatar(), LoginSettings.getNickname(), studyId), result -> {
			onNoticeResult(result);
		}, (msg, statusCode) -> {
			onNoticeError(msg, statusCode);
		});
	}

	/**
	 * 请求配置
	 */
	public void loadUsageSituation(String studyId, int method, TaskHistoryActivity activity, StudyGroup group) {
		// Method 1 requests task usage, 2 sign usage and 3 marking usage; any other value keeps
		// the timing-usage request.
		TeacherActivityApi api = RetrofitHelper.create(TeacherActivityApi.class);
		Observable<ResultResponse<TaskUseSituation>> call = api.timingUsageSiAPi(studyId);
		if (method == 1) {
			call = api.taskUseSiAPi(studyId);
		} else if (method == 2) {
			call = api.signUsageSiAPi(studyId);
		} else if (method == 3) {
			call = api.markingUsageSiAPi(studyId);
		}

		view.showLoading("正在获取配置信息...");
		int fCode = method;
		rx(call, result -> {
			onTaskUsageLoaded(fCode, activity, studyId, group, result);
		}, (msg, code) -> {
			onConfigError(msg, code);
		});
	}

	public void loadTopicHistory(boolean reload, String studyId, int role) {
		if (reload) pageIndex = 1;
		rx(api.topicHistoryApi(pageIndex, studyId), result -> {
			onTopicHistoryLoaded(result);
		}, (msg, statusCode) -> {
			onTopicHistoryError(msg, statusCode);
		});
	}

	/**
	 * 请求签到历史
	 */
	public void loadWorkHistory(boolean reload, String studyId, int role) {
		if (reload) pageIndex = 1;

		// A role that matches none of the resource ids below keeps the default work-history
		// request.
		TeacherActivityApi api = RetrofitHelper.create(TeacherActivityApi.class);
		Observable<ResultResponse<ArrayList<WorkClearHistoryListBean>>> call = api.workHistoryApi(pageIndex, studyId);
		// role is a resource id that selects which history list to request
		if (role == R.string.break_clock) {
			call = api.workHistoryApi(pageIndex, studyId);
		} else if (role == R.string.guashou) {
			call = api.timeHistoryApi(pageIndex, studyId);
		} else if (role == R.string.study_clock || role == R.string.suishouqingjilu) {
			call = api.clockHistoryApi(pageIndex, studyId);
		}

		rx(call, result -> {
			onWorkHistoryLoaded(result);
		}, (msg, statusCode) -> {
			onWorkHistoryError(msg, statusCode);
		});

	}

	@Override
	protected TeacherActivityApi createApi() {
		return RetrofitHelper.create(TeacherActivityApi.class);
	}

}
