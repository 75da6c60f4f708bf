/*
 * Extends the shared input with the teacher's 1:1 chat parts. These are a horizontal row of quick
 * actions fed through TipsListAdapter, an answer row with its action and cancel buttons, and the
 * input background view. The base class builds the input from view_teacher_chat_keyboard; this
 * class then looks up its own views and attaches the adapter. showChatView and showActionButton
 * swap between the input row and the answer row, while setClickFalse and setClickTrue lock and
 * unlock typing.
 */
package com.zero.xbzx.ui.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.ui.chatview.keyboard.utils.EmoticonsKeyboardUtils;

import java.util.List;

/**
 * The 1:1 chat's input (layout view_teacher_chat_keyboard): the quick actions (tips) over it, the
 * grab/quote action row of a question not yet answered, the hint of a locked chat, the input row
 * (text or hold-to-talk, emoticons, "+" panel, send) and the panel (FuncLayout) under it.
 */
public class XhsEmoticonsKeyBoard extends EmoticonsKeyBoard {
    private final RecyclerView tipsList;
    private final TipsListAdapter tipsAdapter;
    private final View teacherAnswer;
    private final TextView teacherWaiveAnswer;
    private final TextView actionButton;
    private final TextView actionCancel;
    private final View etChatBg;

    public XhsEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_teacher_chat_keyboard, R.id.chat_input_row, R.id.chat_view_layout);
        tipsList = findViewById(R.id.chat_tips_list);
        teacherAnswer = findViewById(R.id.teacher_answer_layout);
        teacherWaiveAnswer = findViewById(R.id.teacher_waive_answer);
        actionButton = findViewById(R.id.action_button);
        actionCancel = findViewById(R.id.action_cancel);
        etChatBg = findViewById(R.id.et_chat_bg);
        tipsAdapter = new TipsListAdapter(context);
        // Horizontal and not reversed, so the first tip sits at the left.
        tipsList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        tipsList.setAdapter(tipsAdapter);
    }

    public View getEtChatBg() {
        return etChatBg;
    }

    public TextView getActionButton() {
        return actionButton;
    }

    public TextView getActioncancel() {
        return actionCancel;
    }

    public TextView getTeacherWaiveAnswer() {
        return teacherWaiveAnswer;
    }

    public View getTeacherAnswer() {
        return teacherAnswer;
    }

    /** The quick action shown at this position, or null. */
    public View getTipView(int position) {
        RecyclerView.ViewHolder holder = tipsList.findViewHolderForAdapterPosition(position);
        // Null when that row is not laid out, for example before the first layout pass or when it
        // has scrolled out of view.
        return holder == null ? null : holder.itemView;
    }

    /** Shows or hides the quick actions; a tap on one goes to the listener. */
    public void showTips(boolean show, TipsListAdapter.OnFunctionItemClickListener listener) {
        tipsList.setVisibility(show ? VISIBLE : GONE);
        // The listener is replaced even when the row is hidden; passing null stops taps from being
        // reported.
        tipsAdapter.setListener(listener);
    }

    public void setTipsAdapterInfo(List<String> tips) {
        tipsAdapter.setTips(tips);
    }

    /** The quick actions shown now. */
    public List<String> getTips() {
        return tipsAdapter.getTips();
    }

    /** The input row instead of the action row (the question is being answered). */
    public void showChatView() {
        teacherAnswer.setVisibility(GONE);
        actionCancel.setVisibility(GONE);
        // The cancel action is hidden along with the answer row; actionButton itself is left as it
        // was.
        chatViewLayout.setVisibility(VISIBLE);
    }

    /** The action row (grab or quote) instead of the input row. */
    public void showActionButton() {
        chatViewLayout.setVisibility(GONE);
        actionCancel.setVisibility(GONE);
        teacherAnswer.setVisibility(VISIBLE);
        // Cancel stays hidden, so only the main action is offered.
        actionButton.setVisibility(VISIBLE);
    }

    /** Whether the input row may be used (a guide's sample chat may not). */
    public void enableChatLayout(boolean enable) {
        if (enable) {
            setClickTrue();
        } else {
            setClickFalse();
        }
    }

    public void setClickFalse() {
        // Unlike the group input, the "+" button is disabled too; setClickTrue re-enables every
        // control disabled here.
        etChat.setEnabled(false);
        etChat.setFocusable(false);
        voiceOrText.setEnabled(false);
        btnFace.setEnabled(false);
        btnMultimedia.setEnabled(false);
        reset();
    }

    /** In full screen the back key first closes an open panel. */
    public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
        // Returns true only when it used the key to close the panel; otherwise the caller handles
        // back as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && funcLayout.getVisibility() == VISIBLE) {
            reset();
            return true;
        }
        return false;
    }

    /** Shows the "+" panel's functions. */
    public void showFuncView() {
        // Only opens the panel: it toggles when the panel is hidden or when its first child is not
        // funcView. Calling it while the "+" panel is already shown therefore does nothing instead
        // of closing it.
        if (funcView != null && (funcLayout.getVisibility() != VISIBLE || funcLayout.getChildAt(0) != funcView)) {
            EmoticonsKeyboardUtils.closeSoftKeyboard(etChat);
            funcLayout.toggle(funcView);
        }
    }
}
