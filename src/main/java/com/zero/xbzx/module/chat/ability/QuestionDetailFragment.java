/*
 * Shows a question's chat messages in a vertical list and offers a popup menu of actions for the
 * group. bindGroup has to run first: it stores the group, creates the message adapter, attaches it
 * to the list and wires the more icon, and scrollToLast, refreshList, showEvaluation and the menu
 * handlers all rely on what it sets. Tapping the icon opens a popup whose help and question
 * entries pass action codes 1 and 2 with the group to the caller's ChatActionListener, and whose
 * third entry opens a group info dialog. The group info, quality judge and rating dialogs are each
 * built on first use and reused after that.
 */
package com.zero.xbzx.module.chat.ability;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.question.model.ReviewGroup;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.view.BaseFragment2;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.chat.page.adapter.listener.AdapterCallback;
import com.zero.xbzx.module.chat.page.adapter.holder.ImMessageAdapter;
import com.zero.xbzx.module.evaluation.dialog.QualityJudgeDialog;
import com.zero.xbzx.module.evaluation.dialog.RatingDialog;
import com.zero.xbzx.module.question.dialog.info.ActionMenuDialog;
import com.zero.xbzx.module.im.session.listener.ChatActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题详情
 */
public class QuestionDetailFragment extends BaseFragment2 {

    private ImMessageAdapter adapter;
    private AoGroup group;
    /**
     * Only expand sets this to true; nothing here sets it back to false.
     */
    private boolean expanded;
    //问答聊天界面
    private RecyclerView recyclerView;
    private ActionMenuDialog groupInfoDialog;

    //质检
    private QualityJudgeDialog evaluationDialog;
    //评级
    private RatingDialog ratingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.question_detail_now_layout;
    }

    private void refreshList() {
        recyclerView.requestLayout();
        // Posting defers the scroll until after the requested layout, so the last item exists when
        // the list scrolls to it.
        recyclerView.post(() -> scrollToLast());
    }

    private void showMoreMenu2(ChatActionListener chatActionListener) {
        View popView = LayoutInflater.from(getActivity())
                .inflate(R.layout.ab_more_optios_layout, null, false);
        View singleLayout = popView.findViewById(R.id.single_layout);
        View collectLayout = popView.findViewById(R.id.collect_layout);
        // Hiding these two entries leaves help, question and group info as the visible options.
        singleLayout.setVisibility(View.GONE);
        collectLayout.setVisibility(View.GONE);

        // The 100 by 100 size is only a starting value, replaced below by a 160 dp width and
        // wrap_content height; true makes the popup focusable.
        PopupWindow pop = new PopupWindow(popView,100, 100, true);

        View helpLayout = popView.findViewById(R.id.help_layout);
        helpLayout.setOnClickListener(v -> {
            onFirstOptionClick(chatActionListener, pop, v);
        });

        View questionLayout = popView.findViewById(R.id.question_layout);
        questionLayout.setOnClickListener(v -> {
            onSecondOptionClick(chatActionListener, pop, v);
        });

        View groupLayout = popView.findViewById(R.id.gruop_info_layout);
        groupLayout.setOnClickListener(v -> {
            onGroupInfoClick(pop, v);
        });

        pop.setWidth(DensityUtils.dp2px(160.0F));
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable is set so that outside touches can dismiss the popup on older
        // Android versions, which need one for that.
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置外部触摸收回
        pop.setOutsideTouchable(true);
        pop.setTouchable(true);
        //设置弹窗位置,x,y位移量
        pop.showAsDropDown(findView(R.id.img_left), 0, DensityUtils.dp2px(15.0F));

    }

    private void onFirstOptionClick(ChatActionListener chatActionListener, PopupWindow pop, View v) {
        // With a null listener the action is skipped, but the popup is still dismissed.
        if (chatActionListener != null) {
            chatActionListener.onAction(1, group);
        }

        pop.dismiss();

    }

    private void onSecondOptionClick(ChatActionListener chatActionListener, PopupWindow pop, View v) {
        if (chatActionListener != null) {
            chatActionListener.onAction(2, group);
        }

        pop.dismiss();

    }

    private void onGroupInfoClick(PopupWindow pop, View v) {
        // The dialog captures the group when it is first built, so later opens reuse that same
        // dialog and group.
        if (groupInfoDialog == null) {
            groupInfoDialog = new ActionMenuDialog(getActivity(), group);
        }
        groupInfoDialog.show();

        pop.dismiss();
    }

    private void onMoreClick(ChatActionListener chatActionListener, View v) {
        showMoreMenu2(chatActionListener);
    }

    public void scrollToLast() {
        // Targets the last index; for example, 10 messages gives position 9. Both adapter and
        // recyclerView come from bindGroup.
        recyclerView.scrollToPosition(adapter.getDataList().size() - 1);
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setMessages(List<AoMessage> list) {
        if (adapter != null) {
            adapter.setDataList(list);
        }
        // This runs even when the adapter is missing, so recyclerView must already have been set
        // by bindGroup.
        refreshList();
    }

    public void showUserCount(ReviewGroup reviewGroup) {
        if (reviewGroup != null) {
            TextView tvCount = (TextView) findView(R.id.tv_ml_question_count);
            // The group's user count is passed into the string resource as a format argument.
            tvCount.setText(getActivity().getString(R.string.ml_question_label_q, reviewGroup.getUsers()));
        }
    }

    public void showEvaluation(QualityJudgeDialog.OnJudgeParamsListener listener) {

        if (evaluationDialog == null) {
            // The listener is attached only when the dialog is first created, so a different
            // listener passed on a later call is not used.
            evaluationDialog = new QualityJudgeDialog(getActivity(), group.getGroupId());
            evaluationDialog.setListener(listener);
        }
        evaluationDialog.show();
    }

    public ArrayList<String> getSelectedPaths() {
        if (adapter != null) {
            return adapter.getSelectedPaths();
        }
        // Returns null before bindGroup has created the adapter.
        return null;
    }

    public void bindGroup(AoGroup group, ChatActionListener chatActionListener, AdapterCallback adapterCallback) {
        this.group = group;

        TextView textView = (TextView) findView(R.id.tv_title);
        textView.setText("问题详情");

        // The adapter is built with the top activity from the stack and the logged-in username,
        // plus the caller's callback.
        adapter = new ImMessageAdapter(ActivityStack.getInstance().getTopActivity(), LoginSettings.getUsername(), adapterCallback);
        adapter.setGroup(group);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);

        // A vertical list that is not reversed keeps the newest message at the bottom, which is
        // why scrollToLast targets the last index.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        ImageView ivMore = (ImageView) findView(R.id.img_left);
        ivMore.setImageResource(R.drawable.ab_more_question);
        ivMore.setVisibility(View.VISIBLE);
        ivMore.setOnClickListener(v -> onMoreClick(chatActionListener, v));

    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        // Shows the detail layout and hides the scroll view, then opens the rating dialog on every
        // call, creating it only once.
        findView(R.id.detail_layout).setVisibility(View.VISIBLE);
        findView(R.id.nest_scroll_view).setVisibility(View.GONE);
        if (ratingDialog == null) {
            ratingDialog = new RatingDialog(getActivity());
        }
        ratingDialog.show();
    }

}
