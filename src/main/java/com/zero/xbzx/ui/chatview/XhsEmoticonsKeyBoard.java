package com.zero.xbzx.ui.chatview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.ui.chatview.keyboard.emoticon.FuncLayout;
import com.zero.xbzx.ui.chatview.keyboard.utils.EmoticonsKeyboardUtils;
import com.zero.xbzx.ui.chatview.keyboard.view.EmoticonsEditText;
import com.zero.xbzx.ui.chatview.voice.AudioRecordCompatButton;

import java.util.List;

/**
 * The 1:1 chat's input (layout view_teacher_chat_keyboard): the quick actions (tips) over it, the
 * grab/quote action row of a question not yet answered, the hint of a locked chat, the input row
 * (text or hold-to-talk, emoticons, "+" panel, send) and the panel (FuncLayout) under it.
 */
public class XhsEmoticonsKeyBoard extends LinearLayout {
    private final RecyclerView tipsList;
    private final TipsListAdapter tipsAdapter;
    private final View teacherAnswer;
    private final TextView teacherWaiveAnswer;
    private final TextView actionButton;
    private final TextView actionCancel;
    private final View chatViewLayout;
    private final View etChatBg;
    private final EmoticonsEditText etChat;
    private final TextView btnSend;
    private final TextView voiceOrText;
    private final TextView btnFace;
    private final TextView btnMultimedia;
    private final AudioRecordCompatButton btnVoice;
    private final FuncLayout funcLayout;
    private final GridView emoticonGrid;
    private View funcView;

    public XhsEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_teacher_chat_keyboard, this, true);
        tipsList = findViewById(R.id.chat_tips_list);
        teacherAnswer = findViewById(R.id.teacher_answer_layout);
        teacherWaiveAnswer = findViewById(R.id.teacher_waive_answer);
        actionButton = findViewById(R.id.action_button);
        actionCancel = findViewById(R.id.action_cancel);
        chatViewLayout = findViewById(R.id.chat_input_row);
        etChatBg = findViewById(R.id.et_chat_bg);
        etChat = findViewById(R.id.et_chat);
        btnSend = findViewById(R.id.btn_send);
        voiceOrText = findViewById(R.id.chat_view_layout);
        btnFace = findViewById(R.id.btn_face);
        btnMultimedia = findViewById(R.id.btn_multimedia);
        btnVoice = findViewById(R.id.btn_voice);
        funcLayout = findViewById(R.id.func_layout);
        tipsAdapter = new TipsListAdapter(context);
        tipsList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        tipsList.setAdapter(tipsAdapter);
        emoticonGrid = new GridView(context);
        emoticonGrid.setNumColumns(8);
        btnFace.setOnClickListener(v -> funcLayout.toggle(emoticonGrid));
        btnMultimedia.setOnClickListener(v -> {
            if (funcView != null) {
                EmoticonsKeyboardUtils.closeSoftKeyboard(etChat);
                funcLayout.toggle(funcView);
            }
        });
        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasText = !TextUtils.isEmpty(s);
                btnSend.setVisibility(hasText ? VISIBLE : GONE);
                btnMultimedia.setVisibility(hasText ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public View getEtChatBg() {
        return etChatBg;
    }

    public TextView getBtnSend() {
        return btnSend;
    }

    public TextView getVoiceOrText() {
        return voiceOrText;
    }

    public AudioRecordCompatButton getBtnVoice() {
        return btnVoice;
    }

    public View getChatViewLayout() {
        return chatViewLayout;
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
        return holder == null ? null : holder.itemView;
    }

    /** Shows or hides the quick actions; a tap on one goes to the listener. */
    public void showTips(boolean show, TipsListAdapter.OnFunctionItemClickListener listener) {
        tipsList.setVisibility(show ? VISIBLE : GONE);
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
        chatViewLayout.setVisibility(VISIBLE);
    }

    /** The action row (grab or quote) instead of the input row. */
    public void showActionButton() {
        chatViewLayout.setVisibility(GONE);
        actionCancel.setVisibility(GONE);
        teacherAnswer.setVisibility(VISIBLE);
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

    /** Switches between typing and holding to talk. */
    public void setVideoText() {
        boolean toVoice = btnVoice.getVisibility() != VISIBLE;
        btnVoice.setVisibility(toVoice ? VISIBLE : GONE);
        etChat.setVisibility(toVoice ? GONE : VISIBLE);
        voiceOrText.setText(toVoice ? R.string.chat_keyboard : R.string.chat_voice);
        if (toVoice) {
            reset();
        }
    }

    public void setClickTrue() {
        etChat.setEnabled(true);
        etChat.setFocusable(true);
        etChat.setFocusableInTouchMode(true);
        voiceOrText.setEnabled(true);
        btnFace.setEnabled(true);
        btnMultimedia.setEnabled(true);
    }

    public void setClickFalse() {
        etChat.setEnabled(false);
        etChat.setFocusable(false);
        voiceOrText.setEnabled(false);
        btnFace.setEnabled(false);
        btnMultimedia.setEnabled(false);
        reset();
    }

    /** Closes the soft keyboard and the panel. */
    public void reset() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(etChat);
        funcLayout.hide();
    }

    /** In full screen the back key first closes an open panel. */
    public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && funcLayout.getVisibility() == VISIBLE) {
            reset();
            return true;
        }
        return false;
    }

    public void setAdapter(SimpleCommonUtils.EmoticonsAdapter adapter) {
        emoticonGrid.setAdapter(adapter);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcLayout.addOnKeyBoardListener(listener);
    }

    /** Shows the "+" panel's functions. */
    public void showFuncView() {
        if (funcView != null && (funcLayout.getVisibility() != VISIBLE || funcLayout.getChildAt(0) != funcView)) {
            EmoticonsKeyboardUtils.closeSoftKeyboard(etChat);
            funcLayout.toggle(funcView);
        }
    }

    /** Drops the "+" panel's function view. */
    public void removeFuncView() {
        funcView = null;
        funcLayout.hide();
    }

    /** The view the "+" button shows in the panel. */
    public void addFuncView(View view) {
        funcView = view;
    }
}
