/*
 * Shows a centered progress spinner with a waiting text in a dialog that neither the back key nor
 * a touch outside can dismiss, so the code that shows it must also dismiss it.
 */
package com.zero.xbzx.module;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;

/** A small waiting dialog over a chat (while a request or a recognition runs); it cannot be closed by the user. */
public class VoiceInputDialog extends Dialog {
    public VoiceInputDialog(Context context) {
        super(context, R.style.common_dialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is 24 density-independent pixels turned into pixels: at density 2.0 it is 48
        // pixels on every side.
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.chat_waiting);
        layout.addView(text);
        setContentView(layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
