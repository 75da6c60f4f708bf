/*
 * A dialog whose constructor fills the question-detail layout from one AoGroup. A null group gives
 * empty text, a label that is only a space, and a hidden picture. Only the close button has any
 * behaviour.
 */
package com.zero.xbzx.module.question.dialog.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.api.user.model.enums.Subject;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.widget.CommonDialog;

/** The question's detail: its text and picture, grade and subject, the answer mode. */
public class ActionMenuDialog extends CommonDialog {
    public ActionMenuDialog(Context context, AoGroup group) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.dialog_question_detail);
        ((TextView) findViewById(R.id.question_detail_text)).setText(group == null ? "" : group.getGroupName());
        // The subject code is characters 3 to 5 of subjectvalue, so a value shorter than 6
        // characters gives an empty subject. For example, "abcdefgh" looks up "def".
        String subject = group == null || group.getSubjectvalue() == null || group.getSubjectvalue().length() < 6
                ? "" : Subject.getSubjectName(group.getSubjectvalue().substring(3, 6));
        String grade = group == null ? "" : Grade.getGradeName(group.getEducation());
        ((TextView) findViewById(R.id.question_detail_subject)).setText(grade + " " + subject);
        ImageView picture = findViewById(R.id.question_detail_picture);
        // The picture view collapses when there is no avatar URL, so the layout closes the gap.
        if (group != null && !TextUtils.isEmpty(group.getGroupAvatar())) {
            picture.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(group.getGroupAvatar(), picture);
        } else {
            picture.setVisibility(View.GONE);
        }
        findViewById(R.id.question_detail_close).setOnClickListener(v -> dismiss());
    }
}
