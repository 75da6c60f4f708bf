/*
 * Bottom-sheet dialog that collects a quality judgement for one group without sending it. The user
 * picks a good or bad type, ticks labels, and either rates with stars (good) or types a reason
 * (bad). The labels come from one fetch whose result is kept in tagsResult; the chosen type
 * selects its good or bad list. On confirm, the shared params object is filled and handed to the
 * listener, and dismissing the dialog cancels any pending label fetch.
 */
package com.zero.xbzx.module.evaluation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.evaluation.CommentTagsResult;
import com.zero.xbzx.api.evaluation.EvaluationApi;
import com.zero.xbzx.api.evaluation.PraiseInfo;
import com.zero.xbzx.api.question.model.QualityJudgeParams;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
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
 * 质量评价的Dialog
 */
public class QualityJudgeDialog extends Dialog {
  /**
   * Labels the user has ticked, in the order they were ticked; emptied whenever the label list is
   * replaced.
   */
  private List<PraiseInfo> praises = new ArrayList<>();
  /**
   * One params object is reused for every confirm, so fields set on an earlier confirm remain
   * unless they are overwritten.
   */
  private QualityJudgeParams params = new QualityJudgeParams();
  private OnJudgeParamsListener listener;
  /**
   * Null until a label fetch succeeds; after that, type changes reuse it instead of fetching
   * again.
   */
  private CommentTagsResult tagsResult;
  /**
   * True selects the good labels and the star score; false selects the bad labels and the reason
   * input.
   */
  private boolean isGood = true;
  /**
   * Non-null while the label fetch is pending; loadTags does nothing while it is set.
   */
  private Disposable disposable;

  private TextView hintText;
  private LinearLayout tagsContainer;
  private TagFlowLayout tagLayout;
  private RatingBar ratingBar;
  private EditText reasonInput;
  private TagAdapter tagAdapter;

  public QualityJudgeDialog(@NonNull Context context, String groupId) {
    super(context, R.style.dialog);
    View view = getLayoutInflater().inflate(R.layout.dialog_qusality_judge, null);
    setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    Window window = getWindow();
    if (window != null) {
      window.setGravity(Gravity.BOTTOM);
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(params);
    }
    // Defaults to praise (1) until onSubmit sets the flag from the chosen type.
    params.setIsPraise(1);
    params.setGroupId(groupId);
  }

  private void disposeRequest() {
    if (disposable != null) {
      disposable.dispose();
      disposable = null;
    }
  }

  private void loadTags() {
    if (disposable == null) {
      disposable = RetrofitHelper.create(EvaluationApi.class).getJudgeLabelList()
          .subscribeOn(Schedulers.io())
          .flatMap(ResultUtils::processorResult)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::onTagsLoaded, this::onTagsError);
    }
  }

  /**
   * Shows the given labels with no selection. Ticked state is tested with contains on praises, so
   * it follows PraiseInfo equality rather than position.
   */
  private void setTags(List<PraiseInfo> tags) {
    praises.clear();
    tagAdapter = new TagAdapter<PraiseInfo>(tags) {
      @Override
      public View getView(FlowLayout parent, int position, PraiseInfo praiseInfo) {
        View view = LayoutInflater.from(App.getInstance()
            .getContext())
            .inflate(R.layout.item_judge_label, tagLayout, false);
        TextView title = view.findViewById(R.id.tv_judge_title);
        title.setText(praiseInfo.getPraise());
        boolean isSelected = praises.contains(tags.get(position));
        view.setBackgroundResource(isSelected ? R.drawable.bg_judge_label_selected :
            R.drawable.bg_judge_label_unselected);
        ImageView img = view.findViewById(R.id.img_selected);
        img.setImageResource(
            isSelected ? R.drawable.icon_judge_selected : R.drawable.icon_judge_unselected);
        return view;
      }

      @Override
      public void onSelected(int position, View view) {
        super.onSelected(position, view);
        // 手动保存已选标签
        PraiseInfo praiseInfo = tags.get(position);
        if (praises.contains(praiseInfo)) {
          praises.remove(praiseInfo);
        } else {
          praises.add(praiseInfo);
        }
        tagAdapter.notifyDataChanged();
      }
    };
    tagLayout.setAdapter(tagAdapter);
  }

  /**
   * If decoding fails, the height stays 0. The cast requires the rating bar's parent to be a
   * LinearLayout.
   */
  private void adjustRatingBarSize() {
    int height = 0;
    try {
      Bitmap bitmap = BitmapFactory.decodeResource(App.getInstance()
          .getContext()
          .getResources(), R.drawable.rating_emtyicon);
      height = bitmap.getHeight();
    } catch (Exception e) {
      e.printStackTrace();
    }
    LinearLayout.LayoutParams ratingBarParams = (LinearLayout.LayoutParams) ratingBar.getLayoutParams();
    ratingBarParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    ratingBarParams.height = height;
    ratingBar.setLayoutParams(ratingBarParams);
  }

  /**
   * The list shown depends on isGood when the response arrives, so a type switch made during the
   * fetch is honoured. A null result leaves tagsResult and the labels unchanged.
   */
  private void onTagsLoaded(ResultResponse responseBody) throws Exception {
    if (responseBody.getResult() != null) {
      praises.clear();
      tagsResult = (CommentTagsResult) responseBody.getResult();
      setTags(isGood ? tagsResult.getGoodPraise() : tagsResult.getBadPraise());
    }
    disposable = null;
  }

  private void onTagsError(Throwable throwable) throws Exception {
    disposable = null;
    Logger.debug("QualityJudgeDialog", "获取评价标签失败==", throwable.getMessage());
  }

  /**
   * Does nothing without a listener. The star is sent only for the good type, otherwise 0;
   * isPraise is 1 for good and 2 for bad.
   */
  private void onSubmit(View view) {
    if (listener != null) {
      params.setStar(isGood ? (int) ratingBar.getRating() : 0);
      params.setIsPraise(isGood ? 1 : 2);
      // With no ticked label, a toast is shown and features is reset to empty, but the listener is
      // not called and the dialog stays open.
      if (praises.isEmpty()) {
        UIToast.show("请选择评价标签！");
        params.setFeatures("");
      } else {
        // 设置评价标签
        String features = "";
        // Joins labels in tick order; for example, ticking "B" then "A" gives "B,A".
        for (int i = 0; i < praises.size(); i++) {
          if (i == 0) {
            features += praises.get(0).getPraise();
          } else {
            features += "," + praises.get(i).getPraise();
          }
        }
        params.setFeatures(features);
        Logger.debug("dev", "select features==", params.getFeatures());
        // The reason is read, trimmed, only for the bad type; for the good type the remark is not
        // set here.
        if (!isGood) {
          params.setRemark(reasonInput.getText().toString().trim());
        }
        listener.onParamsReady(params);
        dismiss();
      }
    }
  }

  private void onDismissed(DialogInterface dialog) {
    disposeRequest();
  }

  /**
   * rb_question switches to the bad type: it hides the tag container, shows the reason input and
   * changes the hint. rb_answer restores the good type. In both cases labels come from tagsResult
   * when present; otherwise a fetch starts.
   */
  private void onTypeChanged(RadioGroup radioGroup, int i) {
    if (i == R.id.rb_question) {
      tagsContainer.setVisibility(View.GONE);
      hintText.setText("不正确的原因");
      reasonInput.setVisibility(View.VISIBLE);
      isGood = false;
      if (tagsResult == null) {
        loadTags();
      } else {
        setTags(tagsResult.getBadPraise());
      }
    } else if (i == R.id.rb_answer) {
      isGood = true;
      tagsContainer.setVisibility(View.VISIBLE);
      reasonInput.setVisibility(View.GONE);
      hintText.setText("视频中是否做到以下规范");
      if (tagsResult == null) {
        loadTags();
      } else {
        setTags(tagsResult.getGoodPraise());
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    RadioGroup rgGroup = findViewById(R.id.rg_type);
    tagsContainer = findViewById(R.id.layout_tag_container);
    ratingBar = findViewById(R.id.rating_bar);
    hintText = findViewById(R.id.tv_reason_hint);
    tagLayout = findViewById(R.id.tag_flow_layout);
    reasonInput = findViewById(R.id.edit_reason);
    adjustRatingBarSize();
    findViewById(R.id.btn_confirm).setOnClickListener(this::onSubmit);
    setOnDismissListener(this::onDismissed);
    rgGroup.setOnCheckedChangeListener(this::onTypeChanged);
    // tagsResult is null until a fetch succeeds, so the first creation starts one; the good list
    // is the default because isGood starts true.
    if (tagsResult == null) {
      loadTags();
    } else {
      setTags(tagsResult.getGoodPraise());
    }
  }

  public void setListener(OnJudgeParamsListener listener) {
    this.listener = listener;
  }

  /**
   * Receives the filled params; the same instance is passed on every confirm.
   */
  public interface OnJudgeParamsListener {
    void onParamsReady(QualityJudgeParams params);
  }
}
