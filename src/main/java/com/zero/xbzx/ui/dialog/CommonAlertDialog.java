/*
 * Builds a CommonDialog from dialog_comm, looks up its title, message, cancel and confirm views,
 * hides the close view and shows the dialog before the constructor returns, so every setter
 * afterwards changes a dialog already on screen. Both buttons dismiss by default.
 * setOnCancelListener and setOnOKListener replace that default listener rather than adding to it.
 * getDialog hands out the underlying dialog for anything the setters don't cover, such as cancel
 * or dismiss listeners.
 */
package com.zero.xbzx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.widget.CommonDialog;

/**
 * A confirmation shown as soon as it is made (layout dialog_comm): title, message, cancel and
 * confirm. A resource id of -1 leaves that text out (the title) or as it is.
 */
public class CommonAlertDialog {
    private final Dialog dialog;
    private final TextView titleTv;
    private final TextView messageTv;
    private final TextView cancelTv;
    private final TextView okTv;

    /** themeResId -1 takes the app's dialog theme. */
    public CommonAlertDialog(Context context, int themeResId) {
        dialog = new CommonDialog(context, themeResId == -1 ? R.style.common_dialog : themeResId);
        dialog.setContentView(R.layout.dialog_comm);
        titleTv = dialog.findViewById(R.id.comm_dialog_title);
        messageTv = dialog.findViewById(R.id.comm_dialog_message);
        cancelTv = dialog.findViewById(R.id.comm_dialog_cancel);
        okTv = dialog.findViewById(R.id.comm_dialog_ok);
        // Hiding the close view leaves only the two buttons as ways out, apart from back or
        // outside taps, which depend on the theme and the CommonDialog.
        dialog.findViewById(R.id.comm_dialog_close).setVisibility(View.GONE);
        cancelTv.setVisibility(View.VISIBLE);
        cancelTv.setText("取消");
        // These dismiss-only listeners last only until setOnCancelListener or setOnOKListener
        // swaps them out. A listener set there must call dismiss() itself if the dialog should
        // close.
        cancelTv.setOnClickListener(v -> dialog.dismiss());
        okTv.setOnClickListener(v -> dialog.dismiss());
        // Because the dialog is shown here, callers need not call show(). Texts set after
        // construction simply replace the defaults on the visible views.
        dialog.show();
    }

    public void setTile(String title) {
        titleTv.setText(title);
    }

    /**
     * Once -1 hides the title, nothing here shows it again. setTile(String) only sets the text, so
     * the title stays gone.
     */
    public void setTile(int titleRes) {
        if (titleRes == -1) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(titleRes);
        }
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    public void setMessage(int messageRes) {
        if (messageRes != -1) {
            messageTv.setText(messageRes);
        }
    }

    public void setCancel(int textRes) {
        if (textRes != -1) {
            cancelTv.setText(textRes);
        }
    }

    public void setCancel(String text) {
        cancelTv.setText(text);
    }

    public void setConfirm(String text) {
        okTv.setText(text);
    }

    public void setConfirm(int textRes) {
        if (textRes != -1) {
            okTv.setText(textRes);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Callers use this for Dialog settings that the wrapper does not expose, such as
     * setCancelable.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        cancelTv.setOnClickListener(listener);
    }

    public void setOnOKListener(View.OnClickListener listener) {
        okTv.setOnClickListener(listener);
    }
}
