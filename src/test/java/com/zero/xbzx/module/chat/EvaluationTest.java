/*
 * Runs one scenario against the fake server from AnswerTestBase. The teacher grabs a question, and
 * the server then records the student's evaluation and the solved state. The test then fills in
 * the student-evaluation dialog and the appeal screen and checks the fields the server received.
 * inList lets the test find buttons that appear in the chat list only after those server events.
 */
package com.zero.xbzx.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.module.chat.presenter.RepresentActivity;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;
import com.zero.xbzx.module.evaluation.dialog.EvaluationStudentDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** After an answered question the teacher evaluates the student, and appeals the student's bad evaluation. */
public class EvaluationTest extends AnswerTestBase {

    /** The view of that id in the chat's list, once the list has laid it out. */
    private View inList(TeacherChatActivity chat, int id) {
        // The list is measured and laid out by hand on every poll at exactly 720 by 4000 pixels,
        // so that items added since the last try are bound and can be found by id.
        RecyclerView list = chat.findViewById(R.id.chat_messages);
        // A one-element array, because the lambda can only capture effectively final locals.
        View[] found = new View[1];
        waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 4000);
            found[0] = list.findViewById(id);
            // The view must exist and also be visible before the wait ends.
            return found[0] != null && found[0].getVisibility() == View.VISIBLE;
        });
        return found[0];
    }

    @Test
    public void teacherEvaluatesTheStudentAndAppealsABadEvaluation() {
        openServices();
        String groupId = ask("函数的定义域怎么求？", "1");
        TeacherChatActivity chat = grabInPanel();
        waitUntil(() -> shows(chat, "恭喜您，抢答成功!"));
        // The eval and appeal buttons looked up below are expected in the list only after these
        // two server events.
        server.answers.studentEvaluates(groupId, 2, 2, "态度敷衍", "讲得太快了");
        server.answers.studentSolves(groupId);

        tap(inList(chat, R.id.eval));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof EvaluationStudentDialog);
        EvaluationStudentDialog dialog = (EvaluationStudentDialog) ShadowDialog.getLatestDialog();
        ViewGroup tags = dialog.findViewById(R.id.tag_flow_layout);
        waitUntil(() -> tags.getChildCount() > 0);
        // below five stars the tags are the criticisms, at five the praises again
        RatingBar stars = dialog.findViewById(R.id.ratingbar);
        stars.setRating(3);
        // At three stars the first tag is a criticism; switching back to five stars restores the
        // praise tags.
        assertEquals("不够专注", ((TextView) tags.getChildAt(0)).getText().toString());
        stars.setRating(5);
        // Selects the first praise tag, which is sent as features.
        tap(tags.getChildAt(0));
        ((EditText) dialog.findViewById(R.id.edit_remark)).setText("提问很积极");
        tap(dialog.findViewById(R.id.btn_confirm));
        waitUntil(() -> server.answers.evaluationOfStudent(groupId) != null);
        Map<String, Object> evaluation = server.answers.evaluationOfStudent(groupId);
        assertEquals("思路清晰", evaluation.get("features"));
        assertEquals(5, evaluation.get("star"));
        assertEquals("提问很积极", evaluation.get("remark"));

        // Confirms that no appeal exists yet, so the later non-null check proves this flow created
        // it.
        assertNull(server.answers.appeal(groupId));
        tap(inList(chat, R.id.appeal));
        // The tap only fires an intent, so the test starts RepresentActivity itself from that
        // intent.
        Intent appeal = nextStarted();
        assertEquals(groupId, appeal.getStringExtra("groupId"));
        RepresentActivity represent = start(appeal, RepresentActivity.class);
        ((EditText) represent.findViewById(R.id.et_information)).setText("学生要求讲解三道题");
        represent.findViewById(R.id.agree).performClick();
        tap(represent.findViewById(R.id.btn_up_question));
        waitUntil(() -> server.answers.appeal(groupId) != null);
        assertEquals("学生要求讲解三道题", server.answers.appeal(groupId).get("remark"));
        // The single checked reason arrives followed by a trailing comma.
        assertEquals("对方要求解答多题,", server.answers.appeal(groupId).get("reasons"));
    }
}
