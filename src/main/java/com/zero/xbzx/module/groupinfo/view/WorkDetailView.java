/*
 * Fragment that shows a work item's message list, money and grade. It switches its bottom area
 * between review options, a status label and text or voice input. bindView must run first: it
 * looks up every view, builds the QuestionWorkAdapter and applies the initial status, and the
 * other methods rely on the fields it sets. WorkReviewPresenter calls into the fragment to set or
 * append messages, toggle the loading layer and apply status changes. showRejectDialog works in
 * the other direction, sending the chosen reason back through the presenter.
 */
package com.zero.xbzx.module.groupinfo.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.RemarksGroupBean;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.common.mvp.view.BaseFragment2;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.chat.page.adapter.listener.AdapterCallback;
import com.zero.xbzx.module.group.data.WorkReviewPresenter;
import com.zero.xbzx.module.question.dialog.info.ActionMenuDialog;
import com.zero.xbzx.module.questionspace.adapter.QuestionWorkAdapter;
import com.zero.xbzx.ui.chatview.keyboard.utils.EmoticonsKeyboardUtils;
import com.zero.xbzx.ui.chatview.voice.AudioRecordCompatButton;
import com.zero.xbzx.ui.dialog.MaterialDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WorkDetailView extends BaseFragment2 {

    private RelativeLayout voicePannelLayout;

    private RecyclerView messageList;

    public EditText inputEdit;

    private LinearLayout optionPannelLayout;

    private TextView statusText;

    private LinearLayout llGroupBottom;

    private LinearLayout itemCheckParent;

    private ImageView switchVoiceBtn;

    private RelativeLayout inputPannelLayout;

    private LinearLayout loadingLayout;

    /**
     * Built on the first tap of the access button and reused afterwards.
     */
    private ActionMenuDialog dialog;

    /**
     * Group handed to the action menu; created on demand when none was assigned from outside.
     */
    public AoGroup group;

    /**
     * Starts true, so the first toggle switches to text input and opens the keyboard.
     */
    private boolean isShowVoice = true;

    public QuestionWorkAdapter adapter;

    public AudioRecordCompatButton voiceButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_work_detail;
    }

    private void scrollToLastItem() {
        // Scrolls to the newest message. It is run through post, so it executes after the pending
        // layout.
        messageList.scrollToPosition(adapter.getItemCount() - 1);
    }

    private void initListView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getContext(), RecyclerView.VERTICAL, false);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);
    }

    private void displayDialog(final RemarksGroupBean mGroup, View v) {
        // The dialog captures the group's createTime and groupId on the first open only. Later
        // calls show the same dialog, so later changes to mGroup are not reflected.
        if (dialog == null) {
            if (group == null) {
                group = new AoGroup();
            }
            group.setCreateTime(mGroup.getCreateTime());
            group.setGroupId(mGroup.getGroupId());
            dialog = new ActionMenuDialog(getContext(), group);
        }
        dialog.show();
    }

    private void showWorkInfo(RemarksGroupBean groupBean) {
        TextView moneyText = (TextView) findView(R.id.tv_money);
        TextView grade = (TextView) findView(R.id.tv_grade);
        DecimalFormat format = new DecimalFormat("0.00");
        // Money is stored in hundredths: 1250 formats to "12.50" and trims to "12.5", while 300
        // formats to "3.00" and trims to "3".
        String move = "" + format.format(1.0 * groupBean.getMoney() / 100);
        moneyText.setText(getContext().getString(R.string.money, trimEnd0(move)));
        // Only the first three characters of the subject value are used to look up the grade name,
        // so the value needs at least three characters.
        grade.setText(GradeValue.getGradeName(groupBean.getSubjectvalue()
                .substring(0, 3)));
    }

    /**
     * 去掉末尾无用的0
     */
    private String trimEnd0(String s) {
        //如果包含小数点  去sir除末尾无用的0
        if (s.indexOf(".") > 0) {
            // For example, "12.50" becomes "12.5", and "3.00" becomes "3." here and then "3" on
            // the next line. A dot at index 0 fails the check above and is left unchanged.
            s = s.replaceAll("0+?$", "");// 去掉多余的0
            s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
        }
        return s;
    }

    public void setMessages(List<AoMessage> messages) {
        // Before bindView creates the adapter, incoming messages are dropped.
        if (adapter != null) {
            adapter.setDataList(messages);
            scrollAndLayout();
        }
    }

    public void addMessage(AoMessage message) {
        if (adapter != null) {
            adapter.addData(message);
            scrollAndLayout();
        }
        // Loading is hidden even without an adapter, because a successful send ends here.
        setLoading(false);
    }


    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollAndLayout() {
        messageList.requestLayout();
        // Posting defers the scroll until after the requested layout, so the new last item is in
        // place when the scroll runs.
        messageList.post(this::scrollToLastItem);
    }

    public void updateStatusView(int status) {
        // The input panel is hidden for every status. Statuses not listed below, such as 1 or 4,
        // leave the other panels as they were.
        inputPannelLayout.setVisibility(View.GONE);
        if (status == 0) {
            // Status 0 shows the bottom bar with itemCheckParent; status 3 shows it with the
            // option panel instead.
            llGroupBottom.setVisibility(View.VISIBLE);
            itemCheckParent.setVisibility(View.VISIBLE);
            optionPannelLayout.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        } else if (status == -1) {
            llGroupBottom.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("无效作业");
        } else if (status == 2) {
            llGroupBottom.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("学生未采纳您的批阅");
        } else if (status == 3) {
            llGroupBottom.setVisibility(View.VISIBLE);
            itemCheckParent.setVisibility(View.GONE);
            optionPannelLayout.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
        } else if (status == 5) {
            llGroupBottom.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("已提交批阅");
        } else if (status == 9 || status == 99) {
            llGroupBottom.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("学生已采纳您的批阅");
        }
    }

    public ArrayList<String> getImages() {
        if (adapter != null) {
            return adapter.getImageUrls();
        }
        // Returns null rather than an empty list while no adapter exists.
        return null;
    }

    public void showRedPacketNotice() {
        // The notice is added only to the local list and is not sent to the server. It uses order
        // number 2, like messages the presenter builds in the teacher app.
        AoMessage message = new AoMessage();
        message.setSender(LoginSettings.getUsername());
        message.setOrderNum(2);
        message.setMessage("抢到红包，点击作业图片直接在上面批阅");
        message.setType(ImContentType.Notice);
        addMessage(message);
    }

    public boolean hasPendingUploads() {
        if (adapter != null) {
            // Delegates to the adapter; returns false before bindView.
            return adapter.hasOrderTwoImage();
        }
        return false;
    }

    public void bindView(Activity activity, AdapterCallback callback, RemarksGroupBean groupBean) {
        TextView typeTitle = (TextView) findView(R.id.tv_title);
        RecyclerView userList = (RecyclerView) findView(R.id.rv_list);
        messageList = userList;
        LinearLayout view1 = (LinearLayout) findView(R.id.ll_empty);
        llGroupBottom = view1;
        statusText = (TextView) findView(R.id.tv_status);
        TextView load = (TextView) findView(R.id.status_2);
        TextView tipText = (TextView) findView(R.id.tv_status_tip);
        switchVoiceBtn = (ImageView) findView(R.id.iv_voice);
        loadingLayout = (LinearLayout) findView(R.id.ll_loading);
        inputEdit = (EditText) findView(R.id.et_input);
        itemCheckParent = (LinearLayout) findView(R.id.item_check_parent);
        inputPannelLayout = (RelativeLayout) findView(R.id.action_pannel_layout);
        optionPannelLayout = (LinearLayout) findView(R.id.check_pannel_layout);
        voicePannelLayout = (RelativeLayout) findView(R.id.pannel_layout);
        voiceButton = (AudioRecordCompatButton) findView(R.id.voice_button);

        ImageView accessBtn = (ImageView) findView(R.id.iv_access);
        accessBtn.setBackgroundResource(R.drawable.dot_icon);
        // The access button is resized in code to 80 by 80 pixels and aligned right and vertically
        // centered. It keeps its other margin values and gets a 10-pixel left margin and a
        // 30-pixel right margin.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(accessBtn.getLayoutParams());
        params.leftMargin = 10;
        params.rightMargin = 30;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(params);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.height = 80;
        layoutParams.width = 80;
        accessBtn.setLayoutParams(layoutParams);
        accessBtn.setVisibility(View.VISIBLE);
        // The click handler keeps the groupBean given to this call.
        accessBtn.setOnClickListener(v -> displayDialog(groupBean, v));
        typeTitle.setText("作业详情");
        // The adapter must exist before initListView attaches it to the list.
        adapter = new QuestionWorkAdapter(activity, callback);
        initListView();
        scrollAndLayout();
        // groupBean must be non-null and carry a status, money and subject value.
        updateStatusView(groupBean.getStatus());
        showWorkInfo(groupBean);
    }

    public void setLoading(boolean b) {
        if (b) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void onStatusChanged(int status) {
        updateStatusView(status);
        // Each status change from a red-packet grab also appends the notice message.
        showRedPacketNotice();
    }

    public void toggleVoiceInput() {
        // Alternates between voice and text input, swapping the button icon and the keyboard state
        // each time.
        if (!isShowVoice) {
            switchVoiceBtn.setImageResource(R.drawable.icon_keyboard);
            showVoiceInput();
            isShowVoice = true;
        } else {
            showTextInput();
            switchVoiceBtn.setImageResource(R.drawable.icon_voice);
            EmoticonsKeyboardUtils.openSoftKeyboard(inputEdit);
            isShowVoice = false;
        }
    }

    protected void showTextInput() {
        voicePannelLayout.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
    }

    protected void showVoiceInput() {
        voicePannelLayout.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        EmoticonsKeyboardUtils.closeSoftKeyboard(inputEdit);
    }

    /**
     * When visible, the input panel replaces the bottom bar and the keyboard opens. When hidden,
     * the bar returns and the keyboard closes.
     */
    public void setInputVisible(boolean visible) {
        if (visible) {
            llGroupBottom.setVisibility(View.GONE);
            inputPannelLayout.setVisibility(View.VISIBLE);
            EmoticonsKeyboardUtils.openSoftKeyboard(inputEdit);
        } else {
            llGroupBottom.setVisibility(View.VISIBLE);
            inputPannelLayout.setVisibility(View.GONE);
            EmoticonsKeyboardUtils.closeSoftKeyboard(inputEdit);
        }
    }

    public void showRejectDialog(final Activity activity, final String workId, final WorkReviewPresenter workReviewPresenter) {
        final MaterialDialog rejectDialog = new MaterialDialog(activity);
        // Inflated with the application context rather than the activity.
        final View contentView = LayoutInflater.from(App.getInstance().getContext()).inflate(R.layout.view_question_pic_feedback, null, false);
        final TextView titleTv = contentView.findViewById(R.id.tv_dialog_title);
        final TextView unclear = contentView.findViewById(R.id.tv_unclear);
        final TextView empty = contentView.findViewById(R.id.tv_empty);
        final TextView other = contentView.findViewById(R.id.tv_other);
        final TextView hideBtn = contentView.findViewById(R.id.tv_hide);
        rejectDialog.setContentView(contentView);
        titleTv.setText("选择作业无效的原因");
        empty.setText("作业没有写");
        unclear.setText("作业不清晰，无法识别");
        other.setText("上传非作业图片");
        hideBtn.setVisibility(View.GONE);
        titleTv.setTextColor(activity.getResources().getColor(
                R.color.color_333333));
        // Each option sends its own label text as the feedback content. The dialog closes right
        // away, while submitFeedback closes the activity once the server accepts.
        unclear.setOnClickListener(view -> {
            workReviewPresenter.submitFeedback(activity, workId, unclear.getText().toString());
            rejectDialog.dismiss();
        });

        empty.setOnClickListener(view -> {
            workReviewPresenter.submitFeedback(activity, workId, empty.getText().toString());
            rejectDialog.dismiss();
        });

        other.setOnClickListener(view -> {
            workReviewPresenter.submitFeedback(activity, workId, other.getText().toString());
            rejectDialog.dismiss();
        });
        rejectDialog.show();
    }
}
