package com.zero.xbzx.module.groupchat.page;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.TopicHistoryListBean;
import com.zero.xbzx.api.chat.model.entities.Marking;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.TaskUseSituation;
import com.zero.xbzx.api.chat.model.message.WorkClearHistoryListBean;
import com.zero.xbzx.common.filter.SensitiveWordFilter;
import com.zero.xbzx.common.mvp.base.BasePresenter;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskWorkClearActivity;
import com.zero.xbzx.module.group.presenter.GroupTaskPresenter;
import com.zero.xbzx.module.message.adapter.MarkingHistoryListAdapter;
import com.zero.xbzx.module.message.adapter.TopicHistoryListAdapter;
import com.zero.xbzx.module.message.adapter.WorkClearListAdapter;
import com.zero.xbzx.module.message.presenter.TaskHistoryActivity;
import com.zero.xbzx.module.message.presenter.TaskStudyDetailActivity;
import com.zero.xbzx.module.dialog.MessageDialog;
import com.zero.xbzx.module.dialog.TaskDialogFactory;
import com.zero.xbzx.module.studygroup.presenter.SelfClockActivity;
import com.zero.xbzx.module.studygroup.presenter.WorkListActivity;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class TaskHistoryPresenter extends BasePresenter<TaskHistoryActivity> {
  private TextView titleView;

  private IEmptyRecyclerView recyclerView;
  private SmartRefreshLayout refreshLayout;

  private TopicHistoryListAdapter topicAdapter;
  private MarkingHistoryListAdapter markingAdapter;
  public WorkClearListAdapter workClearAdapter;
  private MessageDialog dialog;
  private TaskHistoryActivity activity;
  private StudyGroup studyGroup;

  public TaskHistoryPresenter() {
    super();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.task_history_activity;
  }

  public void initViews(TaskHistoryActivity activity, GroupTaskPresenter presenter, int titleId,
                        StudyGroup group, String bg) {
    studyGroup = group;
    this.activity = activity;
    ((TextView) findView(R.id.title_text_view)).setText(titleId);

    refreshLayout = findView(R.id.swipe_refresh_layout);
    recyclerView = findView(R.id.recycler_view);
    titleView = findView(R.id.desc_text_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
        LinearLayoutManager.VERTICAL, false));

    String title = activity.getResources().getString(titleId);
    titleView.setText("发起" + title + "任务");

    switch (titleId) {
      case R.string.suishouqingjilu:
      case R.string.study_clock:
      case R.string.guashou:
      case R.string.break_clock:
        workClearAdapter = new WorkClearListAdapter(activity, titleId);
        recyclerView.setAdapter(workClearAdapter);
        workClearAdapter.setOnItemActionListener(new WorkClearListAdapter.OnItemActionListener() {
          @Override
          public void onItemSelected(WorkClearHistoryListBean workClear, int titleId) {
            if (titleId == R.string.break_clock) {
              Intent intent = new Intent(activity, TaskWorkClearActivity.class);
              intent.putExtra("task_id", workClear.getId());
              intent.putExtra("task_work_study_group", group);
              activity.startActivity(intent);
            } else if (titleId == R.string.guashou) {
              //挂售记录
              Intent intent = new Intent(activity, TaskStudyDetailActivity.class);
              intent.putExtra(Constants.FINISHED_MEMBER, workClear.getDoneCount());
              int unDoneCount = workClear.getUserCount() - workClear.getDoneCount();
              intent.putExtra(Constants.UNFINISHED_MEMBER, unDoneCount);
              intent.putExtra(Constants.ACTIVITY_TITT_SING, R.string.guashou);
              intent.putExtra(Constants.TASK_ID, workClear.getId());
              activity.startActivity(intent);
            } else if (titleId == R.string.suishouqingjilu || titleId == R.string.study_clock) {
              Intent intent = new Intent(activity, SelfClockActivity.class);
              intent.putExtra(Constants.FINISHED_MEMBER, workClear.getDoneCount());
              int unDoneCount = workClear.getUserCount() - workClear.getDoneCount();
              intent.putExtra(Constants.UNFINISHED_MEMBER, unDoneCount);
              intent.putExtra(Constants.ACTIVITY_TITT_SING, R.string.selfClocks);
              intent.putExtra(Constants.TASK_ID, workClear.getId());
              if (titleId == R.string.study_clock) {
                intent.putExtra("task_type", ImContentType.OverTakeSign.code());
              }
              activity.startActivity(intent);
            }
          }

          @Override
          public void onAction(WorkClearHistoryListBean workClear) {
            // 通知未完成
            presenter.noticeStudents(workClear.getId());
          }
        });
        break;
      case R.string.topic_task:
        topicAdapter = new TopicHistoryListAdapter(activity);
        recyclerView.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(topic -> {
          Intent intent = new Intent(activity, TaskTopicTalkDetailActivity.class);
          intent.putExtra("chat_message", topic.getContent());
          intent.putExtra("task_id", topic.getId());
          activity.startActivity(intent);
        });
        break;
      case R.string.marking_task:
        markingAdapter = new MarkingHistoryListAdapter(activity);
        recyclerView.setAdapter(markingAdapter);
        markingAdapter.setOnItemClickListener(marking -> {
          Intent intent = new Intent(activity, WorkListActivity.class);
          intent.putExtra(Constants.TASK_ID, marking.getId());
          activity.startActivity(intent);
        });
        break;
      default:
        break;
    }
    recyclerView.setReloadClickListener(() -> {
      refreshLayout.autoRefresh();
      return null;
    });
    new SensitiveWordFilter();
  }

  public void showPublishDialog(TaskUseSituation taskUseSituation, GroupTaskPresenter presenter) {
    int remainCount = taskUseSituation.getLimit() - taskUseSituation.getUsed();
    if (remainCount == 0) {
      ToastUtils.show("您的次数已用完，明天再来吧~");
      return;
    }
    if (activity == null) {
      return;
    }
    AtomicReference<String> markingFee = new AtomicReference<>();
    AtomicReference<String> markingCount = new AtomicReference<>();
    AtomicReference<Integer> markingHour = new AtomicReference<>(0);
    AtomicReference<Integer> markingMin = new AtomicReference<>(0);
    String contentTitle = activity.getString(R.string.title_content,
        Integer.valueOf(remainCount));
    dialog = TaskDialogFactory.INSTANCE.createHomeworkDialog(activity, contentTitle,
        (fee, count, hour, min) -> {
      markingFee.set(fee);
      markingCount.set(count);
      markingHour.set(hour);
      markingMin.set(min);
      return null;
    });
    dialog.setOkListener(() -> {
      if (!TextUtils.isEmpty(markingFee.get())
          && (markingFee.get().length() > 4 || Integer.parseInt(markingFee.get()) > 10)) {
        ToastUtils.show("价格太高啦~");
        return null;
      }
      if (TextUtils.isEmpty(markingCount.get()) || Integer.parseInt(markingCount.get()) == 0) {
        ToastUtils.show("请输入正确的人数");
        return null;
      }
      if (markingHour.get() == 0 && markingMin.get() == 0) {
        ToastUtils.showLong("请设置截止日期");
        return null;
      }
      Calendar today = Calendar.getInstance();
      today.set(Calendar.HOUR_OF_DAY, 0);
      today.set(Calendar.MINUTE, 0);
      today.set(Calendar.SECOND, 0);
      if (markingHour.get() > 0) {
        today.set(Calendar.HOUR_OF_DAY, today.get(Calendar.HOUR_OF_DAY)
            + markingHour.get());
      }
      if (markingMin.get() > 0) {
        today.set(Calendar.MINUTE, markingMin.get());
      }
      long time = today.getTimeInMillis();
      if (time < System.currentTimeMillis()) {
        ToastUtils.show("截止时间必须大于当前时间！");
        return null;
      }
      if (!TextUtils.isEmpty(markingFee.get())) {
        int fee = Integer.parseInt(markingFee.get()) * 100;
        presenter.publishMarking(studyGroup.getStudyId(), fee + "", markingCount.get(), time,
            activity);
      } else {
        presenter.publishMarking(studyGroup.getStudyId(), "0", markingCount.get(), time, activity);
      }
      return null;
    });
  }

  public void finishRefresh() {
    refreshLayout.autoRefresh();
  }

  public void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public void setRefreshListeners(Runnable onRefresh, Runnable onLoadMore) {
    refreshLayout.setOnRefreshListener(refreshLayout -> {
          if (onRefresh != null) {
            onRefresh.run();
          }
        }
    );
    refreshLayout.setOnLoadMoreListener(refreshLayout -> {
          if (onLoadMore != null) {
            onLoadMore.run();
          }
        }
    );
  }

  public void addTopicItems(List<TopicHistoryListBean> topics) {
    refreshLayout.finishLoadMore();
    topicAdapter.addDataList(topics);
  }

  public void addWorkClearItems(List<WorkClearHistoryListBean> workClears) {
    refreshLayout.finishLoadMore();
    workClearAdapter.addDataList(workClears);
  }

  public void stopRefreshing() {
    refreshLayout.finishLoadMoreWithNoMoreData();
  }

  public void addMarkingItems(List<Marking> markings) {
    refreshLayout.finishLoadMore();
    markingAdapter.addDataList(markings);
  }

  public void setTopicItems(List<TopicHistoryListBean> topics) {
    if (topics.size() > 0) {
      refreshLayout.finishRefresh(); //标记加载完毕了。
      refreshLayout.setNoMoreData(false);
      topicAdapter.setDataList(topics);
    } else {
      showEmptyState(0);
    }
  }

  public void setMarkingItems(List<Marking> markings) {
    if (markings.size() > 0) {
      refreshLayout.finishRefresh();
      refreshLayout.setNoMoreData(false);
      markingAdapter.setDataList(markings);
    } else {
      showEmptyState(0);
    }
  }

  public void setWorkClearItems(List<WorkClearHistoryListBean> workClears) {
    if (workClears.size() > 0) {
      refreshLayout.finishRefresh();
      refreshLayout.setNoMoreData(false);
      workClearAdapter.setDataList(workClears);
    } else {
      showEmptyState(0);
    }
  }

  public void showEmptyState(int status) {
    if (topicAdapter != null) {
      topicAdapter.setDataList(new ArrayList<>());
    }
    if (markingAdapter != null) {
      markingAdapter.setDataList(new ArrayList<>());
    }
    if (workClearAdapter != null) {
      workClearAdapter.setDataList(new ArrayList<>());
    }
    recyclerView.setStateCode(status);
    refreshLayout.finishRefresh();
    refreshLayout.setNoMoreData(true);
  }
}
