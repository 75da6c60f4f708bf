package com.zero.xbzx.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.widget.CommonDialog;

/**
 * The app's prompt dialog (layout dialog_comm): a title with a close control, a message, and a
 * cancel and a positive button; the setters return the dialog so that calls chain. The cancel
 * button shows only once it is set.
 */
public class CommDialog extends CommonDialog {
    private final TextView titleTv;
    private final TextView messageTv;
    private final View closeView;
    private final TextView cancelTv;
    private final TextView okTv;

    public CommDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.dialog_comm);
        titleTv = findViewById(R.id.comm_dialog_title);
        messageTv = findViewById(R.id.comm_dialog_message);
        closeView = findViewById(R.id.comm_dialog_close);
        cancelTv = findViewById(R.id.comm_dialog_cancel);
        okTv = findViewById(R.id.comm_dialog_ok);
        closeView.setOnClickListener(v -> dismiss());
        okTv.setOnClickListener(v -> dismiss());
    }

    public TextView getMessageTv() {
        return messageTv;
    }

    public TextView getBottomMessageTv() {
        return messageTv;
    }

    public CommDialog setBottomMessage(String message) {
        return setMessage(message);
    }

    /** The title, at the start of the title bar (the welcome dialog's form). */
    public CommDialog setLeftTitle(String title) {
        titleTv.setGravity(android.view.Gravity.START);
        return setContentTitle(title);
    }

    /** The close control's picture. */
    public CommDialog setLeftImageRes(int res) {
        if (closeView instanceof TextView) {
            ((TextView) closeView).setText("");
        }
        closeView.setBackgroundResource(res);
        return this;
    }

    /** A view of the caller's under the message (an input). */
    public CommDialog setCustomView(View view) {
        android.view.ViewGroup parent = (android.view.ViewGroup) messageTv.getParent();
        parent.addView(view, parent.indexOfChild(messageTv) + 1);
        return this;
    }

    public TextView getOkTv() {
        return okTv;
    }

    public CommDialog setContentTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public CommDialog setMessage(String message) {
        messageTv.setText(message);
        return this;
    }

    public CommDialog hideClose() {
        closeView.setVisibility(View.GONE);
        return this;
    }

    /** The dialog draws no line under its title, so there is none to hide. */
    public CommDialog hideTopLine() {
        return this;
    }

    /** Nor a line under its message. */
    public CommDialog hideMessageLine() {
        return this;
    }

    public CommDialog setCancleButton(String text, View.OnClickListener listener) {
        cancelTv.setText(text);
        cancelTv.setVisibility(View.VISIBLE);
        cancelTv.setOnClickListener(listener);
        return this;
    }

    /** The positive button's background. */
    public CommDialog setPositiveBg(int res) {
        okTv.setBackgroundResource(res);
        return this;
    }

    /** The positive button's size, in dp. */
    public CommDialog setPositiveButtonWidth(int widthDp, int heightDp) {
        float density = okTv.getResources().getDisplayMetrics().density;
        android.view.ViewGroup.LayoutParams params = okTv.getLayoutParams();
        params.width = Math.round(widthDp * density);
        params.height = Math.round(heightDp * density);
        okTv.setLayoutParams(params);
        return this;
    }

    public CommDialog setPositiveButton(String text, View.OnClickListener listener) {
        okTv.setText(text);
        okTv.setOnClickListener(listener);
        return this;
    }
}
