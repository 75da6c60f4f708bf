/*
 * Renders a chat item that shows a group's income and solve statistics, its studentEval as tags
 * and its teacherEval as stars, tags and text. bind takes the group from setGroup or the local
 * greenDAO table. If money and solve time are already set, it renders at once; otherwise it
 * fetches group info by answer id, keeps the local id, stores the result and then renders.
 * Rendering ends in bindGroup, which shows cached evaluations or requests the missing ones. Each
 * success callback writes back to the table and posts an event, and the request flags and
 * disposables keep a request from being sent twice.
 */
package com.zero.xbzx.module.chat.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.evaluation.CommentRequestParams;
import com.zero.xbzx.api.evaluation.EvaluationApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.AppEventBus;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.format.MoneyFormatter;
import com.zero.xbzx.format.TextHighlightUtils;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.module.account.CommonSettings;
import com.zero.xbzx.module.chat.page.adapter.listener.AdapterCallback;
import com.zero.xbzx.module.chat.page.adapter.holder.BaseHolder;
import com.zero.xbzx.module.chat.presenter.RepresentActivity;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;
import com.zero.xbzx.module.evaluation.dialog.DifficultyQuestionDialog;
import com.zero.xbzx.module.evaluation.dialog.EvaluationStudentDialog;
import com.zero.xbzx.module.question.cache.GroupRepository;
import com.zero.xbzx.module.question.dialog.info.QuestionShareDialog;
import com.zero.xbzx.module.login.model.MethodInfo;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import me.jessyan.autosize.AutoSize;

public class ReceiveEvaluateHolder extends BaseHolder
    implements View.OnClickListener {

  private TextView hintText;
  private ImageView avatarView;
  private RatingBar ratingBar;
  private TextView ratingText;
  private TagFlowLayout teacherTags;
  //评语
  private TextView evaluationText;
  private LinearLayout commentLayout;
  //再次约见
  private LinearLayout meetAgainView;
  private TextView tipText;
  //申诉布局和按钮
  private TextView appealButton;
  private TextView incomeText;
  private TextView solvedText;
  private RelativeLayout appealLayout;
  private LinearLayout feeLayout;

  private TextView evalButton;
  private TagAdapter teacherTagAdapter;
  private EvaluationStudentDialog reportDialog;
  private QuestionShareDialog appealDialog;
  //学生评价控件
  private TagFlowLayout studentTags;
  private TextView reportButton;
  private TagAdapter studentTagAdapter;


  //老师评价请求
  private Disposable teacherEvalDisposable;
  //学生评价请求
  private Disposable studentEvalDisposable;
  //组加详情
  private Disposable teacherGroupDisposable;

  /**
   * Comes from each bound message; the evaluation requests, the dialog callback and the appeal
   * screen all use it.
   */
  private String groupId;

  /**
   * A success leaves this true, so this holder fetches the teacher evaluation at most once unless
   * an error clears the flag.
   */
  private boolean teacherRequesting = false;
  private boolean studentRequesting = false;

  /**
   * Kept across binds. bind queries the table only while this is null, so a group from setGroup or
   * an earlier bind stays in use.
   */
  private AoGroup group;
  private AoGroupDao aoGroupDao;
  private View itemView;
  //评分星星图片的高度
  private int ratingHeight;

  public ReceiveEvaluateHolder(View itemView) {
    super(itemView);
    this.itemView = itemView;
    this.aoGroupDao = GreenDaoManager.getInstance().getDaoSession().getAoGroupDao();
    teacherTags = itemView.findViewById(R.id.flowlayout);
    commentLayout = itemView.findViewById(R.id.comment_layout);
    feeLayout = itemView.findViewById(R.id.fee_layout);
    ratingBar = itemView.findViewById(R.id.rating);
    ratingText = itemView.findViewById(R.id.rating_text);
    appealButton = itemView.findViewById(R.id.appeal);
    tipText = itemView.findViewById(R.id.fee_text);
    avatarView = itemView.findViewById(R.id.item_avatar);
    meetAgainView = itemView.findViewById(R.id.meetagain_layout);
    reportButton = itemView.findViewById(R.id.report);
    solvedText = itemView.findViewById(R.id.solved_text);
    studentTags = itemView.findViewById(R.id.flowtagslayout);
    evalButton = itemView.findViewById(R.id.eval);
    hintText = itemView.findViewById(R.id.tv_hint);
    incomeText = itemView.findViewById(R.id.tv_income);
    appealLayout = itemView.findViewById(R.id.appeal_layout);
    evaluationText = itemView.findViewById(R.id.tv_evaluation);
    evalButton.setOnClickListener(this);
    appealButton.setOnClickListener(this);
    appealLayout.setOnClickListener(this);
    // Must run after ratingBar is looked up above, because it rewrites the bar's layout params.
    initRatingBar();
  }

  public void setGroup(AoGroup group) {
    this.group = group;
  }

  @Override
  public void bind(AoMessage message, AdapterCallback callback, int position) {
    if (message == null) {
      return;
    }
    groupId = message.getGroupId();
    // unique() yields null when no row matches. The null checks below then skip rendering, and
    // loadTeacherGroup returns early.
    if (null == this.group) {
      this.group = aoGroupDao.queryBuilder().where(AoGroupDao.Properties.GroupId.eq(groupId))
          .limit(1)
          .unique();
    }

    // Method "4" hides the appeal row, the fee row and the tip text. bindGroupInfo sets the fee
    // row again for both cases.
    if (group != null && "4".equals(group.getMethod())) {
      appealLayout.setVisibility(View.GONE);
      feeLayout.setVisibility(View.GONE);
      tipText.setVisibility(View.GONE);
    }

    landVideo.setVisibility(View.GONE);

    // The held group is rendered directly only when money and solve time are both positive. A
    // stored money of 0, for example, forces the network path.
    if (this.group != null && this.group.getMoney() > 0 && this.group.getSolveTime() > 0) {
      bindGroupInfo();
    } else {
      loadTeacherGroup(message);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.eval) {
      // The dialog is built once, on TeacherChatActivity taken from the activity stack, and it
      // keeps the group held at that moment. If that activity is not on the stack, nothing shows
      // and the next tap tries again.
      if (reportDialog == null) {
        Activity topActivity = ActivityStack.getInstance()
            .getActivity(TeacherChatActivity.class);
        if (topActivity != null) {
          reportDialog = new EvaluationStudentDialog(topActivity,
                  group);
          reportDialog.setListener(new EvaluationStudentDialog.OnEvaluationResultListener() {
            @Override
            public void onResult(boolean result) {
              if (result) {
                // A positive result fetches the student evaluation; on success,
                // showStudentEvaluate hides the button and shows the tags.
                requestStudentEvaluate(groupId);
              }
            }
          });
        }
      }
      if (reportDialog != null) {
        reportDialog.show();
      }
    } else if (id == R.id.appeal) {
      Intent intent =
          new Intent(itemView.getContext(), RepresentActivity.class);
      // The activity is started from the application context, which Android allows only with
      // FLAG_ACTIVITY_NEW_TASK.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("groupId", groupId);
      App.getInstance().getContext().startActivity(intent);
    } else if (id == R.id.appeal_layout) {
      showAppealDialog();
    }
  }

  private void showAppealDialog() {
    Activity topActivity = ActivityStack.getInstance().getTopActivity();
    if (topActivity != null) {
      // Width over height: 1080 x 1920 gives 0.5625, so in that case the density is adapted with
      // height as base at 667 before the dialog is built.
      double itemRatio = DensityUtils.getScreenWidth() * 1.0 / DensityUtils.getScreenHeight();
      if (itemRatio >= 0.56) {
        AutoSize.autoConvertDensity(topActivity, 667.0F, false);
      }
      if (appealDialog == null) {
        appealDialog = new DifficultyQuestionDialog(topActivity, group);
      }
      appealDialog.show();
      // Clearing the field on dismiss makes the next tap build a new dialog with the current
      // group.
      appealDialog.setOnDismissListener(dialog -> {
        appealDialog = null;
      });
    }
  }


  private void requestTeacherEvaluate(String groupId) {
    if (teacherRequesting) {
      return;
    }
    if (teacherEvalDisposable != null) {
      teacherRequesting = true;
      return;
    }
    teacherRequesting = true;
    // Both callbacks run on the main thread because they change views.
    teacherEvalDisposable =
        RetrofitHelper.create(EvaluationApi.class)
            .getTeacherEvaluateResult(groupId)
            .subscribeOn(Schedulers.io())
            .flatMap(ResultUtils::processorResult)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                (response) -> {
                  onTeacherEvaluateLoaded(groupId, response);
                },
                (error) -> {  onTeacherEvaluateError(error); });
  }

  private void requestStudentEvaluate(String groupId) {
    // The student flag is set before the request and is cleared only on error, which allows a
    // retry. While set, later calls return at once.
    if (studentRequesting) {
      return;
    }
    if (studentEvalDisposable != null) {
      studentRequesting = true;
      return;
    }
    studentRequesting = true;
    this.studentEvalDisposable =
        RetrofitHelper.create(EvaluationApi.class)
            .getStudentEvaluateResult(groupId)
            .subscribeOn(Schedulers.io())
            .flatMap(ResultUtils::processorResult)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                (response) -> {
                  onStudentEvaluateLoaded(groupId, response);
                },
                (error) -> {  onStudentEvaluateError(error); });
  }

  private void loadTeacherGroup(AoMessage message) {
    // Disposing an earlier request first means only the latest request's callbacks run for this
    // holder.
    if (teacherGroupDisposable != null) {
      teacherGroupDisposable.dispose();
      teacherGroupDisposable = null;
    }
    // Without a group there is no answer id to query, so the item is left as it was.
    if (group == null) {
      return;
    }
    teacherGroupDisposable =
        RetrofitHelper.create(UserChatApi.class)
            .getTeacherGroupInfo(group.getAnswerId())
            .subscribeOn(Schedulers.io())
            .flatMap(ResultUtils::processorResult)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                (r) -> {
                  onTeacherGroupLoaded(r);
                },
                (e) -> { onGroupLoadError(e);});
  }

  /**
   * -----------------网络回调分割线-------------------
   */

  /**
   * 老师评价请求回调
   */
  private void onTeacherEvaluateLoaded(String groupId, ResultResponse response) throws Exception {
    // Reads the stored row again instead of using the held group. The evaluation is saved on that
    // row, and the row becomes the held group.
    this.group = aoGroupDao.queryBuilder().where(AoGroupDao.Properties.GroupId.eq(groupId))
            .limit(1)
            .unique();
    this.group.setTeacherEval((CommentRequestParams) response.getResult());
    aoGroupDao.insertOrReplace(this.group);
    showTeacherEvaluate((CommentRequestParams) response.getResult());
    EventBus.getDefault().post("EVENT_BOTTOM");
    // teacherRequesting stays true here, so later binds show the cached teacherEval without
    // fetching.
    teacherEvalDisposable = null;
  }

  /**
   * 老师评价请求失败回调
   */
  private void onTeacherEvaluateError(Throwable error) throws Exception {
    // Clearing the flag and the disposable lets the next bindGroup retry; meanwhile the comment
    // layout is hidden.
    teacherRequesting = false;
    commentLayout.setVisibility(View.GONE);
    teacherEvalDisposable = null;
  }



  /**
   * 学生评价请求成功回调
   */
  private void onStudentEvaluateLoaded(String groupId, ResultResponse response) throws Exception {
    // The result is set on the held group. The held group and the stored row o then go to
    // GroupRepository.mergeGroupEval, and o, not the held group, is what gets written.
    group.setStudentEval((CommentRequestParams) response.getResult());
    AoGroup o = aoGroupDao.queryBuilder().where(AoGroupDao.Properties.GroupId.eq(groupId))
            .limit(1)
            .unique();
    group.setStudentEval((CommentRequestParams) response.getResult());
    GroupRepository.mergeGroupEval(o,group);
    aoGroupDao.insertOrReplace(o);
    showStudentEvaluate();
    Event event = new Event("group_scroll_chat_bottom", 1);
    // Posted on the app's own bus, whereas the teacher callback posts on the default EventBus.
    AppEventBus.getInstance().post(event);
    studentEvalDisposable = null;
  }

  /**
   * 学生评价请求失败回调
   */
  private void onStudentEvaluateError(Throwable error) throws Exception {
    Logger.error("ReceiveEvaluateHolder", "获取评价及评价结果失败==", error.getMessage());
    studentRequesting = false;
    // Brings back the prompt state: the evaluate button and avatar reappear, with a hint asking
    // for encouragement.
    evalButton.setVisibility(View.VISIBLE);
    avatarView.setVisibility(View.VISIBLE);
    hintText.setText("答题结束，你的鼓励对学生很重要");
    studentEvalDisposable = null;
  }

  /**
   * 组加详情，网络请求成功回调
   */
  private void onTeacherGroupLoaded(ResultResponse r) throws Exception {
    // A null result leaves the item as it was.
    if (r.getResult() != null) {
      // The server object replaces the held group but takes over the local id, so the written row
      // carries the same id as before.
      String id = group.getId();
      group = (AoGroup) r.getResult();
      group.setId(id);
      aoGroupDao.insertOrReplace(group);
      bindGroupInfo();
    }
    teacherGroupDisposable = null;
  }

  /**
   * 组加详情，网络请求失败回调
   */
  private void onGroupLoadError(Throwable e) throws Exception {
        // Any failure hides the whole item through bindGroup(null).
        bindGroup(null);
    teacherGroupDisposable = null;
  }

  /**
   * 组加详情，设置数据
   */
  private void bindGroupInfo() {
    if (this.group != null) {
      if ("4".equals(group.getMethod())) {
        feeLayout.setVisibility(View.GONE);
      } else {
        feeLayout.setVisibility(View.VISIBLE);
      }
      DecimalFormat df = new DecimalFormat("0.00");
      // Money is stored in hundredths, so 1250 formats as 12.50.
      String value = (df.format((group.getMoney() * 1.0) / 100));

      // For the star card pay way, the income is one star valued from the saved method info, or 0
      // when none is saved. Star types other than the two handled make the income text INVISIBLE.
      if (this.group.getPayWay() == PayWay.星星月卡.getType()) {
        MethodInfo methodInfo = CommonSettings.getMethodInfo();
        if (this.group.getStarType() == PayWay.红星.getType()) {
          String starLabel = "1红星，价值"+ MoneyFormatter.format(methodInfo == null ? 0 : methodInfo.getGstar()) +"学豆";
          String detail = "本次收入"+starLabel;
          incomeText.setVisibility(View.VISIBLE);
          TextHighlightUtils.highlight(incomeText, detail, Color.BLACK, starLabel);
        } else if (this.group.getStarType() == PayWay.蓝星.getType()) {
          String starLabel = "1蓝星，价值"+ MoneyFormatter.format(methodInfo == null ? 0 : methodInfo.getSstar())+"学豆";
          String detail = "本次收入"+starLabel;
          incomeText.setVisibility(View.VISIBLE);
          TextHighlightUtils.highlight(incomeText, detail, Color.BLACK, starLabel);
        } else {
          incomeText.setVisibility(View.INVISIBLE);
        }
      } else {
        incomeText.setText("editText" + value + "学豆");
        String detail = "本次收入"+value+"学豆";
        String beanLabel = value+"学豆";
        incomeText.setVisibility(View.VISIBLE);
        TextHighlightUtils.highlight(incomeText, detail, Color.BLACK, beanLabel);
      }


      // Solve time is in milliseconds, so 95000 becomes 95 seconds before formatting.
      long solveSeconds = group.getSolveTime() / 1000;

      if (group.getIssues() > 0) {
        solvedText.setVisibility(View.VISIBLE);
        solvedText.setText(
            "这是我成功解决的第" + group.getIssues() + "个问题\n用时" + DateUtils.formatDuration(solveSeconds));
      } else {
        solvedText.setVisibility(View.GONE);
      }

      if (null != group && group.getMeetagain()) {
        meetAgainView.setVisibility(View.VISIBLE);
      } else {
        meetAgainView.setVisibility(View.GONE);
      }
      bindGroup(this.group);
    }
  }

  /**
   * 设置组加内容
   */
  private void bindGroup(AoGroup group) {
    // Null hides the whole item; a later call with a group makes it visible again.
    if (group == null) {
      itemView.setVisibility(View.GONE);
      return;
    }
    itemView.setVisibility(View.VISIBLE);

    //学生评价 -> 老师评价
    if (null != this.group.getStudentEval()) {
      showStudentEvaluate();
    } else if (1 == this.group.getTcomment()) {
      requestStudentEvaluate(this.groupId);
    }
    //设置老师评价
    commentLayout.setVisibility(group.getScomment() != 0 ? View.VISIBLE : View.GONE);
    if (1 == group.getScomment()) {
      //老师评价结果
      if (null != this.group.getTeacherEval()) {
        showTeacherEvaluate(this.group.getTeacherEval());
      } else {
        // Groups whose id starts with "guide_" get a fixed five-star praise with six tags. It is
        // saved locally, and no request is sent.
        if (this.group.getGroupId().startsWith("guide_")) {
          CommentRequestParams evaluateResult = new CommentRequestParams();
          evaluateResult.setIsPraise(1);
          evaluateResult.setFeatures("讲解细致,思路清晰,善于引导,通俗易懂,富有耐心,热情亲切");
          evaluateResult.setStar(5);
          evaluateResult.setAnonymous(true);
          this.group.setTeacherEval(evaluateResult);
          aoGroupDao.insertOrReplace(this.group);
          showTeacherEvaluate(this.group.getTeacherEval());
        } else {
          requestTeacherEvaluate(group.getGroupId());
        }
      }
    }
  }

  /**
   * 展示学生评价
   */
  private void showStudentEvaluate() {
    // With no studentEval held, this only logs.
    if (null != this.group.getStudentEval()) {
      evalButton.setVisibility(View.GONE);
      avatarView.setVisibility(View.GONE);
      hintText.setText("对学生的鼓励");
      //设置显示的内容
      String[] tags = splitFeatures(this.group.getStudentEval().getFeatures());
      List<String> arr = new ArrayList<>();
      for (int i = 0; i < tags.length; i++) {
        if (!TextUtils.isEmpty(tags[i])) {
          arr.add(tags[i]);
        }
      }
      showStudentTags(tags);
    }
    Logger.info("ReceiveEvaluateHolder", "获取评价及评价结果成功"+this.group.getStudentEval());
  }

  /**
   * 展示学生评价标签
   */
  private void showStudentTags(String[] tags) {
    // The tag view is made visible even when tags is empty, and the previous adapter, if any,
    // stays set.
    studentTags.setVisibility(View.VISIBLE);
    if (tags != null && tags.length > 0) {
      studentTagAdapter =
          new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
              TextView tv =
                  (TextView)
                      LayoutInflater.from(App.getInstance().getContext())
                          .inflate(
                              R.layout.item_grid_lable,
                              studentTags,
                              false);
              // An empty string still gets an inflated label, but with no text, background or
              // color set.
              if (!TextUtils.isEmpty(o)) {
                tv.setText(o);
                tv.setBackgroundResource(R.drawable.bg_ffdddddd_radius2);
                tv.setTextColor(App.getInstance().getContext().getResources().getColor(R.color.black_66));
              }
              return tv;
            }

            @Override
            public void onSelected(int position, View view) {
              super.onSelected(position, view);
              // Redraws all tags after a selection.
              studentTagAdapter.notifyDataChanged();
            }
          };
      studentTags.setAdapter(studentTagAdapter);
    }
  }

  /**
   * 分割标签
   */
  private String[] splitFeatures(String features) {
    // features must not be null.
    return features.split(",");
  }

  /**
   * 展示老师评价
   */
  private void showTeacherEvaluate(CommentRequestParams commentRequestParams) {
    // When the params or their features are null, nothing changes, including the appeal and report
    // buttons.
    if (commentRequestParams != null) {
      if (commentRequestParams.getFeatures() != null) {
        if (!TextUtils.isEmpty(commentRequestParams.getFeatures())) {
          String[] tags = splitFeatures(commentRequestParams.getFeatures());
          ratingBar.setRating(commentRequestParams.getStar());
          //设置内容
          switch (commentRequestParams.getStar()) {
            case 1:
              {
                ratingText.setText("非常不满意，各方面都差劲");
              }
              break;
            case 2:
              {
                ratingText.setText("不满意，比较差劲");
              }
              break;
            case 3:
              {
                ratingText.setText("一般，还需进步");
              }
              break;
            case 4:
              {
                ratingText.setText("比较满意，稍有不足");
              }
              break;
            case 5:
              {
                ratingText.setText("非常满意，无可挑剔");
              }
              break;
          }

          int tagsLength = tags.length;
          // An input of only commas, such as ",", splits to zero tags and hides the tag view.
          if (tagsLength == 0) {
            teacherTags.setVisibility(View.GONE);
          } else {
            LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) teacherTags.getLayoutParams();
            teacherTags.setLayoutParams(rl);
            teacherTags.setVisibility(View.VISIBLE);
          }

          teacherTagAdapter =
              new TagAdapter<String>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                  TextView tv =
                      (TextView)
                          LayoutInflater.from(App.getInstance().getContext())
                              .inflate(R.layout.item_grid_lable, teacherTags, false);
                  tv.setText(o);
                  tv.setBackgroundResource(R.drawable.bg_ffdddddd_radius2);
                  tv.setTextColor(App.getInstance().getContext().getResources().getColor(R.color.black_66));
                  return tv;
                }

                @Override
                public void onSelected(int position, View view) {
                  //老师评价
                  super.onSelected(position, view);
                  teacherTagAdapter.notifyDataChanged();
                }
              };
          teacherTags.setAdapter(teacherTagAdapter);
        } else {
          //老师评价无标签的情况
          teacherTags.setVisibility(View.GONE);
          ratingBar.setRating(commentRequestParams.getStar());
          switch (commentRequestParams.getStar()) {
            case 1:
              ratingText.setText("非常不满意，各方面都差劲");
              break;
            case 2:
              ratingText.setText("不满意，比较差劲");
              break;
            case 3:
              ratingText.setText("一般，还需进步");
              break;
            case 4:
              ratingText.setText("比较满意，稍有不足");
              break;
            case 5:
              ratingText.setText("非常满意，无可挑剔");
              break;
          }
        }
        // Appeal and report show only for a non-praise evaluation with no appeal recorded yet.
        if (commentRequestParams.getIsPraise() != 1 && commentRequestParams
            .getAppeal() == null) {
          appealButton.setVisibility(View.VISIBLE);
          reportButton.setVisibility(View.VISIBLE);
        } else {
          appealButton.setVisibility(View.GONE);
          reportButton.setVisibility(View.GONE);
        }
        String evaluationText = null;

        // The evaluation text is preferred over the remark; if both are empty, the text view is
        // hidden.
        if (!TextUtils.isEmpty(commentRequestParams.getEvaluation())) {
          evaluationText = commentRequestParams.getEvaluation();
        } else {
          evaluationText = commentRequestParams.getRemark();
        }
        if (!TextUtils.isEmpty(evaluationText)) {
          this.evaluationText.setVisibility(View.VISIBLE);
          this.evaluationText.setText(evaluationText);
        } else {
          this.evaluationText.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * 初始化评分的星星，用于展示
   */
  private void initRatingBar() {
    try {
      // The bar's height is the decoded star image height in pixels. If decoding throws, which
      // includes a null bitmap, ratingHeight stays 0 and the bar gets zero height.
      ratingHeight =
          BitmapFactory.decodeResource(
                  App.getInstance().getContext().getResources(), R.drawable.ic_yellow_star_10
                          ).getHeight();
    } catch (Exception e) {
      e.printStackTrace();
    }
    LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) ratingBar.getLayoutParams();
    rl.width = LinearLayout.LayoutParams.WRAP_CONTENT;
    rl.height = ratingHeight;
    ratingBar.setLayoutParams(rl);
  }
}
