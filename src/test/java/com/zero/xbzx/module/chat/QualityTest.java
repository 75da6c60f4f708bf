/*
 * Covers the quality test: a teacher with quality tests opened receives a question from the fake
 * server, opens it from the services list, judges it with two labels, and the judgement reaches
 * the server. A second test shows that taking up quality tests waits on real-name certification,
 * which the main screen learns from the server.
 */
package com.zero.xbzx.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.chat.presenter.QualityTestActivity;
import com.zero.xbzx.module.chat.presenter.QualityTestTipsActivity;
import com.zero.xbzx.module.evaluation.dialog.QualityJudgeDialog;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The quality test: a teacher takes it up, then judges another teacher's answer. */
public class QualityTest extends AnswerTestBase {
    /**
     * An account the fake server holds as not yet certified, so the tips screen first asks for
     * real-name certification.
     */
    private static final String NOT_REAL_NAMED = "13800000013";

    @Test
    public void aQuestionIsJudgedWithItsLabels() {
        openServices();
        server.quality.opened(teacher);
        // Counting the app's replies before the push lets the wait below tell when the app has
        // answered this question's push.
        int replies = server.realtime.answerReplies().size();
        String groupId = server.quality.question(teacher, "这道方程怎么解？", "先移项，再两边同除以2");
        // the list is empty: the question shows when the list is pulled down, once the app has stored the push
        waitUntil(() -> server.realtime.answerReplies().size() > replies);
        ((SmartRefreshLayout) services.requireView().findViewById(R.id.refreshLayout)).autoRefresh();
        tap(row("这道方程怎么解？"));
        QualityTestActivity detail = follow(QualityTestActivity.class);
        RecyclerView messages = detail.findViewById(R.id.recycler_view);
        waitUntil(() -> messages.getAdapter().getItemCount() == 2);
        TextView count = detail.findViewById(R.id.tv_ml_question_count);
        waitUntil(() -> "已有0位老师质检".contentEquals(count.getText()));

        detail.findViewById(R.id.bt_quality_test).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof QualityJudgeDialog);
        Dialog judge = ShadowDialog.getLatestDialog();
        ViewGroup labels = judge.findViewById(R.id.tag_flow_layout);
        // Four labels are expected; clicking the first and third sends their texts joined by a
        // comma, in list order, as features.
        waitUntil(() -> labels.getChildCount() == 4);
        labels.getChildAt(0).performClick();
        labels.getChildAt(2).performClick();
        judge.findViewById(R.id.btn_confirm).performClick();

        waitUntil(() -> server.quality.judgement(groupId, teacher) != null);
        Map<String, Object> verdict = server.quality.judgement(groupId, teacher);
        // isPraise 1 is what the server holds after these two labels; finishing the page
        // afterwards must not mark the question skipped.
        assertEquals(1, verdict.get("isPraise"));
        assertEquals("讲解清晰,声音洪亮", verdict.get("features"));
        // Leaving the page after judging keeps the question judged.
        detail.finish();
        assertFalse(server.quality.skipped(groupId, teacher));
    }

    @Test
    public void takingUpQualityTestsAsksForRealNameFirst() {
        // The main screen's intent is only started after certification, so the first click runs
        // while the app has the old check state.
        Intent main = logIn(NOT_REAL_NAMED);
        teacher = server.accounts.account(NOT_REAL_NAMED).username;
        QualityTestTipsActivity tips = start(new Intent(app, QualityTestTipsActivity.class), QualityTestTipsActivity.class);
        tips.findViewById(R.id.bt_open_quality_test).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("请先实名认证", ((TextView) prompt.findViewById(R.id.material_dialog_title)).getText().toString());
        // Dismissing the prompt through its negative button leaves the tips screen open for the
        // second click.
        prompt.findViewById(R.id.material_dialog_negative).performClick();

        // Certified: the main screen learns it, and taking up quality tests now goes through.
        server.userCentre.decided(NOT_REAL_NAMED, false, true);
        start(main, NewTeacherMainActivity.class);
        // Starting the main screen makes the app read the certification state; the second click is
        // made only once it reads 2.
        waitUntil(() -> LoginSettings.getCheckState() == 2);
        tips.findViewById(R.id.bt_open_quality_test).performClick();
        waitUntil(() -> server.quality.isOpen(teacher));
        waitUntil(tips::isFinishing);
    }
}
