/*
 * Adds the group-only parts to the shared input: a muted state, a hint that replaces the input row
 * for visitors, and a join bar. The base class builds the input from view_group_chat_keyboard,
 * with chat_view_layout as the row and voice_text_switch as the voice switch. The two extra views
 * are looked up after that.
 */
package com.zero.xbzx.ui.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;

/**
 * A group chat's input (layout view_group_chat_keyboard): text or voice, emoticons, the "+"
 * function panel and the send button; under it the panel (FuncLayout). A visitor who has not
 * joined sees the join bar instead of typing.
 */
public class GroupChatEmoticonsKeyBoard extends EmoticonsKeyBoard {
    private final TextView actionWhiteText;
    private final View joinGroupView;

    public GroupChatEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public GroupChatEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_group_chat_keyboard, R.id.chat_view_layout, R.id.voice_text_switch);
        actionWhiteText = findViewById(R.id.action_white_text);
        joinGroupView = findViewById(R.id.join_group_view);
    }

    /** Stops typing (the chat is muted); with isTextInput, the voice switch goes back to text too. */
    public void setClickFalse(boolean isTextInput) {
        // Switching back to text first also runs reset; the text input is then shown but disabled.
        if (isTextInput && btnVoice.getVisibility() == VISIBLE) {
            setVideoText();
        }
        etChat.setEnabled(false);
        etChat.setFocusable(false);
        voiceOrText.setEnabled(false);
        btnFace.setEnabled(false);
        // The "+" button keeps its current state here; setClickTrue is what re-enables the
        // controls disabled above.
        reset();
    }

    /** The hint a visitor sees where the input would be. */
    public void showActionWhiteTextView() {
        actionWhiteText.setVisibility(VISIBLE);
        // The input row is hidden, and nothing in this class shows it again.
        chatViewLayout.setVisibility(GONE);
    }

    public void setJoinGroupViewShow() {
        joinGroupView.setVisibility(VISIBLE);
    }

    public void setJoinGroupViewGone() {
        joinGroupView.setVisibility(GONE);
    }
}
