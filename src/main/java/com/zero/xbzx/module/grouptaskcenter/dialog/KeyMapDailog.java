/*
 * A comment input box shown as a dialog fragment and anchored to the bottom of the screen.
 * onCreateDialog builds the window and wires the send button. The button trims the text, answers
 * blank text with a toast and passes anything else to the callback. reset and hideKeyboard act on
 * the input only after the dialog has been built, and dismiss hides the keyboard first. A copy
 * rebuilt through the no-argument constructor has no callback and closes itself in onCreate.
 */
package com.zero.xbzx.module.grouptaskcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.common.utils.ToastUtils;

/** A comment box at the bottom of the screen; send hands the text (not blank) to the callback. */
public class KeyMapDailog extends DialogFragment {
    /**
     * Null when the fragment is rebuilt through the no-argument constructor; setHint then receives
     * null.
     */
    private final String hint;
    private final InputCallback callback;
    /**
     * Assigned only in onCreateDialog, so reset and hideKeyboard do nothing while it is still
     * null.
     */
    private EditText input;

    public interface InputCallback {
        void onSend(String text);
    }

    public KeyMapDailog(String hint, InputCallback callback) {
        this.hint = hint;
        this.callback = callback;
    }

    /** The fragment manager's constructor when it restores the box; with no callback the box closes. */
    public KeyMapDailog() {
        this(null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a callback, a tap on send would call onSend on null, so the restored box closes
        // instead. CourseTest checks that a rebuilt screen comes up without it.
        if (callback == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), R.style.common_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(requireActivity(), R.layout.dialog_key_map, null);
        dialog.setContentView(view);
        input = view.findViewById(R.id.et_key_map_input);
        input.setHint(hint);
        view.findViewById(R.id.tv_key_map_send).setOnClickListener(v -> {
            // Trimming first means input such as "  " becomes "" and gets the toast, not the
            // callback.
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show("请输入内容");
                return;
            }
            // The box stays open after a send, and the text is kept until reset is called.
            callback.onSend(text);
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Opens the keyboard together with the dialog, so typing can start at once.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return dialog;
    }

    /** Empties the box. */
    public void reset() {
        if (input != null) {
            input.setText("");
        }
    }

    public void hideKeyboard() {
        if (input != null) {
            InputMethodManager manager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the dialog's window, and with it the input's window token,
        // goes away.
        hideKeyboard();
        super.dismiss();
    }
}
