/*
 * Supplies the emoticon panel and what it does to the input. getCommonAdapter turns the fixed
 * emoji list into an adapter whose cells report a tap to a listener.
 * getCommonEmoticonClickListener returns a listener that writes the tapped emoji into an EditText
 * or deletes one character. Emoticons are plain text, so inserting one is an ordinary edit of the
 * input's text.
 */
package com.zero.xbzx.ui.chatview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zero.xbzx.ui.chatview.keyboard.data.EmoticonEntity;
import com.zero.xbzx.ui.chatview.keyboard.interfaces.EmoticonClickListener;

import java.util.ArrayList;
import java.util.List;

/** The chat input's emoticons: the panel's emoticons and putting them in the input. */
public final class SimpleCommonUtils {
    /** The emoticons the panel offers (emoji, shown by the system font). */
    static final String[] EMOJIS = {"😀", "😂", "😊", "😍", "😎", "😭", "😡", "👍", "👏", "🙏", "💪", "🎉", "❤", "🌹", "📚", "✏"};

    private SimpleCommonUtils() {
    }

    /** Prepares an input for emoticons (they are plain text, so nothing to do but keep it single-styled). */
    public static void initEmoticonsEditText(EditText editText) {
        // Only the font padding is turned off; the emoji need no spans or images here.
        editText.setIncludeFontPadding(false);
    }

    /** The emoticon panel's content: its emoticons and what a tap on one does. */
    public static EmoticonsAdapter getCommonAdapter(Context context, EmoticonClickListener listener) {
        // A new list is built on every call, so each adapter owns its entries.
        List<EmoticonEntity> emoticons = new ArrayList<>();
        for (String emoji : EMOJIS) {
            emoticons.add(new EmoticonEntity(emoji));
        }
        return new EmoticonsAdapter(emoticons, listener);
    }

    /** Puts a tapped emoticon in the input at the cursor; the delete key deletes. */
    public static EmoticonClickListener getCommonEmoticonClickListener(EditText editText) {
        return (o, actionType, isDelBtn) -> {
            if (isDelBtn) {
                delClick(editText);
            } else if (o instanceof EmoticonEntity && !TextUtils.isEmpty(((EmoticonEntity) o).getContent())) {
                Editable text = editText.getText();
                // A selection is not replaced; the emoji goes in before it. getSelectionStart
                // gives -1 when the input has no cursor, and max turns that into 0, the start of
                // the text.
                text.insert(Math.max(0, editText.getSelectionStart()), ((EmoticonEntity) o).getContent());
            }
        };
    }

    /** Deletes the character before the cursor, as the delete key would. */
    public static void delClick(EditText editText) {
        // Sending the key, rather than editing the text, lets the EditText delete the character
        // before the cursor, or a selected range, as typing would.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // An up event follows the down event, so the key is released just as after a real press.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    /** The emoticon panel's content: a grid cell per emoticon, a tap handed to the listener. */
    public static class EmoticonsAdapter extends android.widget.BaseAdapter {
        public final List<EmoticonEntity> emoticons;
        public final EmoticonClickListener listener;

        EmoticonsAdapter(List<EmoticonEntity> emoticons, EmoticonClickListener listener) {
            this.emoticons = emoticons;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return emoticons.size();
        }

        @Override
        public Object getItem(int position) {
            return emoticons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused when it is a TextView; otherwise a new TextView is made.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            EmoticonEntity emoticon = emoticons.get(position);
            view.setText(emoticon.getContent());
            view.setTextSize(22);
            view.setGravity(Gravity.CENTER);
            // The click listener is set again on each bind, so a reused cell reports its current
            // emoticon. Taps are always reported as type 0 and never as the delete key.
            view.setOnClickListener(v -> listener.onEmoticonClick(emoticon, 0, false));
            return view;
        }
    }
}
