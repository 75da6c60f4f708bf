/*
 * Runs the chat screen for one study group. onCreate reads the group from the intent and prefers
 * its stored database row. It hands the group to the view delegate and a MessageHelper, then asks
 * the presenter (mBinder) to refresh group info or messages when they are stale or unread. Clicks
 * from message holders, the toolbar and the keyboard function grid come back here, where they
 * start other screens, send socket or group messages, or open dialogs for copy/withdraw, welcome
 * text and member recommendations. A sneak-in flag from the intent blocks most actions and hides
 * the input area. Two EventBus listeners registered in onCreate are unregistered in onDestroy.
 */
package com.zero.xbzx.module.message.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.InviteUser;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.chat.model.message.WithdrewMessage;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.common.utils.ListUtils;
import com.zero.xbzx.common.utils.LoadingUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.CompressListener;
import com.zero.xbzx.format.ImageCompressor;
import com.zero.xbzx.format.MimeTypeMap;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.chat.message.ChatMessageSender;
import com.zero.xbzx.module.chat.message.GroupMessageSender;
import com.zero.xbzx.module.chat.page.adapter.StudentRecommendFragment;
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatHolderCallback;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.socket.ChatSocket;
import com.zero.xbzx.module.chat.message.MediaPlaybackManager;
import com.zero.xbzx.module.grouptaskcenter.presenter.FreeJobInviteActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskWorkClearActivity;
import com.zero.xbzx.module.group.presenter.GroupChatPresenter;
import com.zero.xbzx.module.groupchat.page.GroupChatFragment;
import com.zero.xbzx.module.questionspace.presenter.TeacherGroupInfoActivity;
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity;
import com.zero.xbzx.module.studygroup.presenter.SelfClockActivity;
import com.zero.xbzx.module.studygroup.presenter.WorkListActivity;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.widget.ChatOperPopup;
import com.zero.xbzx.widget.CommonDialog;

import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Ties the GroupChatFragment view delegate (mViewDelegate) to the GroupChatPresenter (mBinder).
 * Unread bookkeeping happens on resume and again in finish, where the caller is also notified.
 */
public class GroupChatActivity extends AppBaseActivity<GroupChatFragment, GroupChatPresenter> {
  public static String myWorkGroupsExtra = "my_work_groups";
  public static String sneakInExtra = "is_sneak_in";
  /**
   * Every group-key alias here resolves to the same extra name, so any of them reads the same
   * StudyGroup from the intent.
   */
  public static final String EXTRA_STUDY_GROUP = myWorkGroupsExtra;
  public static final String STUDY_GROUP_KEY = myWorkGroupsExtra;
  public static final String STUDY_GROUP_EXTRA = myWorkGroupsExtra;
  public static final String KEY_GROUP = myWorkGroupsExtra;
  public static final String studyGroupKey = myWorkGroupsExtra;
  /**
   * Alias of the sneak-in extra name, so setting either key turns on the read-only mode.
   */
  public static final String fromGroupInfoKey = sneakInExtra;
  /**
   * After onCreate this is the database row when one exists, otherwise the intent's group.
   * onResume, loadHistory and the click handlers dereference it directly, so they rely on onCreate
   * having received a group.
   */
  private StudyGroup studyGroup;
  private MessageHelper messageHelper;
  /**
   * Chooses the path finish takes: when true, an update event is posted; when false, only a result
   * is set, and only if there are unread records.
   */
  public boolean studyGroupChanged;
  public boolean hasNewMessage;
  private boolean sneakIn;
  /**
   * Shared by function ids 9 and 10, so a tap on either blocks both for 500 ms. For example, a tap
   * at 1000 ms stores 1000, and a second tap at 1400 ms gives a difference of 400 and is ignored.
   */
  private long lastClickTime = 0;
  /**
   * Holds the recommend dialog. findViewById looks up the pager inside it, and onDismissDialog
   * closes it.
   */
  private Dialog dialog;
  /**
   * Index of the selected recommend page. onPageSelected sets it, and dismiss and finish reset it
   * to 0. It picks which fragment refreshCurrentTab refreshes and which slice inviteNextBatch
   * invites.
   */
  private int currentTab = 0;
  /**
   * The three page fragments exist only when the list is long enough: the first when it has at
   * least 1 entry, the second at 6 and the third at 11.
   */
  private StudentRecommendFragment recommendFragment;
  private StudentRecommendFragment recommendFragment2;
  private StudentRecommendFragment recommendFragment3;

  private AppsAdapter.OnFunctionItemClickListener functionClickListener;
  private GroupChatHolderCallback holderCallback;

  /**
   * Replaced on every long-press. The copy and delete callbacks dismiss whichever popup is
   * current.
   */
  public ChatOperPopup popup;

  /**
   * Starts from the intent extra. onCreate also sets it when unread rows exist for this group.
   */
  public boolean hasUnRead;
  private EventListener studyGroupListener;
  private EventListener taskEndListener;

  public GroupChatActivity() {
    // Built once in the constructor so the same listener instance is passed to initViews.
    functionClickListener = (functionId) -> this.onFunctionItemClick(functionId);
    holderCallback = new GroupChatHolderCallback() {
      @Override
      public void onImageClick(ImageView imgView, String path, boolean isVideo) {
        // The preview gets the delegate's full path list plus the index of the clicked path.
        // indexOf yields -1 when the path is not in that list.
        ArrayList<String> list = mViewDelegate.getImagePaths();
        if (list == null || list.isEmpty()) {
          return;
        }
        Intent intent = new Intent(GroupChatActivity.this, ImagePreviewActivity.class);
        intent.putExtra("image_urls", new ArrayList(list));
        intent.putExtra("select_index", list.indexOf(path));
        GroupChatActivity.this.startActivity(intent);
        GroupChatActivity.this.overridePendingTransition(R.anim.fade_in_alpha, R.anim.fade_out_alpha);
      }

      @Override
      public void onMessageClick(StudyGroupChatMessage message) {
        // Tapping a message asks the delegate to resend it.
        if (mViewDelegate != null) {
          mViewDelegate.resendMessage(message);
        }
      }

      @Override
      public void onUserClick(StudyGroupChatMessage message) {

      }

      @Override
      public void onActionClick(String msg, StudyGroupChatMessage message) {
        // Read-only visitors get no action buttons.
        if (sneakIn) {
          return;
        }
        // The action is picked by comparing the button text with string resources. Welcome text
        // opens the greeting dialog, and the scroll text loads the share list for the message's
        // group.
        if (GroupChatActivity.this.getResources().getString(R.string.send_welcome).equals(msg)) {
          showWelcomeDialog(message);
        } else if (GroupChatActivity.this.getResources().getString(R.string.send_scroll).equals(msg)) {
          mBinder.loadShareGroupList(message.getStudyId(), GroupChatActivity.this);
        }
        // Runs after either branch, and also when the text matches neither.
        mViewDelegate.messageAdapter.resetActionView();
      }

      @Override
      public void onMessageLongClick(StudyGroupChatMessage message, View view) {
        showMessageMenu(message, view, message.isMyChat());
      }

      @Override
      public void onCardClick(StudyGroupChatMessage message, int action) {
        if (sneakIn) {
          return;
        }
        // Both the plain and the Event variant of each card type open the same screen.
        // TaskTimeInvite has only one code. Any other type does nothing.
        if (message.getType().code() == ImContentType.TaskSign.code() || message.getType().code() == ImContentType.TaskSignEvent.code()) {
          //题目打卡
          Intent i = new Intent(GroupChatActivity.this, TaskWorkClearActivity.class);
          String date = DateUtils.formatDate(System.currentTimeMillis());
          // Slashes are stripped from the formatted date, so the task id becomes the study id, an
          // underscore, then the date's characters without separators.
          date = date.replaceAll("/", "");
          i.putExtra("task_id", studyGroup.getStudyId() + "_" + date);
          i.putExtra("task_work_study_group", studyGroup);
          i.putExtra("chat_message", message.getMessage());
          startActivity(i);
        } else if (message.getType().code() == ImContentType.TalkMessage.code() || message.getType().code() == ImContentType.TalkMessageEvent.code()) {
          Intent talk = new Intent(GroupChatActivity.this, TaskTopicTalkDetailActivity.class);
          talk.putExtra("chat_message", message.getMessage());
          talk.putExtra("task_id", message.getTaskId());
          startActivity(talk);
        } else if (message.getType().code() == ImContentType.TaskQuery.code() || message.getType().code() == ImContentType.TaskQueryEvent.code()) {
          Intent query = new Intent(GroupChatActivity.this, WorkListActivity.class);
          query.putExtra(Constants.TASK_ID, message.getTaskId());
          startActivity(query);
        } else if (message.getType().code() == ImContentType.TimeStudy.code() || message.getType().code() == ImContentType.TimeStudyEvent.code()) {
          Intent tt = new Intent(GroupChatActivity.this, TaskStudyDetailActivity.class);
          tt.putExtra(Constants.ACTIVITY_TITT_SING, R.string.time_study_one_state_title);
          tt.putExtra(Constants.TASK_ID, message.getTaskId());
          startActivity(tt);
        } else if (message.getType().code() == ImContentType.SignIn.code() || message.getType().code() == ImContentType.SignInEvent.code()) {
          Intent mm = new Intent(GroupChatActivity.this, SelfClockActivity.class);
          mm.putExtra("group_type", studyGroup.getType());
          mm.putExtra(Constants.ACTIVITY_TITT_SING, R.string.m_title_name);
          mm.putExtra(Constants.TASK_ID, message.getTaskId());
          startActivity(mm);
        } else if (message.getType().code() == ImContentType.TaskTimeInvite.code()) {
          Intent invite = new Intent(GroupChatActivity.this, NewTimeStudyActivity.class);
          invite.putExtra("id", message.getStudyId());
          invite.putExtra("room_id", message.getTaskId());
          invite.putExtra("is_my_timing", message.isMyChat());
          invite.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(invite);
        }
      }
    };
    studyGroupListener = new EventListener() {
      @Override
      public void onEvent(Event event) {
        // Events with no params, events whose first param is not a StudyGroup, and events for
        // other groups are ignored. Only the delegate's copy is replaced; the studyGroup field
        // keeps its old object.
        if (event == null || event.getParams().length <= 0) {
          return;
        }
        Object obj = event.getParams()[0];
        if (studyGroup == null || !(obj instanceof StudyGroup)) {
          return;
        }
        StudyGroup groupDB = (StudyGroup) obj;
        if (TextUtils.equals(groupDB.getStudyId(), studyGroup.getStudyId())) {
          mViewDelegate.setStudyGroup(groupDB);
        }
      }

      @Override
      public String eventName() {
        return "study_group_update";
      }
    };
    taskEndListener = new EventListener() {
      @Override
      public void onEvent(Event event) {
        if (event == null || event.getParams().length <= 0) {
          return;
        }
        Object obj = event.getParams()[0];
        if (obj instanceof String) {
          String eventTaskId = (String) obj;
          // The match is made against the delegate's current group. On a match, content and task
          // id are cleared, the group is set again to redraw the view, and insertOrReplace
          // persists it so the stored row also loses the task.
          if (TextUtils.equals(eventTaskId, mViewDelegate.getStudyGroup().getTaskId())) {
            //更新数据
            mViewDelegate.getStudyGroup().setContent(null);
            mViewDelegate.getStudyGroup().setTaskId(null);
            mViewDelegate.setStudyGroup(mViewDelegate.getStudyGroup());
            //更新数据库
            StudyGroupDao studyGroupDao = GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao();
            studyGroupDao.insertOrReplace(mViewDelegate.getStudyGroup());
          }
        }
      }

      @Override
      public String eventName() {
        return "end_study_clock_task";
      }
    };
  }

  /**
   * Click dispatcher registered in bindEventListener. Share and group info are blocked in sneak-in
   * mode. The picture action opens the photo picker with request code 1001, which onActivityResult
   * matches.
   */
  private void handleClick(View v) {
    switch (v.getId()) {
      case R.id.left_action: {
        finish();
      }
      break;
      case R.id.group_share_iv: {
        if (!sneakIn) {
          final Intent intent = new Intent(this, FreeJobInviteActivity.class);
          intent.putExtra("code", studyGroup.getCode());
          intent.putExtra("share_group_type", studyGroup.getType());
          startActivity(intent);
        }
      }
      break;
      case R.id.title_content: {
        if (!sneakIn) {
          Intent intent = new Intent(App.getInstance().getContext(), TeacherGroupInfoActivity.class);
          intent.putExtra(TeacherGroupInfoActivity.EXTRA_STUDY_GROUP, mViewDelegate.getStudyGroup());
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        }
      }
      break;
      case R.id.picture_action_view: {
        ChatMessageSender.pickPhotosWithPermission(this, 1001, new ArrayList<>());
        // Collapses the keyboard panel after the picker is launched.
        mViewDelegate.keyboard.reset();
      }
      break;
    }
  }

  @Override
  protected boolean isOutsideChatView(View v, MotionEvent event) {
    // Builds the chat layout's bounds from its location in the window and its size. A touch
    // strictly inside returns false; a touch on the edges or beyond counts as outside.
    int viewHeight = mViewDelegate.keyboard.getChatViewLayout().getHeight();
    int viewWidth = mViewDelegate.keyboard.getChatViewLayout().getWidth();
    int viewLocation[] = {0, 0};
    mViewDelegate.keyboard.getChatViewLayout().getLocationInWindow(viewLocation);
    int left = viewLocation[0], top = viewLocation[1];
    int bottom = top + viewHeight, right = left + viewWidth;
    if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Returns a Kotlin Unit (null) so it can serve as the popup's Kotlin callback. Empty text copies
   * nothing, but the popup is still dismissed.
   */
  private Unit copyMessage(StudyGroupChatMessage chatMessage) {
    if (!TextUtils.isEmpty(chatMessage.getMessage())) {

      ClipboardManager cmb = (ClipboardManager) App.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
      if (cmb != null) {
        cmb.setPrimaryClip(ClipData.newPlainText(null, chatMessage.getMessage()));
        UIToast.show("已复制到剪切板");
      }
    }
    popup.dismiss();
    return null;
  }

  /**
   * A failed message is only removed from the local message store. Any other message is withdrawn
   * by sending the group id, message id and the user's nickname on the socket's withdrawBroker
   * channel.
   */
  private Unit deleteOrWithdraw(boolean isFailed, StudyGroupChatMessage chatMessage) {
    if (isFailed) {
      IMProvider.getInstance().getMessageStore().deleteMessage(chatMessage);
    } else {
      WithdrewMessage withdrewMessage = new WithdrewMessage();
      withdrewMessage.setGroupId(chatMessage.getStudyId());
      withdrewMessage.setMessageId(chatMessage.getId());
      withdrewMessage.setNickname(LoginSettings.getNickname());
      ChatSocket.getInstance().send("withdrawBroker", withdrewMessage.toJson());
    }
    popup.dismiss();
    return null;
  }

  public void showMessageMenu(StudyGroupChatMessage chatMessage, View view, boolean isMyChat) {
    // The withdraw window is 2 * 60 * 1000 = 120000 ms. A message of the user's own created 90 s
    // ago qualifies, while one created 150 s ago does not.
    boolean needWithdraw = isMyChat && System.currentTimeMillis() - chatMessage.getCreateTime() < 2 * 60 * 1000;
    boolean failedMessage = chatMessage.getSendState() == 2;
    // Copy is offered only for Text messages. Withdraw needs the time window and a send state
    // other than 1. The delete label appears only for send state 2, which deleteOrWithdraw treats
    // as a local delete.
    popup = new ChatOperPopup(this, view, chatMessage.getType() == ImContentType.Text, needWithdraw && chatMessage.getSendState() != 1, failedMessage ? "删除" : null, isMyChat ? 6 : 8
        , () -> copyMessage(chatMessage), () -> deleteOrWithdraw(failedMessage, chatMessage));
  }

  private void onFunctionItemClick(int functionId) {
    // Two guards apply: the ClickUtils fast-click check first, then the 500 ms window shared
    // through lastClickTime.
    if (ClickUtils.isFastClick()) {
      return;
    }
    switch (functionId) {
      case 9: {
        long timeDif = System.currentTimeMillis() - lastClickTime;
        if (timeDif > 500) {
          lastClickTime = System.currentTimeMillis();
          showInputDialog();
        }
      }
      break;
      case 10: {
        long timeDif = System.currentTimeMillis() - lastClickTime;
        if (timeDif > 500) {
          lastClickTime = System.currentTimeMillis();
          // The current lock state of the group setting is passed along with the study id, so the
          // presenter can flip it.
          boolean isAllMute = messageHelper.getGroupSetting().isLock();
          mBinder.toggleGroupChat(isAllMute, studyGroup.getStudyId());
        }
      }
      break;
    }
  }

  /**
   * Shows a centered dialog whose width is the screen width minus 100 dp. For example, a 1080 px
   * screen at density 3 gives 1080 - 300 = 780 px. isClose controls both back-key cancel and
   * outside-touch cancel.
   */
  private Dialog showDialog(View mView, boolean isClose) {
    Dialog mDialog = new Dialog(GroupChatActivity.this, R.style.iosdialog_theme);
    mDialog.setContentView(mView);
    mDialog.setCancelable(isClose);
    mDialog.setCanceledOnTouchOutside(isClose);
    Window dialogWindow = mDialog.getWindow();
    if (dialogWindow != null) {
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      dialogWindow.setGravity(Gravity.CENTER);
      lp.width = DensityUtils.getScreenWidth() - DensityUtils.dp2px(GroupChatActivity.this, 100);
      dialogWindow.setAttributes(lp);
    }
    mDialog.show();
    return mDialog;
  }

  /**
   * The dialog cannot be cancelled by back or an outside touch. Send closes it only when the
   * trimmed text is non-empty, so whitespace-only input leaves it open.
   */
  private void showInputDialog() {
    View v = LayoutInflater.from(GroupChatActivity.this).inflate(R.layout.layout_chat_input, null, false);
    EditText editText = v.findViewById(R.id.content_edit);
    Dialog dialog = showDialog(v, false);
    v.findViewById(R.id.cancel_btn).setOnClickListener((view) -> dialog.dismiss());
    v.findViewById(R.id.send_text_view).setOnClickListener((view) -> {
      String text = editText.getText().toString().trim();
      if (!TextUtils.isEmpty(text)) {
        dialog.dismiss();
      }
    });
  }

  @Override
  protected void bindEventListener() {
    mViewDelegate.setOnClickListener(this::handleClick, R.id.left_action, R.id.group_share_iv, R.id.recomend_left_arrow, R.id.title_content, R.id.picture_action_view);
  }

  @Override
  public GroupChatPresenter getDataBinder() {
    return new GroupChatPresenter();
  }

  @Override
  protected Class<GroupChatFragment> getViewDelegateClass() {
    return GroupChatFragment.class;
  }

  @Override
  public <T extends View> T findViewById(int id) {
    // The recommend pager lives in the recommend dialog, not in the activity layout
    if (id == R.id.recommend_view_pager) {
      // Before any recommend dialog exists, the lookup falls back to the activity layout.
      if (dialog != null) {
        return dialog.findViewById(id);
      }
    }
    return super.findViewById(id);
  }

  @Override
  public void finish() {
    // Resets the recommend tab and notifies the caller before super.finish, so any result set here
    // is delivered.
    currentTab = 0;
    if (studyGroup != null) {
      if (studyGroupChanged) {
        if (hasUnRead) {
          // Clears unread rows before the stored group is read back, so the posted event reflects
          // the cleared state.
          markUnreadCleared();
        }
        StudyGroupDao dao = GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao();
        // This local variable shadows the field. The query returns the stored row for the study
        // id, or null when none is stored, and that value is what the event carries.
        StudyGroup studyGroup = dao.queryBuilder()
            .where(StudyGroupDao.Properties.StudyId.eq(this.studyGroup.getStudyId()))
            .unique();
        Event insertEvent = new Event("study_group_update_time", studyGroup);
        EventBus.getInstance().post(insertEvent);
      } else if (hasUnRead){
        markUnreadCleared();
        // When the group did not change, the caller learns which group was read through RESULT_OK
        // with a groupId extra. With neither a change nor unread rows, nothing is reported.
        Intent intent = new Intent();
        intent.putExtra("groupId", studyGroup.getStudyId());
        setResult(Activity.RESULT_OK, intent);
      }
    }
    super.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Extras are read before initViews, and the stored row replaces the intent's group so the
    // delegate receives the persisted fields.
    hasUnRead = getIntent().getBooleanExtra("is_have_un_read", false);
    sneakIn = getIntent().getBooleanExtra(sneakInExtra, false);
    studyGroup = (StudyGroup) getIntent().getSerializableExtra(myWorkGroupsExtra);
    if (studyGroup != null) {
      StudyGroup groupDB = GreenDaoManager.getInstance().getDaoSession().getStudyGroupDao().queryBuilder()
          .where(StudyGroupDao.Properties.StudyId.eq(studyGroup.getStudyId())).build().unique();
      if (groupDB != null) {
        studyGroup = groupDB;
      }
    }
    mViewDelegate.initViews(studyGroup, mBinder, functionClickListener, holderCallback);
    // MessageHelper is registered, then bound to this screen's group, delegate and presenter.
    // onDestroy unregisters it.
    messageHelper = new MessageHelper();
    messageHelper.register();
    messageHelper.bind(studyGroup, mViewDelegate, mBinder, this);
    // Group info is reloaded when the socket's last sync is newer than the group's refresh time,
    // or when that refresh time falls on a different day from now.
    if (ChatSocket.getInstance().lastSyncTime > studyGroup.getRefreshTime() || !DateUtils.isSameDay(System.currentTimeMillis(), studyGroup.getRefreshTime())) {
      mBinder.loadGroupInfo(studyGroup.getStudyId(), sneakIn);
    }
    // Unread rows are matched on the group's getId(), not its study id, and so are the rows
    // markUnreadCleared deletes. Any match marks the screen unread and loads chat messages.
    if (GreenDaoManager.getInstance().getDaoSession().getUnReadMessageDao().queryBuilder()
        .where(UnReadMessageDao.Properties.StudyId.eq(studyGroup.getId())).buildCount().count() > 0) {
      hasUnRead = true;
      mBinder.loadChatMessages(studyGroup.getStudyId());
    }
    // Registered after initViews because both listeners call into mViewDelegate.
    EventBus.getInstance().register(studyGroupListener);
    EventBus.getInstance().register(taskEndListener);
  }

  @Override
  protected void onDestroy() {
    // Undoes what onCreate set up and releases the media player that onStop only stops.
    messageHelper.unregister();
    MediaPlaybackManager.getInstance().release();
    EventBus.getInstance().unregister(studyGroupListener);
    EventBus.getInstance().unregister(taskEndListener);
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Recommended groups are reloaded on every resume, not just the first.
    mBinder.loadRecommendGroups(studyGroup.getStudyId(), studyGroup.getType());
    // Points the shared message store at the adapter's list so new messages land in what this
    // screen shows.
    IMProvider.getInstance().getMessageStore().setCurrentMessages(mViewDelegate.messageAdapter.getDataList());
    if (hasUnRead) {
      markUnreadCleared();
    }
    // Sneak-in mode reshapes the bottom area: labels are hidden, the keyboard shows its read-only
    // views, and the list's bottom margin drops to 0, but only when it sits in a RelativeLayout.
    if (sneakIn) {
      mViewDelegate.keyboard.showActionWhiteTextView();
      mViewDelegate.keyboard.setJoinGroupViewShow();
      mViewDelegate.bottomLabelList.setVisibility(View.GONE);
      mViewDelegate.keyboard.setJoinGroupViewGone();
      View child = mViewDelegate.findView(R.id.recycler);
      ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
      if (layoutParams instanceof RelativeLayout.LayoutParams) {
        ((RelativeLayout.LayoutParams) layoutParams).bottomMargin = 0;
        child.setLayoutParams(layoutParams);
      }
    }
  }

  /**
   * Deletes this group's unread rows without detaching cached entities. The home unread event is
   * posted even when no group is set.
   */
  private void markUnreadCleared() {
    if (studyGroup != null) {
      GreenDaoManager.getInstance().getDaoSession().getUnReadMessageDao().queryBuilder()
          .where(UnReadMessageDao.Properties.StudyId.eq(studyGroup.getId()))
          .buildDelete().executeDeleteWithoutDetachingEntities();
    }
    EventBus.getInstance().post(new Event("home_item_message_unread", false, 1));
  }

  @Override
  protected void onStop() {
    super.onStop();
    MediaPlaybackManager.getInstance().stop();
  }

  /**
   * Forwards the page, the timestamp and the sneak-in flag to the presenter for older messages.
   */
  public void loadHistory(int page, long timeStamp) {
    mBinder.loadHistoryMessages(studyGroup, page, timeStamp, sneakIn);
  }

  /**
   * Tab 0 refreshes the first page and tab 1 the second; any other index refreshes the third.
   */
  public void refreshCurrentTab(){
    if(currentTab == 0){
      recommendFragment.refreshData();
    }else if(currentTab == 1){
      recommendFragment2.refreshData();
    }else{
      recommendFragment3.refreshData();
    }
  }

  public boolean isSneakIn() {
    return sneakIn;
  }

  public boolean isReadOnly() {
    return sneakIn;
  }

  /**
   * Each checked tab gets the line drawable and each unchecked tab the dash drawable.
   */
  public void setTabIndicators(boolean tabOneChecked, boolean tabTwoChecked, boolean tabThreeChecked, ImageView imgIconOne, ImageView imgIconTwo, ImageView imgIconThree) {
    if (!tabOneChecked) {
      imgIconOne.setBackgroundResource(R.drawable.guide_dash);
    } else {
      imgIconOne.setBackgroundResource(R.drawable.guide_line);
    }
    if (!tabTwoChecked) {
      imgIconTwo.setBackgroundResource(R.drawable.guide_dash);
    } else {
      imgIconTwo.setBackgroundResource(R.drawable.guide_line);
    }
    if (!tabThreeChecked) {
      imgIconThree.setBackgroundResource(R.drawable.guide_dash);
    } else {
      imgIconThree.setBackgroundResource(R.drawable.guide_line);
    }
  }

  /**
   * Invites the usernames from the slice shown on the current tab: up to the first five, then
   * indices 5 to 9 (capped at the list size), then the last five. With 12 entries, the tabs cover
   * 0-4, 5-9 and 7-11.
   */
  private void inviteNextBatch(ArrayList<InviteUser> list, String mId, View v) {

    if (currentTab == 0) {
      if (list.size() >= 5) {
        List<InviteUser> thisBatch = list.subList(0, 5);
        String[] usernames = new String[thisBatch.size()];
        for (int i = 0; i < thisBatch.size(); i++) {
          usernames[i] = thisBatch.get(i).getUsername();
        }
        mBinder.inviteMembers(mId, usernames, this);
      } else {
        List<InviteUser> thisBatch = list.subList(0, list.size());
        String[] usernames = new String[thisBatch.size()];
        for (int i = 0; i < thisBatch.size(); i++) {
          usernames[i] = thisBatch.get(i).getUsername();
        }
        mBinder.inviteMembers(mId, usernames, this);
      }
    } else if (currentTab == 1) {
      List<InviteUser> thisBatch;
      if (list.size() >= 10) {
        thisBatch = list.subList(5, 10);
      } else {
        thisBatch = list.subList(5, list.size());
      }
      String[] usernames = new String[thisBatch.size()];
      for (int i = 0; i < thisBatch.size(); i++) {
        usernames[i] = thisBatch.get(i).getUsername();
      }
      mBinder.inviteMembers(mId, usernames, this);
    } else {
      List<InviteUser> thisBatch = list.subList(list.size() - 5, list.size());
      String[] usernames = new String[thisBatch.size()];
      for (int i = 0; i < thisBatch.size(); i++) {
        usernames[i] = thisBatch.get(i).getUsername();
      }
      mBinder.inviteMembers(mId, usernames, this);
    }
  }

  private void onDismissDialog(View v){
    dialog.dismiss();
  }
  /**
   * Resets the tab and removes the pager's fragments from the fragment manager, so the next dialog
   * starts with fresh ones. commitAllowingStateLoss lets this run even after the activity state is
   * saved.
   */
  private void onRecommendDismiss(ArrayList<Fragment> fragmentList, DialogInterface dialog){
    currentTab = 0;
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    for (Fragment fm2:fragmentList) {
      transaction.remove(fm2);
    }
    transaction.commitAllowingStateLoss();
  }

  private void sendWelcome(EditText receiverWelcome,StudyGroupChatMessage chatMessage,CommDialog dialog,View v){
    // The group type is set to 0 only while the message is sent, then restored. The reply targets
    // the original message's at value and nickname.
    int recallType = studyGroup.getType();
    studyGroup.setType(0);
    GroupMessageSender.sendMessage(receiverWelcome.getText().toString().trim(), studyGroup, ImContentType.WelcomeCallBack, chatMessage.getAt(), chatMessage.getNickname());
    studyGroup.setType(recallType);
    // Other screens are told the group changed, then the welcome dialog closes.
    EventBus.getInstance().post(new Event("inform_group_update"));
    dialog.dismiss();
  }
  private void showWelcomeDialog(StudyGroupChatMessage message) {
    View v = this.getLayoutInflater().inflate(R.layout.dialog_give_welcome, null);
    // Four greeting templates built around the new member's nickname. Index 0 to 3 is drawn at
    // random to pre-fill the editor.
    String[] list = {
            "欢迎" + message.getNickname() + "，快到碗里来～",
            "欢迎" + message.getNickname() + "，热烈欢迎！～",
            "欢迎" + message.getNickname() + "，小组有你更精彩",
            "欢迎" + message.getNickname() + "，今后一起成长，一起学习"
    };

    EditText receiverWelcome = v.findViewById(R.id.edit_text);
    receiverWelcome.setText(list[new Random().nextInt(4)]);

    CommDialog dialog = new CommDialog(this)
            .setLeftImageRes(R.mipmap.ic_close_black_24dp)
            .setLeftTitle("给新人打个招呼")
            .setCustomView(v);
    dialog.setPositiveButton("发送",(view)->sendWelcome(receiverWelcome,message,dialog,view)).show();

    //限制操作
    receiverWelcome.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Send stays enabled only while the field holds at least one character.
        dialog.getOkTv().setEnabled(s.length() > 0);
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    //弹出键盘
    receiverWelcome.requestFocus();
    InputMethodManager imm = (InputMethodManager) receiverWelcome.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(receiverWelcome, 2);
  }

  public void showRecommendDialog(ArrayList<InviteUser> projectList, String id) {
    // Kept in the field so findViewById can resolve the pager inside this dialog.
    dialog = new CommonDialog(this, R.style.popupDialog);
    View v = LayoutInflater.from(this).inflate(R.layout.layout_recommend_dialog, null, false);
    ImageView ivClose = v.findViewById(R.id.iv_close);
    ViewPager viewPager = v.findViewById(R.id.recommend_view_pager);
    TextView seeRealBtn = v.findViewById(R.id.next_recomend_batch);
    ImageView imgIconOne = v.findViewById(R.id.img_one);
    ImageView imgIconTwo = v.findViewById(R.id.img_two);
    ImageView imgIconThree = v.findViewById(R.id.img_three);
    int length = projectList.size();
    ArrayList<Fragment> fragmentList = new ArrayList<>();

    Bundle bundle;
    //第一页
    if (length > 0) {
      imgIconOne.setVisibility(View.VISIBLE);
      bundle = new Bundle();
      // A list of 5 or more uses a copy of the first five. A shorter list is passed as-is, not
      // copied.
      if (projectList.size() >= 5) {
        bundle.putSerializable("projectList", new ArrayList(projectList.subList(0, 5)));
      } else {
        bundle.putSerializable("projectList", projectList);
      }
      bundle.putString("is_join_group", id);
      recommendFragment = new StudentRecommendFragment();
      recommendFragment.setArguments(bundle);
      fragmentList.add(recommendFragment);
    }
    //第二页
    if (length >= 6) {
      imgIconTwo.setVisibility(View.VISIBLE);
      bundle = new Bundle();
      recommendFragment2 = new StudentRecommendFragment();
      if (projectList.size() >= 10) {
        bundle.putSerializable("projectList", new ArrayList(projectList.subList(5, 10)));
      } else {
        bundle.putSerializable("projectList", new ArrayList(projectList.subList(5, projectList.size())));
      }
      bundle.putString("is_join_group", id);
      recommendFragment2.setArguments(bundle);
      fragmentList.add(recommendFragment2);
    }
    if (length >= 11) {
      imgIconThree.setVisibility(View.VISIBLE);
      bundle = new Bundle();
      recommendFragment3 = new StudentRecommendFragment();
      // Page three always takes the last five entries. With 12 entries that is indices 7 to 11,
      // which overlaps page two.
      bundle.putSerializable("projectList", new ArrayList(projectList.subList(projectList.size() - 5, projectList.size())));
      bundle.putString("is_join_group", id);
      recommendFragment3.setArguments(bundle);
      fragmentList.add(recommendFragment3);
    }
    seeRealBtn.setOnClickListener((view)->inviteNextBatch(projectList, id, view));

    ViewPageFragmentAdapter adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), fragmentList);
    viewPager.setAdapter(adapter);
    // A limit of 2 keeps all three pages alive while the user swipes.
    viewPager.setOffscreenPageLimit(2);
    setTabIndicators(true, false, false, imgIconOne, imgIconTwo, imgIconThree);
    ImageView finalIv = imgIconOne;
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
      }

      @Override
      public void onPageSelected(int i) {
        currentTab = i;
        if (i == 0) {
          setTabIndicators(true, false, false, finalIv, imgIconTwo, imgIconThree);
        } else if (i == 1) {
          setTabIndicators(false, true, false, finalIv, imgIconTwo, imgIconThree);
        } else if (i == 2) {
          setTabIndicators(false, false, true, finalIv, imgIconTwo, imgIconThree);
        }
      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }
    });
    ivClose.setOnClickListener((view)->onDismissDialog(view));
    dialog.setContentView(v);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
    // The listener is attached after show and runs on every dismiss, including close-button taps
    // and outside touches.
    dialog.setOnDismissListener((DialogInterface)->onRecommendDismiss(fragmentList, DialogInterface));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only results for the picker request code 1001 are handled, and only the first selected path
    // is used.
    if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
      List<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
      if (paths != null && !paths.isEmpty()) {
        String path = paths.get(0);
        String mimeType = ListUtils.getMimeType(path);
        // A file type MimeTypeMap cannot resolve is rejected with a toast and is not compressed.
        if (MimeTypeMap.Companion.getFileType(mimeType, path) == null) {
          ToastUtils.show("不支持此文件");
        } else {
          File source = new File(path);
          ImageCompressor.INSTANCE.compressImage(source, false, new CompressListener() {
            @Override
            public void onFail(Exception e) {
              // Failure is moved to the UI thread before the loading view is closed.
              GroupChatActivity.this.runOnUiThread(() -> {
                LoadingUtils.dismiss();
                ToastUtils.show("保存失败");
              });
            }

            @Override
            public void onStart() {
              LoadingUtils.show("图片处理中...");
            }

            @Override
            public void onSuccess(File compressedFile) {
              LoadingUtils.dismiss();
              // When compression wrote into the source directory, the result is renamed over the
              // source and that path is sent. Otherwise the compressed file's own path is sent.
              if (TextUtils.equals(compressedFile.getParent(), source.getParent())) {
                compressedFile.renameTo(source);
                GroupMessageSender.sendImage(source.getAbsolutePath(), studyGroup);
              } else {
                GroupMessageSender.sendImage(compressedFile.getAbsolutePath(), studyGroup);
              }
            }
          });
        }
      }
    }
  }

}
