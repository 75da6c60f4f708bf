/*
 * Runs the screen where a teacher chats with a student about one question group (AoGroup), from
 * taking the question through answering, submitting or giving it up. onCreate first builds a
 * TeacherChatDelegate, then loads the group from the intent and the IM group cache, builds the
 * view, and registers listeners on the app EventBus and the greenrobot EventBus; onDestroy undoes
 * each registration. Taps on tip chips, input-panel functions and message items come back through
 * listener fields into onQuickTip, handleInputFunction and messageItemListener. Those handlers
 * send messages through ChatMessageSender, open pickers, cameras, editors or calls, or ask
 * TeacherAnswerPresenter (mBinder) to act. Results return through onActivityResult and become
 * image or video messages. The group field, the delegate's group and the view's group are separate
 * copies that different handlers read.
 */
package com.zero.xbzx.module.chat.presenter;

import com.zero.xbzx.R;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xzh.imagepicker.model.MediaItem;
import com.zero.xbzx.App;
import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.pay.model.VipUser;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.analytics.EventTracker;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.utils.CacheUtils;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.common.utils.FileSizeUtils;
import com.zero.xbzx.common.utils.ListUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.LoadingUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.CompressListener;
import com.zero.xbzx.format.DrawImageHelper;
import com.zero.xbzx.format.ImageCompressor;
import com.zero.xbzx.format.MimeTypeMap;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.greendao.gen.VipUserDao;
import com.zero.xbzx.module.ModulePage;
import com.zero.xbzx.module.account.CommonSettings;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.answer.view.adapter.DialogRapidAdapter;
import com.zero.xbzx.module.chat.page.adapter.listener.AbstractMessageImageListener;
import com.zero.xbzx.module.chat.page.adapter.listener.AdapterCallback;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.common.presenter.TeacherImageActivity;
import com.zero.xbzx.module.login.model.MethodInfo;
import com.zero.xbzx.module.rtc.CallActivity;
import com.zero.xbzx.module.rtc.CallManager;
import com.zero.xbzx.module.rtc.FloatingVideoWindow;
import com.zero.xbzx.module.server.time.clock.ServerClock;
import com.zero.xbzx.module.single.WorkRemarkActivity;
import com.zero.xbzx.module.teacher.answer.TeacherAnswerPresenter;
import com.zero.xbzx.module.im.session.listener.ChatActionListener;
import com.zero.xbzx.module.chat.message.ChatMessageSender;
import com.zero.xbzx.module.chat.message.MediaPlaybackManager;
import com.zero.xbzx.module.teacher.prefs.VideoTipPrefs;
import com.zero.xbzx.module.im.provider.IMProvider;
import com.zero.xbzx.module.chat.ability.TeacherChatView;
import com.zero.xbzx.module.avatar.AvatarProvider;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.module.usercenter.presenter.ClientServiceActivity;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.chatview.TipsListAdapter;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.utils.EmoticonsKeyboardUtils;
import com.zero.xbzx.ui.chatview.keyboard.utils.ScreenUtil;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.ui.notification.UINotification;
import com.zero.xbzx.widget.ChatOperPopup;
import com.zero.xbzx.widget.CommonDialog;

import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import me.kareluo.imaging.IMGEditActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.RTCH264Util;

public class TeacherChatActivity extends AppBaseActivity<TeacherChatView, TeacherAnswerPresenter> implements ModulePage {
    /**
     * Cleared after a reply is picked in showRapidReplyDialog.
     */
    public boolean isRapidReplyShowing;
    public Dialog rapidReplyDialog;
    /**
     * Only picks which throttle toast onQuickTip shows when a "询问学生是否学会了" reminder is tapped again
     * too soon.
     */
    public boolean reminderPending = false;
    /**
     * Minimum gap in milliseconds between two ask-reminders sent from onQuickTip; it is set back
     * to 20000 after each reminder goes out.
     */
    public int reminderIntervalMs = 20000;
    public AoMessageDao messageDao;
    /**
     * Allowed video-call length for this group, in seconds. A value of 0 or less means
     * initCallDuration has not filled it yet, so that method recomputes it on its next call.
     */
    public int callLimitSeconds;
    public long lastAskTime;
    /**
     * Accumulates scroll distance in the current direction until it passes the ±25 threshold used
     * below.
     */
    private int scrollOffset = 0;
    private boolean toolbarVisible = true;

    {
        // Slides the header out when scrolling down and back in when scrolling up; this listener is not attached anywhere.
        new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The threshold is tested before this callback's dy is added. For example, with
                // the header visible and dy = 10 on each callback, the offset reads 10, 20 and 30,
                // and the header hides on the fourth callback. The offset is then reset to 0.
                if (TeacherChatActivity.this.scrollOffset > 25 && TeacherChatActivity.this.toolbarVisible) {
                    TeacherChatActivity.this.toolbarVisible = false;
                    TeacherChatActivity.this.animateTipIn();
                    TeacherChatActivity.this.scrollOffset = 0;
                } else if (TeacherChatActivity.this.scrollOffset < -25 && !TeacherChatActivity.this.toolbarVisible) {
                    TeacherChatActivity.this.toolbarVisible = true;
                    TeacherChatActivity.this.animateTipOut();
                    TeacherChatActivity.this.scrollOffset = 0;
                }
                // Distance is only counted while scrolling away from the current state: down while
                // the header is shown, up while it is hidden. Scrolling back the other way leaves
                // the offset unchanged.
                if (TeacherChatActivity.this.toolbarVisible && dy > 0 || !TeacherChatActivity.this.toolbarVisible && dy < 0) {
                    TeacherChatActivity.this.scrollOffset += dy;
                }
            }
        };
    }

    /**
     * First three characters of the group's subjectvalue, set in onCreate. It is used for the
     * grade name and passed to the video recorder.
     */
    private String subjectCode;
    /**
     * Current question group. It is replaced from the IM cache, from the "launch_video" event and
     * from chatController, and most handlers dereference it without a null check.
     */
    private AoGroup group;
    /**
     * Method list read from CacheUtils under Constants.SUNDRY_LIST each time showRulesDialog runs.
     */
    private List<MethodInfo.MethodInfosBean> methodInfos;
    /**
     * Reacts to "teacher_answer_event" only when the event's group has the same group id as this
     * screen.
     */
    private EventListener answerEventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // The first event parameter must be an AoGroup, otherwise the cast below throws.
            if (event != null && event.getParams().length > 0) {
                AoGroup eventGroup = (AoGroup) event.getParams()[0];
                if (TeacherChatActivity.this.group != null && eventGroup != null && TextUtils.equals(eventGroup.getGroupId(), TeacherChatActivity.this.group.getGroupId())) {
                    Log.i("TeacherChatView", "handleEvent: 状态" + eventGroup.getStatus() + "  图片" + eventGroup.getPicFlag() + "  视频" + eventGroup.getVedioFlag());
                    // In the three active statuses only the view's group and tips are refreshed.
                    // In any other status the tip list is cleared and hidden, and a solved group
                    // also has its progress message reset.
                    if (eventGroup.getStatus() == TeacherStatus.沟通中.getStatus() || eventGroup.getStatus() == TeacherStatus.开始答题.getStatus() || eventGroup.getStatus() == TeacherStatus.提交答案.getStatus()) {
                        ((TeacherChatView) TeacherChatActivity.this.mViewDelegate).setGroupOnly(eventGroup);
                        ((TeacherChatView) TeacherChatActivity.this.mViewDelegate).refreshTips();
                        return;
                    }

                    ((TeacherChatView) TeacherChatActivity.this.mViewDelegate).tipsList.clear();
                    ((TeacherChatView) TeacherChatActivity.this.mViewDelegate).keyboard.showTips(false, null);
                    if (eventGroup.getStatus() == TeacherStatus.已经解决.getStatus()) {
                        ((TeacherChatView) TeacherChatActivity.this.mViewDelegate).resetProgressMessage();
                    }
                }
            }

        }

        @Override
        public String getEventName() {
            return "teacher_answer_event";
        }
    };
    /**
     * Popup created on each long click; copyMessage and deleteMessage dismiss it after acting.
     */
    private ChatOperPopup messagePopup;
    /**
     * Shared by startVideoCallCheck and checkAnswerSupport. Each installs its own listener right
     * before checking, so the result goes to the most recent caller.
     */
    private RTCH264Util h264Util;
    private RTCH264Util.IsSupportH264Listener supportListener;
    private RTCH264Util.IsSupportH264Listener h264ExitListener;
    /**
     * Target file of the image editor, set by openImageEditor and read when request 3850 returns.
     */
    private String cropSavePath;
    /**
     * Guide arrow view found in onCreate and placed and animated by showTipView.
     */
    private View tipView;
    /**
     * Time of the last "问学生懂不懂" message, used for the 3-second throttle in onQuickTip.
     */
    private long lastConfirmTime;
    private AppsAdapter.OnFunctionItemClickListener functionClickListener = this::handleInputFunction;
    /**
     * Handles clicks on chat message items: images, long presses, action links, resend and report.
     */
    private AdapterCallback messageItemListener = new AbstractMessageImageListener() {
        // Returns a null Unit so it can serve as a Kotlin callback of ChatOperPopup. The popup is
        // dismissed even when the message text is empty and nothing was copied.
        private Unit copyMessage(AoMessage message) {
            if (!TextUtils.isEmpty(message.getMessage())) {
                ClipboardManager clipboardManager = (ClipboardManager) App.getInstance().getContext().getSystemService("clipboard");
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, message.getMessage()));
                    UIToast.show("已复制到剪切板");
                }
            }

            TeacherChatActivity.this.messagePopup.dismiss();
            return null;
        }

        // Messages that failed to send are deleted locally through the message manager. All others
        // are recalled through ChatMessageSender.
        private Unit deleteMessage(boolean isFailed, AoMessage message) {
            if (isFailed) {
                IMProvider.getInstance().getMessageManager().deleteMessage(message);
            } else {
                ChatMessageSender.recallMessage(message, false);
            }

            TeacherChatActivity.this.messagePopup.dismiss();
            return null;
        }

        @Override
        public void onImageClick(ImageView imageView, String url, boolean isSelf) {
            CommonSettings.setImageClicked(true);
            // The viewer opens at the clicked url's index in the selected-image list; indexOf
            // gives -1 if the url is not in that list.
            ArrayList imageUrls = ((TeacherChatView) TeacherChatActivity.this.mViewDelegate).getSelectedImages();
            if (imageUrls != null && !imageUrls.isEmpty()) {
                // Refreshes the group field from chatController before its method and status are
                // read below.
                TeacherChatActivity.this.group = TeacherChatActivity.this.chatController.getGroup();
                Intent intent = new Intent(TeacherChatActivity.this, TeacherImageActivity.class);
                intent.putExtra("image_urls", new ArrayList(imageUrls));
                intent.putExtra("select_index", imageUrls.indexOf(url));
                intent.putExtra("key_ao_group", ((TeacherChatView) TeacherChatActivity.this.mViewDelegate).group);
                intent.putExtra("abillity_or_answer", false);
                // Method "4" is the homework-correcting flow, the same value buildPresetText and
                // submitAnswer check.
                intent.putExtra("is_correct_work", TextUtils.equals(TeacherChatActivity.this.group.getMethod(), "4"));
                if (TeacherChatActivity.this.group != null) {
                    // The record option covers statuses from 沟通中 inclusive up to 已经解决 exclusive,
                    // which relies on these status values being ordered numerically.
                    boolean showRecord = TeacherChatActivity.this.group.getStatus() >= TeacherStatus.沟通中.getStatus() && TeacherChatActivity.this.group.getStatus() < TeacherStatus.已经解决.getStatus();
                    intent.putExtra("show_record", showRecord);
                }

                // Request code 1003 is shared with the camera. onActivityResult only reacts to it
                // when the result carries a "take_photo" path.
                TeacherChatActivity.this.startActivityForResult(intent, 1003);
                TeacherChatActivity.this.overridePendingTransition(2130772018, 2130772017);
            }

        }

        @Override
        public void onMessageLongClick(AoMessage message, View view, int position, boolean isSelf) {
            if (message != null && ((TeacherChatView) TeacherChatActivity.this.mViewDelegate).group != null) {
                AoGroup viewGroup = ((TeacherChatView) TeacherChatActivity.this.mViewDelegate).group;
                // Recall is offered only for the teacher's own messages while the group is in an
                // active status, and only when issues is not 1 and sendState is not 1.
                boolean canRecall = isSelf && (viewGroup.getStatus() == TeacherStatus.开始答题.getStatus() || viewGroup.getStatus() == TeacherStatus.沟通中.getStatus() || viewGroup.getStatus() == TeacherStatus.提交答案.getStatus()) && message.getIssues() != 1 && message.getSendState() != 1;
                boolean isText = message.getType() == ImContentType.Text;
                // A sendState of 2 is treated as a failed send. Only then does the popup get the
                // "删除" label, and the delete callback removes the message instead of recalling it.
                boolean isFailed = message.getSendState() == 2;

                // Both lambdas capture this message and isFailed, so the popup acts on the item
                // that was long-pressed.
                TeacherChatActivity.this.messagePopup = new ChatOperPopup(TeacherChatActivity.this, view, isText, canRecall, isFailed ? "删除" : null, position,
                        () -> copyMessage(message), () -> deleteMessage(isFailed, message));
            }

        }

        @SuppressLint("SwitchIntDef")
        @Override
        public void onActionClick(AoMessage message, int action) {
            // Dispatches on the action code: 0 reconnects, but only if
            // LoadingDialogUtils.canProceed allows it; 1 opens the delegate's dialog; 3 opens the
            // question detail; 4 opens customer service; 5 opens the help page; 8 explains the
            // choice card. Any other code does nothing.
            if (action != 0) {
                if (action != 1) {
                    if (action != 3) {
                        if (action != 4) {
                            if (action != 5) {
                                if (action == 8) {
                                    TeacherChatActivity.this.showChoiceCardInfo();
                                }
                            } else {
                                ChatMessageSender.openHelpPage();
                            }
                        } else {
                            TeacherChatActivity.this.startActivity(new Intent(TeacherChatActivity.this, ClientServiceActivity.class));
                        }
                    } else {
                        ChatMessageSender.openQuestionDetail();
                    }
                } else {
                    TeacherChatActivity.this.chatController.showDialog();
                }
            } else {
                if (!LoadingDialogUtils.canProceed()) {
                    return;
                }

                ChatMessageSender.reconnect();
            }

        }

        @Override
        public void onResendClick(AoMessage message) {
            if (TeacherChatActivity.this.mViewDelegate != null) {
                // Resending is refused once the group has reached 已经解决 or a later status.
                if (((TeacherChatView) TeacherChatActivity.this.mViewDelegate).getGroup().getStatus() >= TeacherStatus.已经解决.getStatus()) {
                    ((TeacherChatView) TeacherChatActivity.this.mViewDelegate).showToast("问题已结束，不能继续发送消息");
                } else {
                    ((TeacherChatView) TeacherChatActivity.this.mViewDelegate).resendMessage(message);
                }
            }

        }

        @Override
        public void onReportClick(AoMessage message) {
            String reportUrl = CommonSettings.getReportUrl();
            // When no report url is configured, a built-in address is used instead.
            String url = TextUtils.isEmpty(reportUrl) ? "http://share.example/#/checkrp" : reportUrl;

            // Syncs the sender's avatar data first so the nickname and avatar read below are
            // current.
            AvatarProvider.getInstance().syncAvatar(message.getSender(), 1);
            Intent intent = new Intent(TeacherChatActivity.this, WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view", url);
            Map<String, Object> userInfo = new HashMap<>();
            userInfo.put("username", message.getSender());
            userInfo.put("nickname", AvatarProvider.getInstance().getNickname(message.getSender(), 1));
            userInfo.put("avatar", AvatarProvider.getInstance().getAvatar(message.getSender(), 1));
            // The web page receives the student's username, nickname and avatar as one JSON string
            // under "user_info".
            intent.putExtra("user_info", GsonCreator.getGson().toJson(userInfo));
            String nickname = AvatarProvider.getInstance().getNickname(message.getSender(), 1);
            // Without a nickname the page title is the plain "学情报告"; otherwise the nickname is
            // prefixed.
            if (TextUtils.isEmpty(nickname)) {
                intent.putExtra("intent_title_for_web_view", "学情报告");
            } else {
                intent.putExtra("intent_title_for_web_view", nickname + "的学情报告");
            }

            TeacherChatActivity.this.startActivity(intent);
        }
    };
    /**
     * Receives actions from the view's input area and forwards them to handleTipAction.
     */
    private ChatActionListener inputFunctionListener = (action, actionGroup) -> handleTipAction(action, actionGroup);
    /**
     * Receives tip-chip taps; the same listener is also handed to TeacherChatDelegate in onCreate.
     */
    private TipsListAdapter.OnFunctionItemClickListener tipsClickListener = text -> onQuickTip(text);
    /**
     * Created in onCreate before the group is loaded. It keeps its own group copy, which the send
     * and edit paths read instead of the group field.
     */
    private TeacherChatDelegate chatController;
    /**
     * Handles "launch_video": it adopts the event's group, then starts CallActivity with the
     * camera on unless fewer than 5 seconds of call time remain.
     */
    private EventListener videoLaunchListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event.getParams() != null && event.getParams().length > 0) {
                Object param = event.getParams()[0];
                if (param instanceof AoGroup) {
                    TeacherChatActivity.this.group = (AoGroup) param;
                    // Example: a limit of 600 seconds with 597 already used leaves 3, which is
                    // under 5, so only the toast is shown.
                    if (TeacherChatActivity.this.callLimitSeconds - TeacherChatActivity.this.group.getCallDuration() < 5) {
                        ToastUtils.show("本次视频通话时长已用完,您可以通过视频文件,图片等方式补充讲解");
                    } else {
                        // The teacher's side of the call, built from the login settings and keyed
                        // by the group id as the room.
                        RoomUser selfUser = new RoomUser();
                        selfUser.setRoomId(TeacherChatActivity.this.group.getGroupId());
                        selfUser.setUserId(LoginSettings.getUsername());
                        selfUser.setNickname(LoginSettings.getNickname());
                        selfUser.setAvatar(LoginSettings.getAvatar());
                        Intent intent = new Intent(TeacherChatActivity.this.getApplicationContext(), CallActivity.class);
                        intent.putExtra("user_info", selfUser);
                        intent.putExtra("is_open_camera", true);
                        RoomUser otherUser = new RoomUser();
                        otherUser.setRoomId(TeacherChatActivity.this.group.getGroupId());
                        otherUser.setUserId(TeacherChatActivity.this.group.getRecevier());
                        otherUser.setNickname(AvatarProvider.getInstance().getNickname(TeacherChatActivity.this.group.getUsername(), 1));
                        otherUser.setAvatar(AvatarProvider.getInstance().getAvatar(TeacherChatActivity.this.group.getUsername(), 1));
                        intent.putExtra("user_other_info", otherUser);
                        TeacherChatActivity.this.startActivity(intent);
                    }
                }
            }

        }

        @Override
        public String getEventName() {
            return "launch_video";
        }
    };
    /**
     * Handles "edit_photo" by sending the edited image at the given path to the delegate's group;
     * an empty path is ignored.
     */
    private EventListener editPhotoListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            Object[] params = event.getParams();
            if (params != null && params.length > 0) {
                String path = (String) params[0];
                if (!TextUtils.isEmpty(path)) {
                    ChatMessageSender.sendImage(path, TeacherChatActivity.this.chatController.getGroup(), false);
                }
            }

        }

        @Override
        public String getEventName() {
            return "edit_photo";
        }
    };

    /**
     * Tells the presenter to give up on the view's group, then closes the confirmation dialog.
     */
    private void abandonAnswer(CommDialog dialog, View view) {
        ((TeacherAnswerPresenter) this.mBinder).giveUpAnswer(((TeacherChatView) this.mViewDelegate).group);
        dialog.dismiss();
    }

    // Adds every sequence id strictly between start and end.
    private void addSequenceRange(List<Integer> seqIds, int start, int end) {
        // The pre-increment skips start itself and the loop stops before end. For example, start 3
        // and end 7 add 4, 5 and 6, while end ≤ start + 1 adds nothing.
        while (++start < end) {
            seqIds.add(start);
        }
    }

    /**
     * Maps a quick-tip label to the text that is sent. Greetings choose the homework wording when
     * the method is "4", and if the group is null the label itself is returned. Any label not
     * listed gives an empty string.
     */
    private String buildPresetText(String text) {
        if (!"打招呼".equals(text) && !"向学生打个招呼吧！".equals(text)) {
            return "问学生懂不懂".equals(text) ? "同学你好，哪里不懂可以继续问老师哦~" : ("询问学生是否学会了".equals(text) ? "同学你好，你学会了吗~" : "");
        } else {
            AoGroup currentGroup = this.group;
            String presetText = text;
            if (currentGroup != null) {
                if ("4".equals(currentGroup.getMethod())) {
                    presetText = "hi~同学你好，我是你的专属老师，很高兴为你批改作业！";
                } else {
                    presetText = "hi~同学你好，我是你的专属老师，很高兴为你解答这道题！";
                }
            }

            return presetText;
        }
    }

    /**
     * A reason of 0 means no radio button is checked, so only a toast is shown. Otherwise the
     * group leaves the cache, the timers stop and the presenter gives up with reason 1 or 2.
     */
    private void confirmAbandon(AtomicInteger reason, View view) {
        if (reason.get() == 0) {
            this.mViewDelegate.showToast("请选择放弃的原因");
        } else {
            IMProvider.getInstance().getGroupCache().remove(this.group.getGroupId());
            this.mViewDelegate.cancelTimers();
            ((TeacherAnswerPresenter) this.mBinder).giveUpAnswerWithReason(this.group.getGroupId(), reason.get());
        }

    }

    /**
     * Removes the group from the cache and tells the presenter to give up the quotation. Timers
     * are stopped before finish so none fire after the screen closes.
     */
    private void confirmGiveUp(Dialog dialog, View view) {
        IMProvider.getInstance().getGroupCache().remove(this.group.getGroupId());
        ((TeacherAnswerPresenter) this.mBinder).giveUpQuotation(this.group.getGroupId());
        this.mViewDelegate.cancelTimers();
        this.finish();
        dialog.dismiss();
    }

    private void dismissRapidDialog(View view) {
        this.rapidReplyDialog.dismiss();
    }

    /**
     * Returns true, after showing a confirm dialog, when a guide group is between 开始答题 and 提交答案
     * inclusive. The back and navigation handlers only finish when this returns false.
     */
    private boolean checkAbandonOnExit() {
        boolean answering = ((TeacherChatView) this.mViewDelegate).guideGroup
                && ((TeacherChatView) this.mViewDelegate).group.getStatus() >= TeacherStatus.开始答题.getStatus()
                && ((TeacherChatView) this.mViewDelegate).group.getStatus() <= TeacherStatus.提交答案.getStatus();

        if (answering) {
            CommDialog dialog = new CommDialog(this);
            dialog.setContentTitle("放弃解答吗？").setMessage("该题解答未结束，放弃后将无法继续解答")
                    .setCancleButton("取消", view -> dialog.dismiss())
                    .setPositiveButton("放弃", view -> this.abandonAnswer(dialog, view)).show();
        }

        return answering;
    }

    /**
     * Give-up confirmation used when the group has no favorId; confirming runs confirmGiveUp.
     */
    private void showGiveUpDialog() {
        Dialog dialog = new CommonDialog(this, R.style.ChatCommonDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_common_layout, null, false);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_tip);
        TextView messageView = (TextView) contentView.findViewById(R.id.tv_content);
        TextView cancelView = (TextView) contentView.findViewById(R.id.tv_cancle);
        TextView confirmView = (TextView) contentView.findViewById(R.id.tv_ok);
        cancelView.setText("取消");
        confirmView.setText("确定");
        titleView.setText("确定放弃抢答吗？");
        messageView.setText("放弃后将无法抢答该题");
        contentView.findViewById(R.id.tv_ok).setOnClickListener(view -> this.confirmGiveUp(dialog, view));
        contentView.findViewById(R.id.tv_cancle).setOnClickListener(view -> dialog.dismiss());
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Centres the tip over the anchor with a 10 dp shift for the arrow. It places the tip its own
     * height above the anchor, subtracts the status bar from the window y, and adds 5 dp so it
     * overlaps slightly. Example: anchor x 100, width 80 and 10 dp = 30 px give a left margin of
     * 110.
     */
    private void positionTipView(RelativeLayout.LayoutParams params, int[] location, View anchor) {
        params.setMargins(location[0] + anchor.getWidth() / 2 - DensityUtils.dp2px(10.0F),
                location[1] - this.tipView.getMeasuredHeight() - ScreenUtil.getStatusBarHeight(this.getApplicationContext()) + DensityUtils.dp2px(5.0F), 0,
                0);
        this.tipView.setLayoutParams(params);
    }

    /**
     * "期望遇见" choice: removes the student from the presenter's blacklist; nothing is sent when the
     * group is null.
     */
    private void acceptMeetRequest(CommDialog dialog, View view) {
        AoGroup currentGroup = this.group;
        if (currentGroup != null) {
            ((TeacherAnswerPresenter) this.mBinder).removeFromBlacklist(currentGroup.getUsername());
        }

        dialog.dismiss();
    }

    /**
     * "不想遇见" choice: adds the student to the presenter's blacklist.
     */
    private void declineMeetRequest(CommDialog dialog, View view) {
        AoGroup currentGroup = this.group;
        if (currentGroup != null) {
            ((TeacherAnswerPresenter) this.mBinder).addToBlacklist(currentGroup.getUsername());
        }

        dialog.dismiss();
    }

    /**
     * Needs at least 5 seconds left in the call limit. If a floating video window is showing, this
     * call only removes it and does not dial; otherwise it starts a call into the group's room
     * through the IM call client.
     */
    private void startVideoCall() {
        this.initCallDuration();
        if (this.callLimitSeconds - this.group.getCallDuration() >= 5) {
            if (FloatingVideoWindow.getInstance().isShowing()) {
                FloatingVideoWindow.getInstance().removeWindow();
            } else {
                RoomUser user = new RoomUser();
                user.setRoomId(this.group.getGroupId());
                user.setUserId(LoginSettings.getUsername());
                user.setNickname(LoginSettings.getNickname());
                user.setAvatar(LoginSettings.getAvatar());
                IMProvider.getInstance().getCallClient().call(user);
            }
        } else {
            ToastUtils.show("本次视频通话时长已用完,您可以通过视频文件,图片等方式补充讲解");
        }
    }

    /**
     * Runs only while the limit is 0 or less. It looks up the method id formed from the first
     * three characters of subjectvalue plus the method, for example "abc" + "3" = "abc3". If
     * several entries match, the last one wins, and its minutes are multiplied by 60.
     */
    private void initCallDuration() {
        if (this.callLimitSeconds <= 0) {
            List methodList = CacheUtils.getList(Constants.SUNDRY_LIST, MethodInfo.MethodInfosBean.class);
            // A subjectvalue shorter than three characters returns early and leaves the limit
            // unset.
            if (this.group.getSubjectvalue().length() < 3) {
                return;
            }

            String methodKey = this.group.getSubjectvalue().substring(0, 3) + this.group.getMethod();
            if (methodList.size() != 0) {
                for (int index = 0; index < methodList.size(); ++index) {
                    if (((MethodInfo.MethodInfosBean) methodList.get(index)).getId().equals(methodKey)) {
                        this.callLimitSeconds = ((MethodInfo.MethodInfosBean) methodList.get(index)).getMinute();
                    }
                }
            }

            // With no matching entry this is 0 × 60, so the limit stays 0 and is looked up again
            // on the next call.
            this.callLimitSeconds *= 60;
        }

    }

    /**
     * Callers must supply a "groupInfo" extra, because the notification cancel at the end reads
     * its id.
     */
    private void loadGroupFromIntent(Intent intent) {
        this.group = (AoGroup) intent.getSerializableExtra("groupInfo");
        boolean isChat = intent.getBooleanExtra("key_is_chat", true);
        // The delegate receives the group exactly as it came in the intent, before the cached copy
        // below replaces the field.
        this.chatController.updateGroup(this.group);
        if (this.group != null) {
            // Marks this group as the one currently open in the IM layer; onDestroy clears the
            // mark.
            IMProvider.getInstance().setCurrentGroupId(this.group.getGroupId());
            AoGroup cachedGroup = IMProvider.getInstance().getGroupCache().getGroup(this.group.getGroupId());
            if (cachedGroup != null) {
                this.group = cachedGroup;
            }
        }

        // The view is built only after the cache lookup, so it starts from the freshest group
        // copy.
        this.initView();
        AoGroup currentGroup = this.group;
        if (currentGroup != null && !TextUtils.isEmpty(currentGroup.getUsername())) {
            List<VipUser> vipUsers = GreenDaoManager.getInstance().getDaoSession().getVipUserDao().queryBuilder()
                    .where(VipUserDao.Properties.Username.eq(this.group.getUsername())).build().list();
            if (vipUsers != null && !vipUsers.isEmpty()) {
                VipUser vipUser = vipUsers.get(0);
                // A locally stored VIP record is shown only while it has not expired by server
                // time. An expired or missing record makes the presenter query again.
                if (vipUser.getExpireTime() > ServerClock.currentTimeMillis()) {
                    ((TeacherChatView) this.mViewDelegate).updateVipState(vipUser);
                } else {
                    ((TeacherAnswerPresenter) this.mBinder).checkVip(this.group.getUsername());
                }
            } else {
                ((TeacherAnswerPresenter) this.mBinder).checkVip(this.group.getUsername());
            }
        }

        // handleRepresent receives the "key_is_chat" extra, which defaults to true.
        this.chatController.handleRepresent(isChat);
        UINotification.cancel(16, this.group.getGroupId());
    }

    /**
     * Pull-to-refresh callback: without a group id it only stops the refresh spinner.
     */
    private void loadMessages() {
        AoGroup currentGroup = this.group;
        if (currentGroup != null && !TextUtils.isEmpty(currentGroup.getGroupId())) {
            ((TeacherAnswerPresenter) this.mBinder).loadMessageRecords(this.group, true);
        } else {
            ((TeacherChatView) this.mViewDelegate).refreshLayout.finishRefresh();
        }
    }

    /**
     * Reopens the running call with the users CallManager saved, then removes the floating window
     * that stood in for it.
     */
    private void resumeCall() {
        Intent intent = new Intent(App.getInstance().getContext(), CallActivity.class);
        intent.putExtra("user_info", CallManager.getInstance().getSelfUser());
        intent.putExtra("user_other_info", CallManager.getInstance().getOtherUser());
        App.getInstance().getContext().startActivity(intent);
        FloatingVideoWindow.getInstance().removeWindow();
    }

    private void showChoiceCardInfo() {
        CommDialog dialog = new CommDialog(ActivityStack.getInstance().getTopActivity());
        dialog.setContentTitle("什么是选师卡？").setBottomMessage("选师卡是学生专门用于向自己喜爱老师提问的特权卡。").setPositiveButton("我知道了", view -> dialog.dismiss()).show();
    }

    /**
     * Runs on each onResume. Groups with a method open the rules dialog from the header; groups
     * without one show the no-method icon and a disabled header.
     */
    private void updateCallButton() {
        if (this.group.getMethod() != null) {
            ((TeacherChatView) this.mViewDelegate).headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TeacherChatActivity.this.showRulesDialog();
                }
            });
        } else {
            ((TeacherChatView) this.mViewDelegate).headerLayout.setVisibility(View.VISIBLE);
            ((TeacherChatView) this.mViewDelegate).headerIcon.setImageResource(R.drawable.chat_header_no_method);
            ((TeacherChatView) this.mViewDelegate).headerLayout.setClickable(false);
            ((TeacherChatView) this.mViewDelegate).headerLayout.setEnabled(false);
        }

    }

    @SuppressLint("SetTextI18n")
    private void showRulesDialog() {
        Dialog dialog = new Dialog(this, R.style.ChatRulesDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog__teacher_question_explain, null, false);
        ImageView closeView = (ImageView) contentView.findViewById(R.id.techer_explain_dismiss);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_title);
        TextView timeView = (TextView) contentView.findViewById(R.id.question_explain_result);
        TextView descView = (TextView) contentView.findViewById(R.id.question_explain_longtime);
        TextView requireView = (TextView) contentView.findViewById(R.id.question_explain_study);
        TextView firstRuleView = (TextView) contentView.findViewById(R.id.question_explain_tv);
        TextView secondRuleView = (TextView) contentView.findViewById(R.id.question_explain_time_item);
        // Built the same way as in initCallDuration, so subjectvalue must have at least three
        // characters here.
        String methodKey = this.group.getSubjectvalue().substring(0, 3) + this.group.getMethod();
        this.methodInfos = CacheUtils.getList(Constants.SUNDRY_LIST, MethodInfo.MethodInfosBean.class);
        if (this.methodInfos.size() != 0) {
            for (int index = 0; index < this.methodInfos.size(); ++index) {
                if (this.methodInfos.get(index).getId().equals(methodKey)) {
                    timeView.setText("在答题时间" + this.methodInfos.get(index).getMinute() + "分钟内，优先以拍摄图片的方式为学生提供解题步骤");
                }
            }
        }

        if ("2".equals(this.group.getMethod())) {
            titleView.setText("精讲规则");
            firstRuleView.setText("1.精细答题:");
            secondRuleView.setText("2.精细讲解:");
            requireView.setText("只有发送解题步骤视频才能够提交答案");
            descView.setText("以视频讲解为主，以图片、语音或者文字讲解方式为辅，规范的为学生讲解解题过程、解题思路和涉及到的知识点");
        } else {
            titleView.setText("快讲规则");
            requireView.setText("只有发送解题步骤图片才能够提交答案");
        }

        closeView.setOnClickListener(view -> dialog.dismiss());
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Hands the view every listener field of this activity; loadMessages becomes its refresh
     * callback.
     */
    public void initView() {
        this.mViewDelegate.initView(this, this.group, () -> TeacherChatActivity.this.loadMessages(),
                this.functionClickListener, this.messageItemListener, this.inputFunctionListener, this.tipsClickListener);
    }

    /**
     * Input-panel function codes: 1 opens the media picker with request 1001; 2 opens the camera
     * with 1003; 3 submits; 5 records video; 6 opens the extra panel; 12 checks video-call
     * support. Any other code does nothing.
     */
    private void handleInputFunction(int function) {
        if (function == 1) {
            ChatMessageSender.pickMedia(this, 1001);
            ((TeacherChatView) this.mViewDelegate).keyboard.reset();
        } else if (function == 2) {
            ChatMessageSender.takePhoto(this, 1003);
        } else if (function == 3) {
            this.submitAnswer();
        } else if (function == 5) {
            // While the video-tips reminder preference is set, recording starts at once; otherwise
            // the tips dialog comes first and starts recording when it is confirmed.
            if (VideoTipPrefs.isTakeVideoTipsReminder()) {
                ChatMessageSender.recordVideo(this, 1002, ((TeacherChatView) this.mViewDelegate).getPicUrls(), this.subjectCode);
            } else {
                // Captures subjectCode at tap time for the deferred recording.
                String subject = this.subjectCode;
                this.mViewDelegate.showVideoTipsDialog(() -> this.recordVideoWithSubject(subject));
            }
        } else if (function == 6) {
            this.mViewDelegate.showExtraPanel();
        } else if (function == 12) {
            this.startVideoCallCheck();
        }
    }

    /**
     * Tip action codes: 1 opens the question detail, 2 reports the question, 3 gives up the answer
     * (only when a presenter exists), and 6 opens the meet dialog.
     */
    private void handleTipAction(int action, AoGroup actionGroup) {
        if (action == 1) {
            ChatMessageSender.openQuestionDetail();
        } else if (action == 2) {
            ChatMessageSender.reportQuestion(actionGroup.getGroupId());
        } else if (action == 3) {
            if (this.mBinder != null) {
                ((TeacherAnswerPresenter) this.mBinder).giveUpAnswer(actionGroup);
            }
        } else if (action == 6) {
            this.showMeetDialog();
        }
    }

    /**
     * The navigation icon leaves unless checkAbandonOnExit put up its dialog. The right icon shows
     * the more popup for guide groups, marked finished for status 4 or 5, and otherwise asks the
     * presenter to check the blacklist.
     */
    private void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_navigate_icon) {
            if (!this.checkAbandonOnExit()) {
                this.finish();
            }
        } else if (id == R.id.iv_right) {
            if (((TeacherChatView) this.mViewDelegate).guideGroup) {
                TeacherChatView chatView = (TeacherChatView) this.mViewDelegate;
                boolean finished = chatView.group.getStatus() == 4 || chatView.group.getStatus() == 5;
                chatView.showMorePopup(finished, chatView.group);
            } else {
                ((TeacherAnswerPresenter) this.mBinder).checkBlack(this.group.getUsername());
            }
        }

    }

    /**
     * Dispatches on the tapped tip's text. Repeated fast taps are dropped first by ClickUtils.
     */
    private void onQuickTip(String text) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if ("视频通话".equals(text)) {
            this.startVideoCallCheck();
        } else if ("快捷回复".equals(text)) {
            if (((TeacherChatView) this.mViewDelegate).guideGroup) {
                return;
            }

            // The reply set depends on two things: whether the student has sent a picture (picFlag
            // "1") or a video (vedioFlag 1), and whether the method is "4". Together these choose
            // one of four string arrays.
            ArrayList<String> replies = new ArrayList<>();
            replies.clear();
            if (!"1".equals(((TeacherChatView) this.mViewDelegate).group.getPicFlag()) && ((TeacherChatView) this.mViewDelegate).group.getVedioFlag() != 1) {
                if (TextUtils.equals(((TeacherChatView) this.mViewDelegate).group.getMethod(), "4")) {
                    replies.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(2130903063)));
                } else {
                    replies.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(2130903072)));
                }
            } else if (TextUtils.equals(((TeacherChatView) this.mViewDelegate).group.getMethod(), "4")) {
                replies.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(2130903066)));
            } else {
                replies.addAll(Arrays.asList(App.getInstance().getContext().getResources().getStringArray(2130903073)));
            }

            this.showRapidReplyDialog(this, replies);
        } else if ("向学生打个招呼吧！".equals(text)) {
            // For guide groups the greeting only works in 开始答题.
            if (((TeacherChatView) this.mViewDelegate).guideGroup && ((TeacherChatView) this.mViewDelegate).group.getStatus() != TeacherStatus.开始答题.getStatus()) {
                return;
            }
            ChatMessageSender.sendText(this.buildPresetText(text), ((TeacherChatView) this.mViewDelegate).group, false);
            // After greeting, the tips switch to another set. The guide arrow is shown 500 ms
            // later, because showTipView gives up while its anchor still reports window position
            // (0, 0).
            this.mViewDelegate.updateTips(2130903056);
            ((TeacherChatView) this.mViewDelegate).keyboard.postDelayed(this::showTipView, 500L);
        } else if ("拍张解题过程图".equals(text)) {
            // Guide groups send a prepared photo, and only while in 沟通中; real groups open the
            // camera with request 1003.
            if (((TeacherChatView) this.mViewDelegate).guideGroup) {
                if (((TeacherChatView) this.mViewDelegate).group.getStatus() == TeacherStatus.沟通中.getStatus()) {
                    ChatMessageSender.sendGuidePhoto(((TeacherChatView) this.mViewDelegate).group);
                }
            } else {
                ChatMessageSender.takePhoto(this, 1003);
            }
        } else if ("录制讲解视频".equals(text)) {
            // Same split as the photo tip. For real groups the recorder opens directly while the
            // reminder preference is set; otherwise it opens after the tips dialog.
            if (((TeacherChatView) this.mViewDelegate).guideGroup) {
                if (((TeacherChatView) this.mViewDelegate).group.getStatus() == TeacherStatus.沟通中.getStatus()) {
                    ChatMessageSender.sendGuideVideo(((TeacherChatView) this.mViewDelegate).group);
                }
            } else if (VideoTipPrefs.isTakeVideoTipsReminder()) {
                ChatMessageSender.recordVideo(this, 1002, ((TeacherChatView) this.mViewDelegate).getPicUrls(), this.subjectCode);
            } else {
                this.mViewDelegate.showVideoTipsDialog(() -> this.openVideoPicker());
            }
        } else if (!"提交答案".equals(text) && !"提交批改".equals(text)) {
            if ("录制规则".equals(text)) {
                if (((TeacherChatView) this.mViewDelegate).guideGroup) {
                    return;
                }

                // Shows the recording rules as a local robot message for real groups only.
                this.addRobotMessage(this.getString(R.string.chat_recording_rules));
            } else if ("询问学生是否学会了".equals(text)) {
                // Guide groups mark the question solved through the presenter instead of sending a
                // reminder.
                if (((TeacherChatView) this.mViewDelegate).guideGroup) {
                    ((TeacherAnswerPresenter) this.mBinder).markSolved(this.group.getGroupId());
                } else {
                    long elapsed = System.currentTimeMillis() - LoginSettings.getCloudTime();
                    // Sends a reminder only when the elapsed value minus the view's
                    // lastMessageTime exceeds reminderIntervalMs. It then stamps lastMessageTime
                    // with the current time and resets the interval to 20000 ms.
                    if (elapsed - ((TeacherChatView) this.mViewDelegate).lastMessageTime > this.reminderIntervalMs) {
                        ((TeacherChatView) this.mViewDelegate).lastMessageTime = System.currentTimeMillis();
                        ChatMessageSender.sendAskReminder(this.buildPresetText(text), ((TeacherChatView) this.mViewDelegate).group);
                        this.reminderIntervalMs = 20000;
                    } else if (this.reminderPending) {
                        ToastUtils.showTip("20秒后才可发起提醒哦");
                    } else {
                        ToastUtils.showTip("20秒后可再次询问");
                    }
                }
            } else if ("圈划批改".equals(text)) {
                // With one homework picture the editor opens on it directly. With several, the
                // preview opens with editing enabled. With none, a dialog explains that the
                // student sent no picture.
                ArrayList picUrls = ((TeacherChatView) this.mViewDelegate).getPicUrls();
                if (picUrls != null && !picUrls.isEmpty()) {
                    if (picUrls.size() == 1) {
                        DrawImageHelper.Companion.openImage((String) picUrls.get(0), (srcDir, saveDir, fileName) -> this.openImageEditor(srcDir, saveDir, fileName));
                    } else {
                        Intent intent = new Intent(this, ImagePreviewActivity.class);
                        intent.putExtra("is_correct_work", true);
                        intent.putExtra("image_urls", new ArrayList(picUrls));
                        intent.putExtra("select_index", 0);
                        intent.putExtra("is_show_edit", true);
                        this.startActivity(intent);
                    }
                } else {
                    CommDialog dialog = new CommDialog(this);
                    dialog.setContentTitle("圈划批改").setMessage("学生未提供要批改的作业图片,询问学生是否忘记提供或点击学生聊天内容中的作业图片进行批改").hideMessageLine().hideClose().setPositiveButton("好的", view -> dialog.dismiss());
                    dialog.show();
                }
            } else if ("作业点评".equals(text)) {
                Intent intent = new Intent(this, WorkRemarkActivity.class);
                intent.putExtra("info", ((TeacherChatView) this.mViewDelegate).group);
                this.startActivity(intent);
            } else if ("问学生懂不懂".equals(text)) {
                // Three-second throttle: taps at t and at t + 2000 ms send one message and then
                // show the "操作太频繁了~" toast.
                if (System.currentTimeMillis() - this.lastConfirmTime > 3000L) {
                    ChatMessageSender.sendText(this.buildPresetText(text), ((TeacherChatView) this.mViewDelegate).group, false);
                    this.lastConfirmTime = System.currentTimeMillis();
                } else {
                    ToastUtils.show("操作太频繁了~");
                }
            } else {
                // Any other label is sent as whatever buildPresetText returns for it.
                ChatMessageSender.sendText(this.buildPresetText(text), ((TeacherChatView) this.mViewDelegate).group, false);
            }
        } else {
            // Guide groups do not submit while picUrl is "0" or vedioFlag is 0.
            if (((TeacherChatView) this.mViewDelegate).guideGroup && ("0".equals(((TeacherChatView) this.mViewDelegate).getGroup().getPicUrl()) || this.mViewDelegate.getGroup().getVedioFlag() == 0)) {
                return;
            }
            this.submitAnswer();
        }
    }

    /**
     * Remembers the save path so that result 3850 can send the edited file. It returns a null Unit
     * to fit the Kotlin callback of DrawImageHelper.
     */
    private Unit openImageEditor(String srcDir, String saveDir, String fileName) {
        this.cropSavePath = saveDir + fileName;
        Intent intent = new Intent(this, IMGEditActivity.class);
        intent.putExtra("IMAGE_URI", Uri.fromFile(new File(srcDir + fileName)));
        intent.putExtra("IMAGE_SAVE_PATH", saveDir + fileName);
        intent.putExtra("isHaveClip", true);
        intent.putExtra("title", "发送");
        intent.putExtra("is_correct_work", true);
        this.startActivityForResult(intent, 3850);
        return null;
    }

    private void openVideoPicker() {
        ChatMessageSender.recordVideo(this, 1002, ((TeacherChatView) this.mViewDelegate).getPicUrls(), this.subjectCode);
    }

    private void recordVideoWithSubject(String subject) {
        ChatMessageSender.recordVideo(this, 1002, ((TeacherChatView) this.mViewDelegate).getPicUrls(), subject);
    }

    /**
     * Refuses a group already in 提交答案 and allows one attempt per 60 seconds after submitTime. It
     * then checks per method before the presenter's checkAndShowDialog. Method "4" needs
     * remarksFlag 1. Method "3" needs 300 or more call seconds, or tips and recording both active.
     * Method "1" with a picFlag needs tips or recording. Other methods need both.
     */
    private void submitAnswer() {
        AoGroup answerGroup = ((TeacherChatView) this.mViewDelegate).group;
        long now = System.currentTimeMillis();
        if (answerGroup.getStatus() == TeacherStatus.提交答案.getStatus()) {
            if ("4".equals(answerGroup.getMethod())) {
                ToastUtils.showTip("你的作业助批已提交,无需重复提交哦~");
            } else {
                ToastUtils.showTip("你的答案已提交,无需重复提交哦~");
            }

        } else if (now - answerGroup.getSubmitTime() < 60000L) {
            ToastUtils.showTip("一分钟之内只能提交一次哦~");
        } else {
            EventTracker.onEvent("soledevent");
            // The grade lookup takes the first three characters of subjectvalue, so a shorter
            // value throws here.
            String gradeName = GradeValue.getGradeName(answerGroup.getSubjectvalue().substring(0, 3));
            String educationName = Grade.getGradeName(answerGroup.getEducation());
            ((TeacherChatView) this.mViewDelegate).headerText.setText(gradeName + educationName);
            if (answerGroup != null && answerGroup.getMethod() != null) {
                if (TextUtils.equals(answerGroup.getMethod(), "4")) {
                    if (answerGroup.getRemarksFlag() == 1) {
                        ((TeacherAnswerPresenter) this.mBinder).checkAndShowDialog(answerGroup);
                    }
                } else if (TextUtils.equals(answerGroup.getMethod(), "3")) {
                    // Example: callDuration 120, tips showing but not recording. Since 120 < 300
                    // and recording is false, showSubmitFailed is called.
                    if (answerGroup.getCallDuration() < 300 && (!this.mViewDelegate.isTipsShowing() || !this.mViewDelegate.isRecording())) {
                        this.mViewDelegate.showSubmitFailed(answerGroup);
                    } else {
                        ((TeacherAnswerPresenter) this.mBinder).checkAndShowDialog(answerGroup);
                    }
                } else if ("1".equals(answerGroup.getMethod())) {
                    if (answerGroup.getPicFlag() != null) {
                        if (!this.mViewDelegate.isTipsShowing() && !this.mViewDelegate.isRecording()) {
                            this.mViewDelegate.showSubmitFailed(answerGroup);
                        } else {
                            ((TeacherAnswerPresenter) this.mBinder).checkAndShowDialog(answerGroup);
                        }
                    } else {
                        ((TeacherAnswerPresenter) this.mBinder).checkAndShowDialog(answerGroup);
                    }
                } else if (this.mViewDelegate.isTipsShowing() && this.mViewDelegate.isRecording()) {
                    ((TeacherAnswerPresenter) this.mBinder).checkAndShowDialog(answerGroup);
                } else {
                    this.mViewDelegate.showSubmitFailed(answerGroup);
                }
            }

            if (this.mViewDelegate.getGroup() != null) {
                this.mViewDelegate.getGroup();
            }

        }
    }

    @SuppressLint("CheckResult")
    private void syncMessages() {
        io.reactivex.Observable.create(emitter -> queryMissingMessages(emitter)).observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(item -> {}, error -> {});
    }

    /**
     * Reads the group's messages with sendState 0, oldest first. A full reload replaces the gap
     * check when the login is newer than both the last message and the group refresh, when the
     * last message is a RefundManager type, or when the group is older than 24 hours (86400000
     * ms).
     */
    private void queryMissingMessages(ObservableEmitter<Object> emitter) throws Exception {
        List<AoMessage> messages = this.messageDao.queryBuilder()
                .where(this.messageDao.queryBuilder()
                .and(AoMessageDao.Properties.GroupId.eq(this.group.getGroupId()), AoMessageDao.Properties.SendState.eq(0)))
                .orderAsc(AoMessageDao.Properties.CreateTime).list();
        if (messages != null && messages.size() > 0) {
            AoMessage lastMessage = messages.get(messages.size() - 1);
            long loginTime = LoginSettings.getLoginTime();
            if (loginTime > lastMessage.getCreateTime() && loginTime > this.group.getRefreshTime()
                    || lastMessage.getType() == ImContentType.RefundManager
                    || ServerClock.currentTimeMillis() - this.group.getCreateTime() > 86400000L) {
                ((TeacherAnswerPresenter) this.mBinder).refreshGroupInfo(this.group, this.chatController);
                ((TeacherAnswerPresenter) this.mBinder).loadMessageRecords(this.group, false);
                return;
            }
        }
        // Collect gaps in the sequence ids of the stored content messages.
        List<Integer> missingSeqIds = new ArrayList<>();
        // Only Image, Text, Video and Voice messages take part in the gap check; other types do
        // not move lastSeqId.
        if (messages != null && !messages.isEmpty()) {
            int lastSeqId = 0;
            for (AoMessage message : messages) {
                if (message.getType() != ImContentType.Image && message.getType() != ImContentType.Text
                        && message.getType() != ImContentType.Video && message.getType() != ImContentType.Voice) {
                    continue;
                }
                // Example: seqIds 1, 2, 5 and 6 request 3 and 4. A first seqId of 3 requests 1 and
                // 2, because lastSeqId starts at 0.
                if (lastSeqId + 1 < message.getSeqId()) {
                    this.addSequenceRange(missingSeqIds, lastSeqId, (int) message.getSeqId());
                }
                lastSeqId = (int) message.getSeqId();
            }
        }
        // Missing ids are sent to the presenter in one call, and only if at least one gap was
        // found.
        if (!missingSeqIds.isEmpty()) {
            ((TeacherAnswerPresenter) this.mBinder).fetchMissingMessages(this.group.getGroupId(), missingSeqIds.toArray(new Integer[0]));
        }
    }

    @Override
    protected boolean isOutsideChatView(View view, MotionEvent event) {
        // The bounds test is strict, so a touch exactly on an edge of the chat layout counts as
        // outside.
        int[] location = {0, 0};
        ((TeacherChatView) this.mViewDelegate).keyboard.getChatViewLayout().getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int bottom = ((TeacherChatView) this.mViewDelegate).keyboard.getChatViewLayout().getHeight() + top;
        int right = ((TeacherChatView) this.mViewDelegate).keyboard.getChatViewLayout().getWidth() + left;
        return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
    }

    @Override
    protected void bindEventListener() {
        // Both header icons go through onClickView, which tells them apart by view id.
        this.mViewDelegate.setOnClickListener(view -> this.onClickView(view), R.id.iv_navigate_icon, R.id.iv_right);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In full-screen mode the emoticon keyboard gets the key first, and the normal dispatch
        // runs only if the keyboard did not handle it.
        if (EmoticonsKeyboardUtils.isFullScreen(this)) {
            boolean handled = ((TeacherChatView) this.mViewDelegate).keyboard.dispatchKeyEventInFullScreen(event);
            return !handled ? super.dispatchKeyEvent(event) : handled;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void finish() {
        // Clearing unread counts also posts "event_group_message_unread" with false, so that
        // listeners update their badges.
        if (this.group != null && IMProvider.getInstance().getMessageManager().getUnreadCount(this.group.getGroupId()) > 0L) {
            IMProvider.getInstance().getMessageManager().clearUnread(this.group.getGroupId());
            EventBus.getInstance().post(new Event("event_group_message_unread", Boolean.FALSE));
        }

        // Unless the group is still in 开始抢答, the group list is asked to refresh this item using
        // the cached copy; if there is no cached copy, nothing is posted.
        if (this.chatController != null && this.chatController.getGroup() != null && this.chatController.getGroup().getStatus() != TeacherStatus.开始抢答.getStatus()) {
            AoGroup cachedGroup = IMProvider.getInstance().getGroupCache().getGroup(this.chatController.getGroup().getGroupId());
            if (cachedGroup != null) {
                EventBus.getInstance().post(new Event("refresh_group_list_item", cachedGroup));
            }
        }

        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(String message) {
        if (!"EVENT_BOTTOM".equals(message) && message.equals("finsh_teacheractivity")) {
            ((TeacherAnswerPresenter) this.mBinder).giveUpQuotation(this.group.getGroupId());
            this.mViewDelegate.cancelTimers();
            this.finish();
        }

    }

    @Override
    protected Class<TeacherChatView> getViewDelegateClass() {
        return TeacherChatView.class;
    }

    /**
     * Fades the header in from 0.3 to full alpha over one second while sliding it along X by its
     * height plus bottom margin plus 10 px, with strong acceleration.
     */
    public void animateTipIn() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(((TeacherChatView) this.mViewDelegate).headerLayout, "alpha", new float[]{0.3F, 0.6F, 0.8F, 1.0F});
        animator.setDuration(1000L);
        animator.start();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((TeacherChatView) this.mViewDelegate).headerLayout.getLayoutParams();
        ((TeacherChatView) this.mViewDelegate).headerLayout.animate().translationX(((TeacherChatView) this.mViewDelegate).headerLayout.getHeight() + layoutParams.bottomMargin + 10).setInterpolator(new AccelerateInterpolator(3.0F));
    }

    /**
     * Slides the header back to an X offset of 10 px, easing out.
     */
    public void animateTipOut() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((TeacherChatView) this.mViewDelegate).headerLayout.getLayoutParams();
        ((TeacherChatView) this.mViewDelegate).headerLayout.animate().translationX(10.0F).setInterpolator(new DecelerateInterpolator(4.0F));
    }

    /**
     * Creates the helper and the listener on first use and reuses them afterwards. When H.264 is
     * supported: with no active call it checks the camera and audio permissions and calls; with a
     * call already in this group's room it resumes that call; with a call in another room it only
     * shows a toast.
     */
    public void startVideoCallCheck() {
        if (this.h264Util == null) {
            this.h264Util = new RTCH264Util();
        }

        if (this.supportListener == null) {
            this.supportListener = new RTCH264Util.IsSupportH264Listener() {
                @Override
                public void onSupport() {
                    RoomUser user = CallManager.getInstance().getSelfUser();
                    if (user == null) {
                        if (TeacherChatActivity.this.checkPermission("android.permission.CAMERA",
                                "android.permission.RECORD_AUDIO")) {
                            TeacherChatActivity.this.startVideoCall();
                        } else {
                            TeacherChatActivity.this.requestPermission("视频通话需要相机和录音权限，是否允许?",
                                    new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"},
                                    new PermissionCallback() {
                                        @Override
                                        public void onGetPermission() {
                                            TeacherChatActivity.this.startVideoCall();
                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                            UIToast.show("没有相关权限，视频无法连接！");
                                        }
                                    });
                        }
                    } else if (TextUtils.equals(user.getRoomId(), TeacherChatActivity.this.group.getGroupId())) {
                        TeacherChatActivity.this.resumeCall();
                    } else {
                        ToastUtils.show("正在视频通话，不能再次发起");
                    }
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onNoSupport() {
                }
            };
        }

        // The listener is set again on every check because checkAnswerSupport installs a different
        // one on the same helper.
        this.h264Util.setH264Listener(this.supportListener);
        this.h264Util.isSupportH264("当前手机暂不支持视频通话功能，建议更换其他手机保证该功能的正常使用");
    }

    /**
     * Checks H.264 support before taking the question. If supported, it disables the action and
     * asks the presenter to answer with the group id, money and delegate. If the support dialog is
     * dismissed, it closes this screen, drops the group from the cache and posts a false
     * "event_answer_result".
     */
    public void checkAnswerSupport() {
        if (this.h264Util == null) {
            this.h264Util = new RTCH264Util();
        }

        if (this.h264ExitListener == null) {
            this.h264ExitListener = new RTCH264Util.IsSupportH264Listener() {
                @Override
                public void onDismiss() {
                    ActivityStack.getInstance().finishActivity(TeacherChatActivity.class);
                    IMProvider.getInstance().getGroupCache().remove(TeacherChatActivity.this.group.getGroupId());
                    EventBus.getInstance().post(new Event("event_answer_result", Boolean.FALSE, TeacherChatActivity.this.group.getGroupId()));
                }

                @Override
                public void onNoSupport() {
                }

                @Override
                public void onSupport() {
                    ((TeacherChatView) TeacherChatActivity.this.mViewDelegate).setActionClickable(false);
                    ((TeacherAnswerPresenter) TeacherChatActivity.this.mBinder).answerQuestion(TeacherChatActivity.this.group.getGroupId(), TeacherChatActivity.this.group.getMoney(), TeacherChatActivity.this.chatController);
                }
            };
        }

        this.h264Util.setH264Listener(this.h264ExitListener);
        this.h264Util.isSupportH264("该题为专属家教问题，学生需要和你进行视频通话，当前手机暂不支持视频通话功能，建议更换其他手机");
    }

    /**
     * Builds a local RobotHelper message from the student to the receiver, with visibility 2 and
     * orderNum 1. It shows the message in the adapter first, stores it through IMProvider and the
     * DAO, posts both events and scrolls to the bottom. messageDao must already be set; onCreate
     * sets it after loadGroupFromIntent.
     */
    public void addRobotMessage(String text) {
        AoMessage message = new AoMessage();
        message.setMessage(text);
        message.setIsVisible(2);
        message.setOrderNum(1);
        message.setCreateTime(System.currentTimeMillis());
        message.setGroupId(this.group.getGroupId());
        message.setIsNewMessage(true);
        message.setType(ImContentType.RobotHelper);
        message.setVflag(true);
        message.setSender(this.group.getUsername());
        message.setRecevier(this.group.getRecevier());
        ((TeacherChatView) this.mViewDelegate).messageAdapter.addData(message);
        IMProvider.getInstance().saveMessage(message);
        EventBus.getInstance().post(new Event("receive_chat_message", message));
        this.messageDao.insertOrReplace(message);
        EventBus.getInstance().post(new Event("send_message"));
        this.mViewDelegate.scrollToBottom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1001 is the media picker, 1002 the video recorder, 1003 the camera or
        // image viewer, and 3850 the image editor.
        switch (requestCode) {
            case 1001:
                // A resultCode of -1 is Activity.RESULT_OK. Only the first selected item is used.
                if (resultCode == -1 && data != null) {
                    List selectItems = (List) data.getSerializableExtra("selectItems");
                    if (selectItems != null && selectItems.size() > 0) {
                        String path = ((MediaItem) selectItems.get(0)).getPath();
                        String extension = ListUtils.getFileExtension(path);
                        // A file type the mapper does not recognise is rejected with a toast;
                        // recognised types other than "image" and "video" are ignored.
                        String fileType = MimeTypeMap.Companion.getFileType(extension, path);
                        if (fileType == null) {
                            ToastUtils.show("不支持此文件");
                        } else if (TextUtils.equals(fileType, "image")) {
                            File sourceFile = new File(path);
                            ImageCompressor.INSTANCE.compressImage(sourceFile, false, new CompressListener() {
                                @Override
                                public void onFail(Exception e) {
                                    // The failure path switches to the UI thread before dismissing
                                    // the loading dialog and showing the toast.
                                    TeacherChatActivity.this.runOnUiThread(() -> {
                                        LoadingUtils.dismiss();
                                        ToastUtils.show("处理失败");
                                    });
                                }

                                @Override
                                public void onStart() {
                                    LoadingUtils.show("图片处理中...");
                                }

                                @Override
                                public void onSuccess(File compressedFile) {
                                    LoadingUtils.dismiss();
                                    // A compressed file in the same folder is renamed over the
                                    // original, which is then sent by its original path; otherwise
                                    // the compressed file's own path is sent.
                                    if (TextUtils.equals(compressedFile.getParent(), sourceFile.getParent())) {
                                        compressedFile.renameTo(sourceFile);
                                        ChatMessageSender.sendImage(path, TeacherChatActivity.this.chatController.getGroup(), false);
                                    } else {
                                        ChatMessageSender.sendImage(compressedFile.getAbsolutePath(), TeacherChatActivity.this.chatController.getGroup(), false);
                                    }
                                }
                            });
                        } else if (TextUtils.equals(fileType, "video")) {
                            String videoPath = ((MediaItem) selectItems.get(0)).getPath();
                            // Videos whose FileSizeUtils size with unit argument 3 exceeds 100 are
                            // refused.
                            if (FileSizeUtils.getFileSize(videoPath, 3) > 100.0D) {
                                ToastUtils.showWarning("文件过大！");
                            } else {
                                ChatMessageSender.sendVideo(videoPath, this.chatController.getGroup(), false);
                            }
                        }
                    }
                }
                break;
            case 1002:
                // The recorder reports success with result code 101. The sent file is then
                // announced to the media scanner so it shows up in the gallery.
                if (data != null && resultCode == 101) {
                    String videoPath = data.getStringExtra("video_path");
                    ChatMessageSender.sendVideo(videoPath, this.chatController.getGroup(), false);
                    this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(videoPath))));
                }
                break;
            case 1003:
                // Request 1003 also returns from the image viewer, so it only acts when a
                // "take_photo" path is present, and only sends it if the file exists.
                if (data != null && data.getStringExtra("take_photo") != null) {
                    File photoFile = new File(data.getStringExtra("take_photo"));
                    if (photoFile.exists()) {
                        ChatMessageSender.sendImage(photoFile.getAbsolutePath(), this.chatController.getGroup(), false);
                        String photoPath = photoFile.getAbsolutePath();
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(photoPath))));
                    } else {
                        ToastUtils.show("图片不存在");
                    }
                }
                break;
            default:
                // An edited image is sent only when the editor returned RESULT_OK and a save path
                // was recorded.
                if (requestCode == 3850 && resultCode == -1 && !TextUtils.isEmpty(this.cropSavePath)) {
                    ChatMessageSender.sendImage(this.cropSavePath, this.chatController.getGroup(), false);
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back only leaves when checkAbandonOnExit showed no dialog.
        if (!this.checkAbandonOnExit()) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The delegate must exist before loadGroupFromIntent runs, because that method calls
        // updateGroup on it.
        this.chatController = new TeacherChatDelegate(this.mBinder, this.mViewDelegate, this.tipsClickListener);
        this.chatController.registerListeners();
        this.loadGroupFromIntent(this.getIntent());
        // Looked up after loadGroupFromIntent, which builds the view through initView.
        this.tipView = ((TeacherChatView) this.mViewDelegate).findView(R.id.guideIv);
        this.messageDao = GreenDaoManager.getInstance().getDaoSession().getAoMessageDao();
        EventBus.getInstance().register(this.answerEventListener);
        EventBus.getInstance().register(this.editPhotoListener);
        EventBus.getInstance().register(this.videoLaunchListener);
        // The registration is guarded because the greenrobot EventBus throws if a subscriber is
        // registered twice.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        if (this.group != null) {
            UINotification.cancelByMessageId(this.group.getGroupId());
            // Method "3" fills the call limit early, so call-length checks have a value from the
            // start.
            if (TextUtils.equals(this.group.getMethod(), "3")) {
                this.initCallDuration();
            }

            // Requires subjectvalue to have at least three characters; the same prefix feeds the
            // grade name and the recorder.
            this.subjectCode = this.group.getSubjectvalue().substring(0, 3);
            String gradeName = GradeValue.getGradeName(this.subjectCode);
            // For trial-card and free-question pay ways the header shows "公益" in place of the
            // education name.
            if (this.group.getPayWay() != PayWay.体验卡支付.getType() && this.group.getPayWay() != PayWay.体验卡支付老.getType() && this.group.getPayWay() != PayWay.免费提问.getType()) {
                String educationName = Grade.getGradeName(this.group.getEducation());
                ((TeacherChatView) this.mViewDelegate).headerText.setText(gradeName + educationName);
            } else {
                ((TeacherChatView) this.mViewDelegate).headerText.setText(gradeName + "公益");
            }

            if (this.group != null) {
                if (this.group.getMethod() != null) {
                    // Methods "1" and "0" get the quick icon; any other non-null method gets the
                    // video icon.
                    if ("1".equals(this.group.getMethod())) {
                        ((TeacherChatView) this.mViewDelegate).headerIcon.setImageResource(R.mipmap.chat_header_quick);
                    } else if ("0".equals(this.group.getMethod())) {
                        ((TeacherChatView) this.mViewDelegate).headerIcon.setImageResource(R.mipmap.chat_header_quick);
                    } else {
                        ((TeacherChatView) this.mViewDelegate).headerIcon.setImageResource(R.mipmap.chat_header_video);
                    }
                }

                if (this.group != null && this.group.getStatus() < TeacherStatus.已经解决.getStatus()) {
                    // A negative cached meet count means it is not known, so the presenter loads
                    // it; otherwise the view shows it directly.
                    int meetCount = TeacherInfoCache.getGroupMeetCount(this.group.getUsername());
                    if (meetCount < 0) {
                        ((TeacherAnswerPresenter) this.mBinder).loadMeetCount(this.group.getGroupId());
                    } else {
                        this.mViewDelegate.updateSolvedCount(meetCount);
                    }
                }
            }
        }

        if (this.group != null) {
            // A 开始答题 group older than two minutes (120000 ms) is reloaded in full; 沟通中 and 提交答案
            // groups only fill sequence gaps.
            if (this.group.getStatus() == TeacherStatus.开始答题.getStatus() && ServerClock.currentTimeMillis() - this.group.getCreateTime() >= 120000L) {
                ((TeacherAnswerPresenter) this.mBinder).refreshGroupInfo(this.group, this.chatController);
                ((TeacherAnswerPresenter) this.mBinder).loadMessageRecords(this.group, false);
            } else if (this.group.getStatus() == TeacherStatus.沟通中.getStatus() || this.group.getStatus() == TeacherStatus.提交答案.getStatus()) {
                this.syncMessages();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Each registration made in onCreate is undone here, and the H.264 listener is cleared so
        // that a late result no longer reaches this activity.
        if (!CommonSettings.isPlayVoiceIngStop()) {
            MediaPlaybackManager.getInstance().releaseAll();
        }

        IMProvider.getInstance().setCurrentGroupId(null);
        this.chatController.unregisterListeners();
        EventBus.getInstance().unregister(this.answerEventListener);
        EventBus.getInstance().unregister(this.editPhotoListener);
        EventBus.getInstance().unregister(this.videoLaunchListener);
        ((TeacherAnswerPresenter) this.mBinder).destroy();
        this.mViewDelegate.cancelTimers();
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }

        if (this.h264Util != null) {
            this.h264Util.setH264Listener(null);
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads everything for the new group and then triggers a refresh, which calls
        // loadMessages.
        super.onNewIntent(intent);
        this.loadGroupFromIntent(intent);
        ((TeacherChatView) this.mViewDelegate).refreshLayout.autoRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing playback is wrapped so that an exception from the playback manager is only
        // logged and does not escape onPause.
        try {
            if (!CommonSettings.isPlayVoiceIngStop()) {
                MediaPlaybackManager.getInstance().pauseAll();
            }
        } catch (Exception e) {
            Logger.error("TeacherChatView", "audio stop exception");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the message manager to this view's data listener every time the screen resumes.
        IMProvider.getInstance().getMessageManager().setDataListener(((TeacherChatView) this.mViewDelegate).getDataListener());
        // For method "3" the group is replaced by its cached copy. A cache miss returns before
        // updateCallButton runs.
        if (TextUtils.equals(this.group.getMethod(), "3")) {
            AoGroup cachedGroup = IMProvider.getInstance().getGroupCache().getGroup(this.group.getGroupId());
            if (cachedGroup == null) {
                return;
            }

            this.group = cachedGroup;
            this.mViewDelegate.updateTipsByStatus(cachedGroup);
            if (this.group != null && this.group.getStatus() == TeacherStatus.沟通中.getStatus()) {
                this.mViewDelegate.bindGroup(this.group);
            }
        }

        this.updateCallButton();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows a bottom sheet of replies. Gravity 80 is Gravity.BOTTOM, width -1 is MATCH_PARENT and
     * height -2 is WRAP_CONTENT. A picked reply is sent to the view's group and "send_message" is
     * posted.
     */
    public void showRapidReplyDialog(Context context, ArrayList<String> replies) {
        this.rapidReplyDialog = new Dialog(context, R.style.ChatBottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_stock_revert, null, false);
        RecyclerView replyList = (RecyclerView) contentView.findViewById(R.id.dialog_recyler);
        ((Button) contentView.findViewById(R.id.dialog_cancel)).setOnClickListener(view -> this.dismissRapidDialog(view));
        replyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        Window window = this.rapidReplyDialog.getWindow();
        if (window != null) {
            window.setGravity(80);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = -1;
            attributes.height = -2;
            window.setAttributes(attributes);
        }

        this.rapidReplyDialog.setContentView(contentView);
        this.rapidReplyDialog.setCancelable(true);
        this.rapidReplyDialog.setCanceledOnTouchOutside(true);
        DialogRapidAdapter adapter = new DialogRapidAdapter(this, replies);
        replyList.setAdapter(adapter);
        this.rapidReplyDialog.show();
        adapter.setOnItemClickListener(new DialogRapidAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String reply) {
                if (reply != null) {
                    ChatMessageSender.sendText(reply, ((TeacherChatView) TeacherChatActivity.this.mViewDelegate).group, false);
                    EventBus.getInstance().post(new Event("send_message"));
                }

                TeacherChatActivity.this.rapidReplyDialog.dismiss();
                TeacherChatActivity.this.isRapidReplyShowing = false;
            }
        });
    }

    @Override
    public TeacherAnswerPresenter getDataBinder() {
        return new TeacherAnswerPresenter();
    }

    /**
     * Groups with a favorId get a dialog asking for one of two reasons before confirmAbandon runs;
     * all others get the plain give-up dialog.
     */
    public void showAbandonDialog(AoGroup abandonGroup) {
        if (!TextUtils.isEmpty(this.group.getFavorId())) {
            View contentView = View.inflate(this, R.layout.favor_answer_give_up_dialog, null);
            AtomicInteger reason = new AtomicInteger(0);
            RadioButton firstReason = (RadioButton) contentView.findViewById(R.id.reason1);
            RadioButton secondReason = (RadioButton) contentView.findViewById(R.id.reason2);
            CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (firstReason.isChecked()) {
                        reason.set(1);
                    } else if (secondReason.isChecked()) {
                        reason.set(2);
                    } else {
                        reason.set(0);
                    }

                }
            };
            firstReason.setOnCheckedChangeListener(checkedChangeListener);
            secondReason.setOnCheckedChangeListener(checkedChangeListener);
            new CommDialog(this).setLeftImageRes(R.mipmap.chat_give_up_icon).setLeftTitle("请选择放弃原因")
                    .setPositiveButton("发送", view -> this.confirmAbandon(reason, view)).setCustomView(contentView).show();
        } else {
            this.showGiveUpDialog();
        }

    }

    public void showGuideTips() {
        showTipView();
    }

    /**
     * Guide groups only. The anchor is the keyboard's first tip, and only in statuses 开始答题 through
     * 提交答案. A window position of (0, 0) means the anchor is not laid out yet, so the method
     * returns after making the tip visible.
     */
    public void showTipView() {
        if (!((TeacherChatView) this.mViewDelegate).guideGroup) {
            return;
        }
        View anchor = null;
        if (((TeacherChatView) this.mViewDelegate).group.getStatus() >= TeacherStatus.开始答题.getStatus()
                && this.mViewDelegate.getGroup().getStatus() <= TeacherStatus.提交答案.getStatus()) {
            anchor = ((TeacherChatView) this.mViewDelegate).keyboard.getTipView(0);
        }

        if (anchor != null) {
            int[] location = new int[2];
            this.tipView.setVisibility(View.VISIBLE);
            anchor.getLocationInWindow(location);
            if (location[0] == 0 && location[1] == 0) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = this.tipView.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                // An unmeasured tip is placed after layout through post, because its height is
                // needed for the vertical margin.
                if (this.tipView.getMeasuredHeight() > 0) {
                    params.setMargins(location[0] + anchor.getWidth() / 2 - DensityUtils.dp2px(10.0F),
                            location[1] - this.tipView.getMeasuredHeight() - ScreenUtil.getStatusBarHeight(this.getApplicationContext())
                            + DensityUtils.dp2px(5.0F), 0, 0);
                    this.tipView.setLayoutParams(params);
                } else {
                    View tipAnchor = anchor;
                    this.tipView.post(() -> this.positionTipView(params, location, tipAnchor));
                }
            }

            this.tipView.clearAnimation();
            // Bobs the tip 5 dp down and back without end: a repeat count of -1 is INFINITE and
            // repeat mode 2 is REVERSE.
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, DensityUtils.dp2px(5.0F));
            animation.setDuration(200L);
            animation.setStartTime(0L);
            animation.setRepeatCount(-1);
            animation.setRepeatMode(2);
            this.tipView.startAnimation(animation);
        }

    }

    /**
     * The view's meetExpected flag decides whether the dialog offers "期望遇到" (remove from the
     * blacklist) or "不想遇见" (add to it).
     */
    public void showMeetDialog() {
        CommDialog dialog = new CommDialog(this);
        if (((TeacherChatView) this.mViewDelegate).meetExpected) {
            dialog.setContentTitle("期望遇见").setMessage("你期望遇见该学生,你将可以继续接收该学生提问的问题").setPositiveButton("期望遇到", view -> this.acceptMeetRequest(dialog, view));
        } else {
            dialog.setContentTitle("不想遇见").setMessage("选择不想遇见后将不再收到该学生的提问!").setPositiveButton("不想遇见", view -> this.declineMeetRequest(dialog, view));
        }

        dialog.hideClose().setCancleButton("我再想想", view -> dialog.dismiss()).show();
    }
}
