/*
 * Bottom-sheet dialog where a teacher rates a student with stars, picks praise tags and writes a
 * remark, then posts the comment. On show, it reuses tags cached in TeacherInfoCache if they were
 * loaded after the current login on the same day; otherwise it fetches them. The star value
 * decides whether the good-praise or bad-praise list is shown. The tag adapter records picks in
 * selectedTags by position and rebuilds the comma-joined features string on each redraw. submit
 * sends features with the star, remark and praise flag. On success the group is marked as
 * commented in the local database and change notifications go out.
 */
package com.zero.xbzx.module.evaluation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.evaluation.CommentRequestParams;
import com.zero.xbzx.api.evaluation.CommentTagsResult;
import com.zero.xbzx.api.evaluation.EvaluationApi;
import com.zero.xbzx.api.evaluation.PraiseInfo;
import com.zero.xbzx.common.analytics.EventTracker;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventCenter;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.teacher.manager.AnswerRecordManager;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价学生的Dialog
 */
public class EvaluationStudentDialog extends Dialog {

  private Context context;
  private AoGroup group;
  private TagFlowLayout tagLayout;
  private RatingBar ratingBar;
  private EditText remarkInput;
  private TextView tipText;
  private TagAdapter tagAdapter;
  private OnEvaluationResultListener listener;
  /**
   * Non-null while a comment request is in flight; submitComment will not start another until a
   * callback or disposeRequests clears it.
   */
  private Disposable submitDisposable;
  /**
   * Non-null while tags are loading; cleared by both tag callbacks and by disposeRequests.
   */
  private Disposable tagsDisposable;
  private List<PraiseInfo> praises = new ArrayList<>();
  /**
   * Comma-joined text of the selected tags, rewritten by the adapter each time the last tag view
   * is drawn; it stays empty when nothing is selected.
   */
  private String features;
  private boolean isGoodPraise = true;
  /**
   * Maps a tag position to its praise text. Positions refer to the current praises list, so the
   * map is reset or cleared whenever that list is replaced.
   */
  private SparseArray<String> selectedTags = new SparseArray<>();
  /**
   * Pixel height of the empty-star drawable; it keeps its previous value (0 at first) if decoding
   * fails.
   */
  private int ratingBarHeight;
  /**
   * Whole-star score sent with the comment; it starts at 5 to match the good-praise default.
   */
  private int star = 5;

  public EvaluationStudentDialog(@NonNull Context context, AoGroup aoGroup) {
    super(context, R.style.dialog);
    this.context = context;
    this.group = aoGroup;
    LayoutInflater layoutInflater = getLayoutInflater();
    View view = layoutInflater.inflate(R.layout.dialog_evaluation_student, null);
    setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT));
    Window window = getWindow();
    if (window != null) {
      window.setGravity(Gravity.BOTTOM);  // 此处可以设置dialog显示的位置
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(params);    // 将属性设置给窗体
    }
  }

  /**
   * Runs on every show and resets the features, score and praise flag, so a reopened dialog starts
   * from five stars and good praise. Cached tags are used only if they were loaded no earlier than
   * the current login and on today's date. For example, tags cached yesterday, or before a
   * re-login, trigger loadTags.
   */
  private void onDialogShown(DialogInterface dialog) {
    features = "";
    isGoodPraise = true;
    star = 5;
    // 查看本地是否已经存取标签
    long lastTime = TeacherInfoCache.getLoadCommentTagTime();
    if (lastTime >= LoginSettings.getLoginTime() && DateUtils.isSameDay(lastTime,
      System.currentTimeMillis())) {
      CommentTagsResult tagsResult = TeacherInfoCache.getCommentTags();
      if (tagsResult != null) {
        praises.clear();
        praises.addAll(tagsResult.getGoodPraise());
        // A fresh selection map sized to the list, since old positions would point at different
        // tags.
        selectedTags = new SparseArray<>(praises.size());
        setupTagAdapter(praises);
        isGoodPraise = true;
      } else {
        loadTags();
      }
    } else {
      loadTags();
    }
  }

  /**
   * Builds the request from the dialog's current state. Nothing happens without a group.
   */
  private void submit() {
    if (group == null) {
      return;
    }
    CommentRequestParams requestParams = new CommentRequestParams();
    requestParams.setFeatures(features);
    requestParams.setFromUser(LoginSettings.getUsername());
    requestParams.setToUser(group.getUsername());
    requestParams.setGroupId(group.getGroupId());
    // 是否好评 1：好评 2：差评
    requestParams.setIsPraise(isGoodPraise ? 1 : 2);
    // 评语
    requestParams.setRemark(remarkInput.getText().toString());
    // 分数
    requestParams.setStar(star);
    // No request is sent while no tag is selected, and the analytics event is recorded only when a
    // request is started.
    if (selectedTags.size() != 0) {
      submitComment(requestParams);
      EventTracker.onEvent("evaluateevent");
    } else {
      ToastUtils.show("请先选择标签");
    }
  }

  /**
   * Cancels both pending requests and nulls their handles, so the guards in loadTags and
   * submitComment let later calls start again.
   */
  private void disposeRequests() {
    if (tagsDisposable != null) {
      tagsDisposable.dispose();
      tagsDisposable = null;
    }

    if (submitDisposable != null) {
      submitDisposable.dispose();
      submitDisposable = null;
    }
  }

  /**
   * The null check drops repeat taps while a submission is pending. The call runs on the io
   * scheduler, ResultUtils.processorResult maps the raw response, and the callbacks run on the
   * main thread, where views may be touched.
   */
  private void submitComment(CommentRequestParams requestParams) {
    if (submitDisposable == null) {
      submitDisposable = RetrofitHelper.create(EvaluationApi.class)
        .commentStudent(requestParams)
        .subscribeOn(Schedulers.io())
        .flatMap(ResultUtils::processorResult)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onSubmitSuccess, this::onSubmitError);
    }
  }

  /**
   * Cancels every pending request, including a submission, and empties the list before fetching.
   * Because disposeRequests has just cleared tagsDisposable, the null check always passes here.
   */
  private void loadTags() {
    disposeRequests();
    praises.clear();
    if (tagsDisposable == null) {
      tagsDisposable = RetrofitHelper.create(EvaluationApi.class)
        .getCommentTags("")
        .subscribeOn(Schedulers.io())
        .flatMap(ResultUtils::processorResult)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onTagsLoaded, this::onTagsError);
    }
  }

  /**
   * Replaces the adapter over the given list. The adapter reads selectedTags live, so callers
   * reset that map before passing in a new list.
   */
  private void setupTagAdapter(final List<PraiseInfo> datas) {
    tagAdapter = new TagAdapter<PraiseInfo>(datas) {
      @Override
      public View getView(FlowLayout parent, int position, PraiseInfo praiseInfo) {
        LayoutInflater mInflater = LayoutInflater.from(App.getInstance().getContext());
        TextView tv = (TextView) mInflater.inflate(R.layout.item_flow_tag_evaluation_student,
          tagLayout, false);
        tv.setText(praiseInfo.getPraise());
        // Every drawn view clears features, and only the last position writes it back when
        // something is selected. After a full redraw, features therefore matches selectedTags, and
        // with no selection it stays empty.
        features = "";
        if (!TextUtils.isEmpty(selectedTags.get(position))) {
          tv.setBackgroundResource(R.drawable.bg_text_circle_maincolar);
          tv.setTextColor(context.getResources().getColor(R.color.color_text_white));
        } else {
          tv.setBackgroundResource(R.drawable.bg_text_circle_lightgray);
          tv.setTextColor(context.getResources().getColor(R.color.color_text_dark));
        }
        // 最后一个标签绘制时拼接已选标签
        if (position == datas.size() - 1 && selectedTags.size() > 0) {
          StringBuilder featuresBuilder = new StringBuilder();
          // SparseArray iterates keys in ascending order, so tags are joined in list order. With
          // tags A, B, C and picks at 2 then 0, the builder holds ",A,C", and substring(1) drops
          // the leading comma to give "A,C".
          for (int i = 0; i < selectedTags.size(); i++) {
            featuresBuilder.append(",");
            featuresBuilder.append(selectedTags.get(selectedTags.keyAt(i)));
          }
          features = featuresBuilder.substring(1);
        }
        return tv;
      }

      @Override
      public void onSelected(int position, View view) {
        super.onSelected(position, view);
        // 手动保存已选标签
        try {
          PraiseInfo praiseInfo = datas.get(position);
          String praise = praiseInfo.getPraise();
          // A tap toggles the tag: a position with stored text is removed, otherwise its praise
          // text is stored. Any exception from the lookup is printed, and the redraw still runs.
          if (!TextUtils.isEmpty(selectedTags.get(position))) {
            selectedTags.remove(position);
          } else {
            selectedTags.put(position, praise);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The redraw is what recomputes features and the selected colours.
        tagAdapter.notifyDataChanged();
      }
    };
    tagLayout.setAdapter(tagAdapter);
  }

  /**
   * Sizes the rating bar to the height of one empty-star image and keeps its width wrapped. The
   * cast requires the rating bar's parent to be a LinearLayout.
   */
  private void adjustRatingBarSize() {
    try {
      Bitmap bitmap = BitmapFactory.decodeResource(App.getInstance()
        .getContext()
        .getResources(), R.drawable.rating_emtyicon);
      ratingBarHeight = bitmap.getHeight();
    } catch (Exception e) {
      e.printStackTrace();
    }
    LinearLayout.LayoutParams ratingBarParams = (LinearLayout.LayoutParams) ratingBar.getLayoutParams();
    ratingBarParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    ratingBarParams.height = ratingBarHeight;
    ratingBar.setLayoutParams(ratingBarParams);
  }

  /**
   * Marks the group as teacher-commented (tcomment 1) and persists it with insertOrReplace. It
   * then reports success, dismisses the dialog, and informs AnswerRecordManager and
   * "group_changed" subscribers about the updated group.
   */
  private void onSubmitSuccess(ResultResponse responseBody) throws Exception {
    AoGroup groupById = IMProvider.getInstance().getGroupManager().getGroup(group.getGroupId());
    groupById.setTcomment(1);
    GreenDaoManager.getInstance().getDaoSession().getAoGroupDao().insertOrReplace(groupById);
    if (listener != null) {
      listener.onResult(true);
    }
    dismiss();
    // 通知当前问答记录分组已改变
    AnswerRecordManager.getInstance().onGroupChanged(groupById);
    EventCenter.getInstance().post(new Event("group_changed", groupById));
    // Cleared last so that another submission can start.
    submitDisposable = null;
  }

  /**
   * A failed comment reports false to the listener, shows a toast and closes the dialog, so the
   * user has to reopen it to retry.
   */
  private void onSubmitError(Throwable throwable) throws Exception {
    if (listener != null) {
      listener.onResult(false);
    }
    submitDisposable = null;
    UIToast.show("评价失败！");
    dismiss();
    Logger.debug("EvaluationStudentDialog", "评价失败==", throwable.getMessage());
  }

  /**
   * Only a non-null result is used. It stamps the load time and caches the tags, so later shows on
   * the same day skip the network, then shows the good-praise list with an empty selection.
   */
  private void onTagsLoaded(ResultResponse responseBody) throws Exception {
    if (responseBody.getResult() != null) {
      TeacherInfoCache.setLoadCommentTagTime(System.currentTimeMillis());
      TeacherInfoCache.saveCommentTags((CommentTagsResult) responseBody.getResult());
      praises.clear();
      praises.addAll(((CommentTagsResult) responseBody.getResult()).getGoodPraise());
      selectedTags = new SparseArray<>(praises.size());
      setupTagAdapter(praises);
      isGoodPraise = true;
    }
    tagsDisposable = null;
  }

  /**
   * On failure both the list and the selection are emptied, leaving nothing selectable to submit.
   */
  private void onTagsError(Throwable throwable) throws Exception {
    praises.clear();
    selectedTags.clear();
    tagsDisposable = null;
    Logger.debug("EvaluationStudentDialog", "获取评价标签失败==", throwable.getMessage());
  }

  private void onSubmitClick(View view) {
    submit();
  }

  private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
    // The cast truncates to whole stars, e.g. 4.5 becomes 4.
    star = (int) rating;
    // Changing the rating drops all selections. The adapter is rebuilt over the bad-praise tags
    // below five stars, else over the good-praise tags.
    selectedTags.clear();
    CommentTagsResult tagsResult = TeacherInfoCache.getCommentTags();
    // Without cached tags, praises is left unchanged and the adapter is still rebuilt over it.
    if (tagsResult != null) {
      praises.clear();
      praises.addAll(rating < 5 ? tagsResult.getBadPraise() : tagsResult.getGoodPraise());
    }
    // 设置评价
    if (rating < 5) {
      setupTagAdapter(praises);
      isGoodPraise = false;
      tagAdapter.notifyDataChanged();
      tipText.setText("勉强满意，还有待提高的地方");
    } else {
      setupTagAdapter(praises);
      isGoodPraise = true;
      tagAdapter.notifyDataChanged();
      tipText.setText("非常满意");
    }
  }

  private void onDismissed(DialogInterface dialog) {
    disposeRequests();
  }

  public void setListener(OnEvaluationResultListener listener) {
    this.listener = listener;
  }

  /**
   * A back press clears the tag list, closes the dialog and cancels requests without calling the
   * base implementation.
   */
  @Override
  public void onBackPressed() {
    praises.clear();
    dismiss();
    disposeRequests();
  }

  /**
   * Views are looked up here, after the constructor has set the content view. The show listener
   * registered here makes onDialogShown run on every show.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tipText = findViewById(R.id.tv_1);
    tagLayout = findViewById(R.id.tag_flow_layout);
    remarkInput = findViewById(R.id.edit_remark);
    findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        praises.clear();
        disposeRequests();
        dismiss();
      }
    });
    findViewById(R.id.btn_confirm).setOnClickListener(this::onSubmitClick);
    ratingBar = findViewById(R.id.ratingbar);
    ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
      onRatingChanged(ratingBar, rating, fromUser);
    });
    setOnDismissListener(this::onDismissed);
    setOnShowListener(this::onDialogShown);
    adjustRatingBarSize();
  }

  /**
   * Callback reporting whether the comment submission succeeded.
   */
  public interface OnEvaluationResultListener {
    void onResult(boolean isSuccess);
  }
}
