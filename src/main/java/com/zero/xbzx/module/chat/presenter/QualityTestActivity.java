/*
 * Shows a single question for quality inspection. onCreate reads the group from the "groupInfo"
 * extra, starts an avatar sync, binds the view and asks the binder to load statistics and chat
 * history. The test button lets the binder choose between showing the evaluation form, whose
 * params go back to judgeQuality, and opening the tips page. finish may sync a not-quality state
 * and always drops the group from IMProvider's quality groups. An avatar-sync listener refreshes
 * the list when either of the group's two users finishes syncing.
 */
package com.zero.xbzx.module.chat.presenter;

import com.zero.xbzx.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.question.model.QualityJudgeParams;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.chat.page.adapter.listener.AbstractMessageImageListener;
import com.zero.xbzx.module.chat.page.adapter.listener.AdapterCallback;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.teacher.answer.QualityTestDataBinder;
import com.zero.xbzx.module.chat.message.ChatMessageSender;
import com.zero.xbzx.module.im.session.listener.ChatActionListener;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.chat.ability.QuestionDetailFragment;
import com.zero.xbzx.module.avatar.AvatarProvider;

import java.util.ArrayList;

/**
 * 质检问题详情页
 */
public class QualityTestActivity extends BaseActivity<QuestionDetailFragment, QualityTestDataBinder> {

  /**
   * Set once in onCreate; finish and the avatar listener dereference it, so the "groupInfo" extra
   * must be present.
   */
  private AoGroup group;

  /**
   * Type 1 opens help and feedback and type 2 opens a complaint; any other type does nothing.
   */
  private ChatActionListener judgeListener = (type, group) -> {
    switch (type) {
      case 1:
        ChatMessageSender.openHelpAndFeedback();
        break;
      case 2:
        ChatMessageSender.openComplaint();
        break;
    }
  };

  private AdapterCallback imagePreviewListener = new AbstractMessageImageListener() {
    @Override
    public void onImageClick(ImageView imageView, String url, boolean removeEnable) {
      // The preview shows the view's selected paths, not only the clicked url; with no selection
      // it returns without opening anything.
      ArrayList<String> imageUrls = mViewDelegate.getSelectedPaths();
      if (imageUrls == null || imageUrls.isEmpty()) {
        return;
      }

      Intent intent = new Intent(QualityTestActivity.this, ImagePreviewActivity.class);
      intent.putExtra("image_urls", new ArrayList<>(imageUrls));
      // The start index is the clicked url's position in that list; for example, the second url
      // gives 1.
      intent.putExtra("select_index", imageUrls.indexOf(url));
      startActivity(intent);
      overridePendingTransition(2130772018, 2130772017);
    }
  };

  @Override
  public QualityTestDataBinder getDataBinder() {
    return new QualityTestDataBinder();
  }

  @Override protected void bindEventListener() {
    super.bindEventListener();
    mViewDelegate.setOnClickListener(this::onClick, R.id.iv_navigate_icon, R.id.bt_quality_test);
  }

  private void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.iv_navigate_icon) {
      finish();
    } else if (viewId == R.id.bt_quality_test) {
      // The binder gets two callbacks, one that shows the evaluation form and one that opens the
      // tips page, and decides which one runs.
      mBinder.checkQualityTestOpen(this::observeJudgeParams, this::openTips);
    }
  }

  private void submitJudge(QualityJudgeParams params) {
    mBinder.judgeQuality(mViewDelegate, params);
  }

  private void observeJudgeParams() {
    // The evaluation view passes the user's QualityJudgeParams to submitJudge, which hands them to
    // the binder together with the view.
    mViewDelegate.showEvaluation(this::submitJudge);
  }

  private void openTips() {
    Intent intent = new Intent(this, QualityTestTipsActivity.class);
    startActivity(intent);
  }

  @Override
  protected Class<QuestionDetailFragment> getViewDelegateClass() {
    return QuestionDetailFragment.class;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registered before the group is read and unregistered in onDestroy.
    EventBus.getInstance().register(avatarSyncListener);

    group = (AoGroup) getIntent().getSerializableExtra("groupInfo");

    // Completion arrives later as an "avatar_sync_finish" event, handled by avatarSyncListener.
    AvatarProvider.getInstance().syncAvatar(group.getUsername(), 1);

    mViewDelegate.bindGroup(group, judgeListener, imagePreviewListener);

    mBinder.loadQualityStatistic(group, mViewDelegate);
    mBinder.loadQualityChatList(group, mViewDelegate);
  }

  @Override protected void onDestroy() {
    // The binder is disposed before the listener is removed and before the superclass teardown.
    mBinder.dispose();

    EventBus.getInstance().unregister(avatarSyncListener);

    super.onDestroy();
  }

  @Override public void finish() {
    // The not-quality state is synced only when the view is not expanded.
    if (!mViewDelegate.isExpanded()) {
      mBinder.syncNotQualityState(group);
    }

    // Runs on every finish, including the navigation icon, so the group id leaves the
    // quality-group collection however the page is closed.
    IMProvider.getInstance().getQualityGroups().remove(group.getGroupId());

    Logger.log("QualityTestActivity", "移除质检题目==");

    super.finish();
  }

  private EventListener avatarSyncListener = new EventListener() {
    @Override
    public void onEvent(Event event) {
      if (event == null || event.getParams().length <= 0) {
        return;
      }

      String username = (String) event.getParams()[0];
      // The list is refreshed only when the synced username is the group's receiver or its
      // username.
      if (!username.equals(group.getRecevier()) && !username.equals(group.getUsername())) {
        return;
      }

      Logger.log("QualityTestActivity", "刷新自检老师头像列表====");
      if (mViewDelegate != null) {
        mViewDelegate.notifyDataChanged();
      }

    }

    @Override
    public String getEventName() {
      return "avatar_sync_finish";
    }
  };
}
