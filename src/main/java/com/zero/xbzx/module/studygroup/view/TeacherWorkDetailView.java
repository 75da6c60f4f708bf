/*
 * Drives the teacher's homework detail screen. initViews must run first: it looks up the widgets
 * and creates the image adapter and the message adapter. bindDetail then fills the screen from a
 * RemarksDetail and keeps its RemarksGroup, and the later methods read that group's status. The
 * status decides whether the action bar shows and how the submit and refuse buttons are labelled:
 * refund handling, a first correction, or a re-correction. WorkImageClickListener writes
 * selectedIndex and currentImageUrl on an image tap, which tells putAnnotation and
 * removeCurrentAnnotation which hint entry and which list row to change.
 */
package com.zero.xbzx.module.studygroup.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.RemarksDetail;
import com.zero.xbzx.api.chat.model.RemarksGroup;
import com.zero.xbzx.api.chat.model.RemarksMessage;
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.glide.GlideRequestBuilder;
import com.zero.xbzx.common.mvp.view.BaseView;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.format.MoneyFormatter;
import com.zero.xbzx.module.studygroup.adapter.CorrectWorkAdapter;
import com.zero.xbzx.module.studygroup.adapter.WorkResultAdapter;
import com.zero.xbzx.module.studygroup.presenter.TeacherHomeWorkDetailActivity;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.widget.EmptyLayoutView;

import java.text.DecimalFormat;
import java.util.Map;

public class TeacherWorkDetailView extends BaseView {

    /**
     * Chat messages are shown through resultAdapter here; the homework images go in recyclerView
     * further down.
     */
    private RecyclerView messageList;
    private TextView titleText, gradeSubjectText, nicknameText, descriptionText, createTimeText, moneyText, submitButton, refuseButton, incomeLabel, refundCauseText;
    private EmptyLayoutView emptyView;
    private LinearLayout actionLayout, loadingLayout;
    private RoundImageView avatarView;
    /**
     * 图片列表
     */
    private RecyclerView recyclerView;
    private NestedScrollView scrollView;
    /**
     * 图片适配器
     */
    CorrectWorkAdapter correctAdapter;
    /**
     * 聊天适配器
     */
    private WorkResultAdapter resultAdapter;
    /**
     * Becomes true once onRefundAgreed or onRefundRejected applies a refund decision; nothing in
     * this class sets it back to false.
     */
    public boolean handled;
    private TeacherHomeWorkDetailActivity activity;
    public TextView progressTv;
    /**
     * Set by bindDetail and null before that. getStatus, updateSubmitButton and the image click
     * listener read it without a null check, so bindDetail must have stored a non-null group
     * first.
     */
    public RemarksGroup remarksGroup;
    /**
     * Row of the last image tapped for correction; WorkImageClickListener writes it, and it is the
     * row redrawn after a hint changes.
     */
    public int selectedIndex = 0;
    /**
     * URL of that same tapped image, used as the key into the image adapter's hint map.
     */
    public String currentImageUrl = "";

    /**
     * 滚动到底部
     */
    private void scrollToBottom() {
        scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
    }

    /**
     * 更新按钮状态
     */
    private void updateButtons() {
        // Each enum status string is parsed to an int and compared with the group's int status.
        // The action bar shows for these six statuses; a null group falls to the else branch.
        if (remarksGroup != null && (remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.作业疑问.getStatus()) || remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.提交修正.getStatus()) || remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.已提交批阅.getStatus()) || remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.批阅中.getStatus())
                || remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.申请退款.getStatus()) || remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.待批阅.getStatus()))) {
            actionLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        } else {
            actionLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            // The income label is reset only when the actions are hidden.
            incomeLabel.setText("收入：");
        }
    }

    /**
     * 更新空视图状态
     */
    private void updateEmptyState() {
        // Called after every change to the message list, so the empty view shows only while no
        // messages are held.
        if (resultAdapter.getDataList().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setLoadingVisible(Boolean bq) {
        if (bq) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取批注数据
     */
    public Map<String, String> getAnnotations() {
        // Hints are keyed by image URL; putAnnotation and removeCurrentAnnotation edit this same
        // map through currentImageUrl.
        return correctAdapter.getHintMap();
    }

    public void bindDetail(RemarksDetail remarksDetail) {
        remarksGroup = remarksDetail.getRemarksGroup();
        // With no group it returns before touching any widget, so the previous content stays on
        // screen while remarksGroup is now null.
        if (remarksGroup == null) return;
        titleText.setText(remarksGroup.getNickname() + "作业详情");
        DecimalFormat df = new DecimalFormat("0.00");
        // The stored amount is divided by 100 and given two decimals, e.g. 1250 becomes "12.50",
        // before MoneyFormatter and the price string resource.
        String gongGaoMoneyShow = df.format(remarksGroup.getMoney() * 1.0 / 100);
        moneyText.setText(App.getInstance().getContext().getString(R.string.price_market_format_show, MoneyFormatter.formatPrice(gongGaoMoneyShow)));
        correctAdapter.setSelectedStatus(remarksGroup.getStatus());
        // Drops the first three characters of the subject value before the lookup; a value shorter
        // than three characters makes substring throw.
        String subject = Subjects.getSubject(remarksGroup.getSubjectvalue().substring(3)).name();
        String Grade = "";
        // With no education the grade stays empty, so the line reads "# — " followed by the
        // subject enum name.
        if (!TextUtils.isEmpty(remarksGroup.getEducation())) {
            Grade = com.zero.xbzx.api.user.model.enums.Grade.getGrade(remarksGroup.getEducation()).getName();
        }
        RemarksStatus.getRemarksStatus(remarksGroup.getStatus() + "");
        gradeSubjectText.setText("#" + Grade + " — " + subject);
        // Refund requests relabel both buttons and show the student's cause; the submit button
        // keeps whatever enabled state it already had.
        if (remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.申请退款.getStatus())) {
            refuseButton.setText("拒绝退款");
            refuseButton.setTextColor(activity.getResources().getColor(R.color.white));
            refuseButton.setBackgroundResource(R.drawable.orange_btn_selector);
            submitButton.setText("同意退款");
            refundCauseText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(remarksGroup.getCause())) {
                refundCauseText.setText("学生提出了退款申请：" + remarksGroup.getCause());
            }
        } else
            if (remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.待批阅.getStatus()) || remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.批阅中.getStatus())) {
                submitButton.setText("提交批改");
                submitButton.setEnabled(false);
            } else {
                submitButton.setText("再次批改");
                submitButton.setEnabled(true);
            }
        // 作业图片
        if (remarksGroup.getImageUrls() != null && remarksGroup.getImageUrls().size() > 0) {
            correctAdapter.setDataList(remarksGroup.getImageUrls());
        }
        messageList.setAdapter(resultAdapter);
        if (remarksDetail.getMessages() != null && remarksDetail.getMessages().size() > 0) {
            resultAdapter.setDataList(remarksDetail.getMessages());
        } else {
            // Passing null clears any messages from an earlier bind.
            resultAdapter.setDataList(null);
        }
        updateEmptyState();
        nicknameText.setText(remarksGroup.getNickname());
        if (!TextUtils.isEmpty(remarksGroup.getDescription())) {
            descriptionText.setText(remarksGroup.getDescription());
        } else {
            descriptionText.setText("请老师批改一下我的作业~");
        }
        createTimeText.setText(DateUtils.formatTime(remarksGroup.getCreateTime()));
        // The avatar loads through Glide with the app-wide avatar options into the round image
        // view.
        GlideRequestBuilder<Drawable> loadResult = GlideApp.with(activity).load(remarksGroup.getAvatar());
        loadResult.apply(AppConfig.getAvatarOptions());
        loadResult.into(avatarView);
        // Runs last so the action bar's visibility follows the status just bound.
        updateButtons();
    }

    public void addMessage(RemarksMessage remarksMessage) {
        resultAdapter.addData(remarksMessage);
        // The scroll is posted so it runs after the new row is laid out.
        postScrollToBottom();
        updateEmptyState();
    }

    public void onRefundAgreed() {
        // Hides the agree and refuse actions so the decision cannot be sent twice from this
        // screen.
        actionLayout.setVisibility(View.GONE);
        refundCauseText.setText("已退款给学生");
        ToastUtils.show("已同意退款");
        handled = true;
    }

    public void onRefundRejected(String cause) {
        actionLayout.setVisibility(View.GONE);
        refundCauseText.setText("已拒绝退款:" + cause);
        ToastUtils.show("已拒绝退款：" + cause);
        handled = true;
    }

    public int getStatus() {
        return remarksGroup.getStatus();
    }

    @SuppressLint("SetTextI18n")
    public void initViews(TeacherHomeWorkDetailActivity activity, boolean paySuc) {
        this.activity = activity;
        this.titleText = (TextView) findView(R.id.title_text);
        this.recyclerView = (RecyclerView) findView(R.id.recyclerview);
        this.scrollView = (NestedScrollView) findView(R.id.scroll_view);
        this.emptyView = (EmptyLayoutView) findView(R.id.empty_view);
        this.incomeLabel = (TextView) findView(R.id.tv_income_label);
        this.messageList = (RecyclerView) findView(R.id.message_list);
        this.nicknameText = (TextView) findView(R.id.nickname_text);
        this.descriptionText = (TextView) findView(R.id.description_text);
        this.loadingLayout = (LinearLayout) findView(R.id.loading_layout);
        this.progressTv = (TextView) findView(R.id.send_editText);
        this.moneyText = (TextView) findView(R.id.money_text);
        this.createTimeText = (TextView) findView(R.id.create_time_text);
        this.submitButton = (TextView) findView(R.id.save_textView);
        this.actionLayout = (LinearLayout) findView(R.id.message_input_layout);
        this.gradeSubjectText = (TextView) findView(R.id.grade_subject_text);
        this.avatarView = (RoundImageView) findView(R.id.avatar_imageView);
        this.refuseButton = (TextView) findView(R.id.btn_direct_refund);
        this.refundCauseText = (TextView) findView(R.id.tv_money_show);
        titleText.setText("作业详细");
        resultAdapter = new WorkResultAdapter(activity);
        messageList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        messageList.setAdapter(resultAdapter);
        // 作业详情
        correctAdapter = new CorrectWorkAdapter(activity.getApplicationContext());
        recyclerView.setAdapter(correctAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The listener gets this view so it can record the tapped row and URL and read
        // remarksGroup's status.
        correctAdapter.setItemClickListener(new WorkImageClickListener(this, activity));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_detail;
    }

    public void postScrollToBottom() {
        // Deferring to the scroll view's queue lets pending layout finish first, so the scroll
        // reaches the real bottom.
        scrollView.post(() -> scrollToBottom());
    }

    public void removeCurrentAnnotation() {
        // Drops the hint for the current image and redraws only its row.
        correctAdapter.getHintMap().remove(currentImageUrl);
        correctAdapter.notifyItemChanged(selectedIndex);
    }

    /**
     * Changes button labels only, not the enabled state or the refund cause text. Refund requests
     * return early; otherwise a true paySuc forces "提交批改" even when the status alone would give
     * "再次批改".
     */
    public void updateSubmitButton(boolean paySuc) {
        if (remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.申请退款.getStatus())) {
            refuseButton.setText("拒绝退款");
            refuseButton.setTextColor(activity.getResources().getColor(R.color.white));
            refuseButton.setBackgroundResource(R.drawable.orange_btn_selector);
            submitButton.setText("同意退款");
            return;
        }
        if (remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.待批阅.getStatus()) || remarksGroup.getStatus() == Integer.parseInt(RemarksStatus.批阅中.getStatus()) || paySuc)
            submitButton.setText("提交批改");
        else
            submitButton.setText("再次批改");
    }

    public void setSubmitEnabled(boolean enable) {
        submitButton.setEnabled(enable);
    }

    public void putAnnotation(String hint) {
        // Replaces any earlier hint for the same image URL.
        correctAdapter.getHintMap().put(currentImageUrl, hint);
        correctAdapter.notifyItemChanged(selectedIndex);
    }
}
