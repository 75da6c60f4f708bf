/*
 * Shows the rating rules layout with the common_dialog style. The content is set in the
 * constructor, so the dialog is complete once built, and its OK button only dismisses it.
 */
package com.zero.xbzx.module.evaluation.dialog;

import android.content.Context;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.widget.CommonDialog;

/** Explains how a quality test is judged (the rating rules). */
public class RatingDialog extends CommonDialog {
    public RatingDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.dialog_rating_rules);
        findViewById(R.id.rating_rules_ok).setOnClickListener(v -> dismiss());
    }
}
