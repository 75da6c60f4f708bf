/*
 * Builds the shared chat input. The constructor inflates the subclass's layout into this vertical
 * layout, looks up the common controls by fixed ids plus the two ids the subclass passes, and
 * wires the emoticon button, the "+" button and the text watcher. Two panel contents share one
 * FuncLayout: the emoticon grid, made here in code, and funcView, which a screen hands in through
 * addFuncView. reset is the common way to close both the soft keyboard and the panel.
 */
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
 * What the 1:1 chat's and the group chat's inputs share: the input row (text or hold-to-talk,
 * emoticons, the "+" panel, send; the send button shows once there is text) and the panel
 * (FuncLayout) under it. Each input has its own layout and the ids of its row and voice switch.
 */
public abstract class EmoticonsKeyBoard extends LinearLayout {
    protected final View chatViewLayout;
    protected final EmoticonsEditText etChat;
    protected final TextView btnSend;
    protected final TextView voiceOrText;
    protected final TextView btnFace;
    protected final TextView btnMultimedia;
    protected final AudioRecordCompatButton btnVoice;
    protected final FuncLayout funcLayout;
    private final GridView emoticonGrid;
    /**
     * Null until addFuncView is called; while it is null, the "+" button does nothing.
     */
    protected View funcView;

    protected EmoticonsKeyBoard(Context context, AttributeSet attrs, int layout, int chatViewLayoutId, int voiceOrTextId) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The inflate must come before every findViewById below, or the lookups find nothing.
        LayoutInflater.from(context).inflate(layout, this, true);
        chatViewLayout = findViewById(chatViewLayoutId);
        etChat = findViewById(R.id.et_chat);
        btnSend = findViewById(R.id.btn_send);
        voiceOrText = findViewById(voiceOrTextId);
        btnFace = findViewById(R.id.btn_face);
        btnMultimedia = findViewById(R.id.btn_multimedia);
        btnVoice = findViewById(R.id.btn_voice);
        funcLayout = findViewById(R.id.func_layout);
        emoticonGrid = new GridView(context);
        // Eight emoticons per row. The grid stays empty until setAdapter supplies its adapter.
        emoticonGrid.setNumColumns(8);
        btnFace.setOnClickListener(v -> funcLayout.toggle(emoticonGrid));
        btnMultimedia.setOnClickListener(v -> {
            if (funcView != null) {
                // The soft keyboard is closed first, so the panel is not toggled while the
                // keyboard is still up.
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
                // Any text, even a single space, swaps "+" for send; emptying the input swaps them
                // back.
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
        // The direction follows the voice button's visibility: hidden means switch to voice, shown
        // means switch back to text.
        boolean toVoice = btnVoice.getVisibility() != VISIBLE;
        btnVoice.setVisibility(toVoice ? VISIBLE : GONE);
        etChat.setVisibility(toVoice ? GONE : VISIBLE);
        voiceOrText.setText(toVoice ? R.string.chat_keyboard : R.string.chat_voice);
        // Only the switch to voice closes the keyboard and the panel; going back to text leaves
        // them as they are.
        if (toVoice) {
            reset();
        }
    }

    /** Lets the user type and send. */
    public void setClickTrue() {
        // Send is not touched here; it stays hidden until the input has text.
        etChat.setEnabled(true);
        etChat.setFocusable(true);
        etChat.setFocusableInTouchMode(true);
        voiceOrText.setEnabled(true);
        btnFace.setEnabled(true);
        btnMultimedia.setEnabled(true);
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
        // Also hides the panel, so the panel does not stay open on a view that has been dropped.
        funcView = null;
        funcLayout.hide();
    }

    /** The view the "+" button shows in the panel. */
    public void addFuncView(View view) {
        // Only stores the view. Nothing is shown until the "+" button is tapped or a subclass
        // opens the panel.
        funcView = view;
    }
}
