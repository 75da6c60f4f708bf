/*
 * Shows a modal payment-password dialog built from an inflated layout. The constructor creates and
 * shows the dialog at once, swaps in the custom content and wires the close button. After a short
 * delay it focuses the password field and opens the soft keyboard. Callers read the entry through
 * getPasswordView and fill in the amount and message text with the setters.
 */
package com.zero.xbzx.module.wallet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.ui.PasswordEditView;

public class PasswordInputDialog {

    private ViewGroup contentView = null;
    private AlertDialog dialog = null;
    private final PasswordEditView passwordView;

    @SuppressLint("InflateParams")
    public PasswordInputDialog(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.set_pay_password_dialog, null);

        dialog = new AlertDialog.Builder(context).create();
        // An EditText is set as the view before show, a known way to let an AlertDialog window
        // take soft-keyboard input; setContentView then replaces it with the real layout.
        dialog.setView(new EditText(context));
        if(!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);

        contentView.findViewById(R.id.password_dialog_close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        passwordView = contentView.findViewById(R.id.password_dialog_view);
        // Focus and keyboard are requested 300 ms later, posted on the content view, so the field
        // is attached and visible first.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusAndShowKeyboard(passwordView);
            }
        }, 300);
    }


    private void focusAndShowKeyboard(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public PasswordEditView getPasswordView() {
        return passwordView;
    }

    /**
     * The amount is prefixed with a yuan sign and a space, e.g. "12.50" is shown as "￥ 12.50".
     */
    public void setAmount(String amount) {
        ((TextView) contentView.findViewById(R.id.metting_room_fee_view_tv)).setText("￥ " + amount);
    }

    public void setMessage(String message) {
        ((TextView) contentView.findViewById(R.id.metting_room_pay_order_number_tv)).setText(message);
    }
}
