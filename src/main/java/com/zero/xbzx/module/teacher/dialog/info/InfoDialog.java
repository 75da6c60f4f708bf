/*
 * Builds a two-button confirmation from the group's method and the serTag flag, and reports the
 * tap through Callback. The title reads as a correction when the method is the string "4", and as
 * an answer otherwise, including for a null group. Each button dismisses the dialog first and then
 * calls back, so the callback can open another dialog without this one in the way.
 */
package com.zero.xbzx.module.teacher.dialog.info;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.widget.CommonDialog;

/**
 * Asks the teacher to confirm submitting the answer (or the homework correction) of a question; the
 * callback hears the choice. A question the student chose the teacher for (serTag) says so.
 */
public class InfoDialog extends CommonDialog {
    public InfoDialog(Activity activity, AoGroup group, Callback callback, boolean serTag) {
        super(activity, R.style.common_dialog);
        setContentView(R.layout.dialog_submit_confirm);
        // Example: method "4" gives the correction title, while method "1", a null method or a
        // null group give the answer title.
        boolean correction = group != null && TextUtils.equals(group.getMethod(), "4");
        ((TextView) findViewById(R.id.submit_confirm_title)).setText(correction ? "确认提交批改吗？" : "确认提交答案吗？");
        ((TextView) findViewById(R.id.submit_confirm_message)).setText(serTag
                ? "这是学生指定你解答的问题，提交后学生将确认是否解决"
                : "提交后学生将确认问题是否解决");
        findViewById(R.id.submit_confirm_ok).setOnClickListener(v -> {
            dismiss();
            callback.onResult(true);
        });
        findViewById(R.id.submit_confirm_cancel).setOnClickListener(v -> {
            dismiss();
            callback.onResult(false);
        });
    }

    /**
     * Only the two buttons call it, with true for confirm and false for cancel.
     */
    public interface Callback {
        void onResult(boolean result);
    }
}
