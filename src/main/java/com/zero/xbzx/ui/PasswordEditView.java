/*
 * A numeric, masked EditText held to six characters that calls its listener whenever the text
 * becomes exactly six long. The length filter and the watcher work together. The filter rejects a
 * seventh digit, so the text stays at six and no further call is made. Deleting a digit and typing
 * it again calls the listener once more.
 */
package com.zero.xbzx.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The 6-digit pay password input: digits only, hidden, and a listener told when all 6 are in. */
public class PasswordEditView extends AppCompatEditText {
    public static final int LENGTH = 6;
    private OnInputFinishListener onInputFinishListener;

    public interface OnInputFinishListener {
        void onInputFinish(String password);
    }

    public PasswordEditView(Context context) {
        this(context, null);
    }

    public PasswordEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for a six-character setText. With no listener set, the text is simply
                // kept.
                if (s.length() == LENGTH && onInputFinishListener != null) {
                    onInputFinishListener.onInputFinish(s.toString());
                }
            }
        });
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        onInputFinishListener = listener;
    }
}
