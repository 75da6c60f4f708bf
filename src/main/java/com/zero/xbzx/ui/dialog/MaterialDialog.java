/*
 * Builds a CommonDialog in the common_dialog style with dialog_material as its content and keeps
 * its title, message and two button views. Construction does not show the dialog; the caller
 * configures it with the setters and then calls show(). The getters expose the raw button views
 * for styling beyond text and listener.
 */
package com.zero.xbzx.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.widget.CommonDialog;

/**
 * A question with a title, a message and two buttons (layout dialog_material); a button shows once
 * it is set, and does only what its listener does (dismissing too, if it wants).
 */
public class MaterialDialog extends CommonDialog {
    private final TextView titleTv;
    private final TextView messageTv;
    private final TextView negativeTv;
    private final TextView positiveTv;

    public MaterialDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.dialog_material);
        titleTv = findViewById(R.id.material_dialog_title);
        messageTv = findViewById(R.id.material_dialog_message);
        negativeTv = findViewById(R.id.material_dialog_negative);
        positiveTv = findViewById(R.id.material_dialog_positive);
    }

    /**
     * This is an overload taking String. A call with some other CharSequence or a resource id
     * resolves to Dialog.setTitle instead, and never reaches titleTv. Each call also forces the
     * title view visible.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the title and buttons, the message view's visibility is left as the layout sets it.
     */
    public void setMessage(String message) {
        messageTv.setText(message);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeTv.setText(text);
        negativeTv.setVisibility(View.VISIBLE);
        // With a null listener the button is visible but a tap does nothing and the dialog stays
        // open.
        negativeTv.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveTv.setText(text);
        positiveTv.setVisibility(View.VISIBLE);
        positiveTv.setOnClickListener(listener);
    }

    public TextView getNegativeButton() {
        return negativeTv;
    }

    public TextView getPositiveButton() {
        return positiveTv;
    }
}
