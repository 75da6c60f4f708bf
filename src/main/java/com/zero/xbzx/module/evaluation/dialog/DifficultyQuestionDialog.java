/*
 * Customizes the inherited share dialog for difficult questions. Before sharing, it moves the date
 * view down and resizes the bottom image. Once the views are ready, it fills in the issue count
 * and the day count.
 */
package com.zero.xbzx.module.evaluation.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.question.dialog.info.QuestionShareDialog;

/**
 * 难题分享的Dialog
 */
public class DifficultyQuestionDialog extends QuestionShareDialog {

  public DifficultyQuestionDialog(@NonNull Context context, AoGroup aoGroup) {
    super(context, aoGroup);
  }

  @Override
  protected void onPrepareShare() {
    // The margin is applied only when the parent uses ConstraintLayout params; otherwise the date
    // view's layout is left as is. DensityUtils converts dp to pixels, so sizes scale with screen
    // density.
    ViewGroup.LayoutParams layoutParams = dateView.getLayoutParams();
    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
      ((ConstraintLayout.LayoutParams) layoutParams).topMargin = DensityUtils.dp2px(58);
      dateView.setLayoutParams(layoutParams);
    }
    layoutParams = bottomImageView.getLayoutParams();
    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
      ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
      params.bottomMargin = DensityUtils.dp2px(29);
      // The height is set through the base reference, which is the same object as params, so one
      // setLayoutParams call applies both the height and the bottom margin.
      layoutParams.height = DensityUtils.dp2px(288);
      bottomImageView.setLayoutParams(layoutParams);
    }
  }

  @Override
  protected void onViewsReady() {
    issuesCountView.setText(question.getIssues() + "道难题");
    // When the account creation time is cached, the day count is computed locally; otherwise user
    // info is fetched first.
    if (!TextUtils.isEmpty(LoginSettings.getCreateTime())) {
      updateDayCount();
    } else {
      loadUserInfo();
    }
  }
}
