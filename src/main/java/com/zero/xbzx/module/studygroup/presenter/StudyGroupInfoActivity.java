/*
 * Shows a study group's details to a student. onCreate reads the invite code, studyId, joinOrQuit
 * and is_student_guide extras, initialises the view delegate with the presenter, and loads the
 * teacher/student list. It then loads the group by invite code if one was given, otherwise by
 * studyId. Group-dependent clicks read the view delegate's studyGroup and return silently while it
 * is still null. Feature hint rows open a guide dialog chosen by the text the row displays. An
 * EventBus listener, registered in onCreate and removed in onDestroy, records whether the
 * first-time guide finished, and finish() forwards that flag when the screen runs in guide mode.
 */
package com.zero.xbzx.module.studygroup.presenter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.common.analytics.EventTracker3;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.ActivityStyleUtils;
import com.zero.xbzx.format.StatusBarUtils;
import com.zero.xbzx.module.grouptaskcenter.presenter.FreeJobInviteActivity;
import com.zero.xbzx.module.message.presenter.GroupChatActivity;
import com.zero.xbzx.module.studygroup.presenter2.StudentStudyGroupPresenter;
import com.zero.xbzx.module.studygroup.view.StudyGroupInfoView;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.widget.CommonDialog;

public class StudyGroupInfoActivity extends AppBaseActivity<StudyGroupInfoView, StudentStudyGroupPresenter> {
    /**
     * A non-null code loads the group through loadTeacherGroupInfo; null falls back to
     * loadMyGroupMore with studyId.
     */
    private String inviteCode;
    private boolean isStudentGuide;
    private boolean joinOrQuit;
    /**
     * Shared one-second throttle for the chat and invite buttons. Only the invite branch writes
     * it, so the chat check measures time since the last accepted invite click.
     */
    private long lastClickTime = 0;
    /**
     * Starts false and is flipped by every click on the intro toggle.
     */
    private boolean introExpanded = false;
    /**
     * Written only by guideListener and read only in finish().
     */
    private boolean firstGuideFinished = false;
    private String studyId;
    /**
     * Reacts to the "student_first_guide_finsh" event. A non-null params array must hold a Boolean
     * at index 0, or the cast or index throws.
     */
    private EventListener guideListener = new EventListener() {

        @Override
        public String getEventName() {
            return "student_first_guide_finsh";
        }

        @Override
        public void onEvent(Event event) {
            if (event.getParams() != null) {
                StudyGroupInfoActivity.this.firstGuideFinished = ((Boolean) event.getParams()[0]).booleanValue();
            }
        }
    };

    @Override
    public StudentStudyGroupPresenter getDataBinder() {
        return new StudentStudyGroupPresenter();
    }

    @Override
    protected void bindEventListener() {
        // Fourteen view ids are routed to handleClick; any other id is ignored by the default
        // branch.
        this.mViewDelegate.setOnClickListener(view -> handleClick(view), R.id.student_info_history, R.id.student_info_topic_hint, R.id.student_info_word_hint, R.id.student_info_study_gift, R.id.student_info_daily_hint, R.id.student_info_more, R.id.student_info_chat, R.id.student_info_invite, R.id.student_info_motivation, R.id.student_info_intro_container, R.id.student_info_histor_back, R.id.student_info_invite_code_copy, R.id.student_info_back, R.id.student_info_rule_help);
    }

    private void handleClick(View view) {
        switch (view.getId()) {
            // These three ids all drive the same intro toggle.
            case R.id.student_info_back /* 2131363365 */:
            case R.id.student_info_intro_container /* 2131363917 */:
            case R.id.student_info_rule_help /* 2131363932 */:
                // Worked trace: introExpanded starts false, so the first click sets it true, shows
                // "查看介绍" with the zhankai icon and hides the intro (GONE, 8). The next click
                // reverses this: "收起介绍", the shouqi icon, and the intro VISIBLE (0).
                if (this.introExpanded) {
                    this.introExpanded = false;
                    ((StudyGroupInfoView) this.mViewDelegate).subtitleView.setText("收起介绍");
                    Drawable drawable = getResources().getDrawable(R.drawable.shouqi);
                    // setCompoundDrawables uses the drawable's current bounds. Without setBounds
                    // the icon would have zero size and not appear.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((StudyGroupInfoView) this.mViewDelegate).subtitleView.setCompoundDrawables(null, null, drawable, null);
                    ((StudyGroupInfoView) this.mViewDelegate).introView.setVisibility(0);
                    return;
                }
                this.introExpanded = true;
                ((StudyGroupInfoView) this.mViewDelegate).subtitleView.setText("查看介绍");
                Drawable drawable2 = getResources().getDrawable(R.drawable.zhankai);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                ((StudyGroupInfoView) this.mViewDelegate).subtitleView.setCompoundDrawables(null, null, drawable2, null);
                ((StudyGroupInfoView) this.mViewDelegate).introView.setVisibility(8);
                return;
            case R.id.student_info_chat /* 2131362056 */:
                // Example: with lastClickTime 10000, a click at 10800 ms shows the "too frequent"
                // toast, while a click at 11200 ms opens the chat.
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    // The group has not loaded yet, so the click is dropped without any message.
                    if (((StudyGroupInfoView) this.mViewDelegate).studyGroup == null) {
                        return;
                    }
                    Intent intent = new Intent(this, GroupChatActivity.class);
                    intent.putExtra(GroupChatActivity.fromGroupInfoKey, true);
                    intent.putExtra(GroupChatActivity.studyGroupKey, ((StudyGroupInfoView) this.mViewDelegate).studyGroup);
                    // Forwards guide mode so the chat screen receives the same flag this screen
                    // was opened with.
                    intent.putExtra("is_student_guide", this.isStudentGuide);
                    startActivity(intent);
                    EventTracker3.track(25);
                    return;
                }
                ToastUtils.show("操作太频繁啦，点一下就可以了~");
                return;
            case R.id.student_info_topic_hint /* 2131362764 */:
                // Each hint row passes its own trimmed label text. showRuleDialog picks the guide
                // content by matching that text.
                showRuleDialog(((StudyGroupInfoView) this.mViewDelegate).extraInfoView.getText().toString().trim());
                EventTracker3.track(32);
                return;
            case R.id.student_info_daily_hint /* 2131362720 */:
                showRuleDialog(((StudyGroupInfoView) this.mViewDelegate).secondaryView.getText().toString().trim());
                EventTracker3.track(35);
                return;
            case R.id.student_info_histor_back /* 2131362701 */:
                showRankRules();
                return;
            case R.id.student_info_history /* 2131362751 */:
                showRuleDialog(((StudyGroupInfoView) this.mViewDelegate).actionTextView.getText().toString().trim());
                EventTracker3.track(31);
                return;
            case R.id.student_info_invite /* 2131362067 */:
                long nowTime = System.currentTimeMillis();
                // nowTime is sampled once and stored only after the request is issued. A click
                // that finds no group leaves the throttle unchanged.
                if (nowTime - this.lastClickTime > 1000) {
                    if (((StudyGroupInfoView) this.mViewDelegate).studyGroup == null) {
                        return;
                    }
                    ((StudentStudyGroupPresenter) this.mBinder).checkTodoBeforeQuit(((StudyGroupInfoView) this.mViewDelegate).studyGroup.getId(), this, ((StudyGroupInfoView) this.mViewDelegate).studyGroup.getStudyId());
                    this.lastClickTime = nowTime;
                    return;
                }
                ToastUtils.show("操作太频繁啦，点一下就可以了~");
                return;
            case R.id.student_info_invite_code_copy /* 2131363913 */:
                if (((StudyGroupInfoView) this.mViewDelegate).studyGroup == null) {
                    return;
                }
                ((ClipboardManager) App.getInstance().getContext().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Label", ((StudyGroupInfoView) this.mViewDelegate).studyGroup.getCode()));
                UIToast.show("已复制到剪切板");
                return;
            case R.id.student_info_more /* R.id.iv_right */:
                ((StudyGroupInfoView) this.mViewDelegate).showMoreMenu();
                return;
            case R.id.student_info_motivation /* 2131363954 */:
                if (((StudyGroupInfoView) this.mViewDelegate).studyGroup == null) {
                    return;
                }
                Intent intent2 = new Intent(this, FreeJobInviteActivity.class);
                // FreeJobInviteActivity receives the code, the type and the group name under these
                // three keys.
                intent2.putExtra("code", ((StudyGroupInfoView) this.mViewDelegate).studyGroup.getCode());
                intent2.putExtra("share_group_type", ((StudyGroupInfoView) this.mViewDelegate).studyGroup.getType());
                intent2.putExtra("student_group_renoname", ((StudyGroupInfoView) this.mViewDelegate).studyGroup.getGroupName());
                startActivity(intent2);
                return;
            case R.id.student_info_study_gift /* 2131362770 */:
                showRuleDialog(((StudyGroupInfoView) this.mViewDelegate).tertiaryView.getText().toString().trim());
                EventTracker3.track(33);
                return;
            case R.id.student_info_word_hint /* 2131362775 */:
                showRuleDialog(((StudyGroupInfoView) this.mViewDelegate).actionTitleView.getText().toString().trim());
                EventTracker3.track(34);
                return;
            default:
                return;
        }
    }

    /**
     * Matches the exact displayed text. Unknown text opens nothing, and a null title would throw
     * in the String switch. "一起写作业" and "计时学习" share the record icon but use different description
     * strings.
     */
    private void showRuleDialog(String title) {
        switch (title) {
            case "一起写作业":
                showGuideDialog(title, getResources().getString(R.string.guide_item_report), R.drawable.guide_record_icon);
                break;
            case "作业助批":
                showGuideDialog(title, getResources().getString(R.string.guide_item_correct), R.drawable.guide_homework_helpreview);
                break;
            case "作业清零":
                showGuideDialog(title, getResources().getString(R.string.guide_item_homework_zero), R.drawable.guide_homework_zero);
                break;
            case "聊天限制":
                showGuideDialog(title, getResources().getString(R.string.guide_item_chat), R.drawable.guide_chat_icon);
                break;
            case "自律打卡":
                showGuideDialog(title, getResources().getString(R.string.guide_item_clock), R.drawable.guide_clock_icon);
                break;
            case "计划打卡":
                showGuideDialog(title, getResources().getString(R.string.guide_item_daily), R.drawable.guide_daily_icon);
                break;
            case "计时学习":
                showGuideDialog(title, getResources().getString(R.string.guide_item_record), R.drawable.guide_record_icon);
                break;
            case "话题讨论":
                showGuideDialog(title, getResources().getString(R.string.guide_item_topic), R.drawable.guide_topic_icon);
                break;
            default:
                break;
        }
    }

    private void showRankRules() {
        // Built on ActivityStack's current activity rather than on this instance.
        CommDialog commDialog = new CommDialog(ActivityStack.getInstance().getCurrentActivity());
        TextView textView = commDialog.getBottomMessageTv();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 16;
        // Gravity 3 is Gravity.LEFT. The 40-pixel side padding keeps the multi-line rules text off
        // the dialog edges.
        textView.setGravity(3);
        textView.setPadding(40, 0, 40, 0);
        commDialog.setContentTitle("自律排行榜规则").setBottomMessage("1.每周一7:00前更新；\n2.根据学习次数和自律打卡次数进行排名,优先以学习次数排名.如果学习次数相同,则根据打卡次数排名").setPositiveButton("我知道了", view -> commDialog.dismiss()).show();
    }

    /**
     * Close icon, back press and outside touch all dismiss this dialog.
     */
    public void showGuideDialog(String title, String msg, int resId) {
        final CommonDialog dialog = new CommonDialog(this, R.style.FullAlphaDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_guide_function, null, false);
        ImageView closeBtn = (ImageView) contentView.findViewById(R.id.guide_close_icon);
        ((ImageView) contentView.findViewById(R.id.guide_function_icon)).setImageResource(resId);
        ((TextView) contentView.findViewById(R.id.guide_function_content)).setText(msg);
        ((TextView) contentView.findViewById(R.id.guide_function_title)).setText(title);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void finish() {
        // Also runs when system back finishes the screen, so guide mode always reports
        // firstGuideFinished to the presenter before closing.
        if (this.isStudentGuide) {
            ((StudentStudyGroupPresenter) this.mBinder).openChatHome(this.firstGuideFinished);
        }
        super.finish();
    }

    @Override
    protected Class<StudyGroupInfoView> getViewDelegateClass() {
        return StudyGroupInfoView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStyleUtils.setStatusBarColor(this, 0);
        StatusBarUtils.setLightMode(this, true);
        // Registered before any load starts, so the guide event is not missed; onDestroy removes
        // it.
        EventBus.getInstance().register(this.guideListener);
        Intent intent = getIntent();
        this.inviteCode = intent.getStringExtra("code");
        this.studyId = intent.getStringExtra("studyId");
        this.joinOrQuit = intent.getBooleanExtra("joinOrQuit", false);
        this.isStudentGuide = intent.getBooleanExtra("is_student_guide", false);
        // The view delegate is initialised before the loads, so their results have a view to go
        // to.
        this.mViewDelegate.init(this, (StudentStudyGroupPresenter) this.mBinder, this.joinOrQuit);
        EventTracker3.track(19);
        ((StudentStudyGroupPresenter) this.mBinder).loadTeacherStudentList(this.studyId);
        String str = this.inviteCode;
        if (str != null) {
            ((StudentStudyGroupPresenter) this.mBinder).loadTeacherGroupInfo(str);
        } else {
            ((StudentStudyGroupPresenter) this.mBinder).loadMyGroupMore(this.studyId);
        }
    }

    @Override
    protected void onDestroy() {
        ((StudentStudyGroupPresenter) this.mBinder).release();
        EventBus.getInstance().unregister(this.guideListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
