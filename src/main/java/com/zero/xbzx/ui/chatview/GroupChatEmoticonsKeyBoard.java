package com.zero.xbzx.ui.chatview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.ui.chatview.keyboard.emoticon.FuncLayout;
import com.zero.xbzx.ui.chatview.keyboard.utils.EmoticonsKeyboardUtils;
import com.zero.xbzx.ui.chatview.keyboard.view.EmoticonsEditText;
import com.zero.xbzx.ui.chatview.voice.AudioRecordCompatButton;

/**
 * A group chat's input (layout view_group_chat_keyboard): text or voice, emoticons, the "+"
 * function panel and the send button; under it the panel (FuncLayout). A visitor who has not
 * joined sees the join bar instead of typing.
 */
public class GroupChatEmoticonsKeyBoard extends LinearLayout {
    private final View chatViewLayout;
    private final EmoticonsEditText etChat;
    private final TextView btnSend;
    private final TextView voiceOrText;
    private final TextView btnFace;
    private final TextView btnMultimedia;
    private final AudioRecordCompatButton btnVoice;
    private final TextView actionWhiteText;
    private final View joinGroupView;
    private final FuncLayout funcLayout;
    private final GridView emoticonGrid;
    private View funcView;

    public GroupChatEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public GroupChatEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_group_chat_keyboard, this, true);
        chatViewLayout = findViewById(R.id.chat_view_layout);
        etChat = findViewById(R.id.et_chat);
        btnSend = findViewById(R.id.btn_send);
        voiceOrText = findViewById(R.id.voice_text_switch);
        btnFace = findViewById(R.id.btn_face);
        btnMultimedia = findViewById(R.id.btn_multimedia);
        btnVoice = findViewById(R.id.btn_voice);
        actionWhiteText = findViewById(R.id.action_white_text);
        joinGroupView = findViewById(R.id.join_group_view);
        funcLayout = findViewById(R.id.func_layout);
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

    /** Switches between typing and holding to talk. */
    public void setVideoText() {
        boolean toVoice = btnVoice.getVisibility() != VISIBLE;
        btnVoice.setVisibility(toVoice ? VISIBLE : GONE);
        etChat.setVisibility(toVoice ? GONE : VISIBLE);
        voiceOrText.setText(toVoice ? "键盘" : "语音");
        if (toVoice) {
            reset();
        }
    }

    /** Lets the user type and send. */
    public void setClickTrue() {
        etChat.setEnabled(true);
        etChat.setFocusable(true);
        etChat.setFocusableInTouchMode(true);
        voiceOrText.setEnabled(true);
        btnFace.setEnabled(true);
        btnMultimedia.setEnabled(true);
    }

    /** Stops typing (the chat is muted); with isTextInput, the voice switch goes back to text too. */
    public void setClickFalse(boolean isTextInput) {
        if (isTextInput && btnVoice.getVisibility() == VISIBLE) {
            setVideoText();
        }
        etChat.setEnabled(false);
        etChat.setFocusable(false);
        voiceOrText.setEnabled(false);
        btnFace.setEnabled(false);
        reset();
    }

    /** Closes the soft keyboard and the panel. */
    public void reset() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(etChat);
        funcLayout.hide();
    }

    public void setAdapter(SimpleCommonUtils.EmoticonsAdapter adapter) {
        emoticonGrid.setAdapter(adapter);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcLayout.addOnKeyBoardListener(listener);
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

    /** The hint a visitor sees where the input would be. */
    public void showActionWhiteTextView() {
        actionWhiteText.setVisibility(VISIBLE);
        chatViewLayout.setVisibility(GONE);
    }

    public void setJoinGroupViewShow() {
        joinGroupView.setVisibility(VISIBLE);
    }

    public void setJoinGroupViewGone() {
        joinGroupView.setVisibility(GONE);
    }
}
