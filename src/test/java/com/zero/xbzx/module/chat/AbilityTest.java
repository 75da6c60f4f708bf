package com.zero.xbzx.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.module.chat.presenter.AbilityEvaluationActivity;
import com.zero.xbzx.module.usercenter.presenter.StartAbilityEvaluationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J12: a teacher starts the ability test of a subject. */
public class AbilityTest extends AppTestBase {
    private static final String PHONE = "13800000012";

    private String teacher() {
        return server.accounts.account(PHONE).username;
    }

    private StartAbilityEvaluationActivity openStart() {
        Intent intent = new Intent(app, StartAbilityEvaluationActivity.class)
                .putExtra("id", "1").putExtra("first", "初中").putExtra("subject", "数学");
        return start(intent, StartAbilityEvaluationActivity.class);
    }

    @Test
    public void startingOpensTheTestQuestionInTheChat() {
        logIn(PHONE);
        StartAbilityEvaluationActivity startScreen = openStart();
        assertEquals("初中-数学", ((TextView) startScreen.findViewById(R.id.tv_subject_name)).getText().toString());
        startScreen.findViewById(R.id.btn_answer).performClick();

        AbilityEvaluationActivity chat = follow(AbilityEvaluationActivity.class);
        assertEquals(1, server.abilities.tests(teacher()).size());
        assertEquals(4, server.abilities.tests(teacher()).get(0).get("status"));
        assertEquals(0, chat.result);
        assertTrue(startScreen.isFinishing());
    }

    @Test
    public void aSubjectUnderTestIsRefusedWithTheNotice() {
        logIn(PHONE);
        openStart().findViewById(R.id.btn_answer).performClick();
        nextStarted();

        openStart().findViewById(R.id.btn_answer).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该科目的能力测试正在进行或未通过，暂时不能重新测试", shadowOf(notice).getMessage().toString());
        assertEquals(1, server.abilities.tests(teacher()).size());
    }
}
