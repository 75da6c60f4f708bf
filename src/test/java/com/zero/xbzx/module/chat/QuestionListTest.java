/*
 * Drives the teacher's answer-service page against the test server. The first test switches
 * between resting and answering and checks the server's rest state follows each tap. The second
 * test seeds one solved and one missed question and pulls the list from the server. It then checks
 * that a missed row opens the missed-question screen and that search finds the solved one. Both
 * helpers read the list through the services fragment, so `openServices()` must have run first.
 */
package com.zero.xbzx.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.home.adapter.TeacherGroupListAdapter;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.question.presenter.MissQuestionActivity;
import com.zero.xbzx.module.question.presenter.TeacherSearchGroupActivity;

import org.junit.Test;

import java.time.Duration;

/** The answer-service page: rest/answer switch, the question list from the server, missed questions, search. */
public class QuestionListTest extends AnswerTestBase {

    /**
     * Reads the adapter of the services page's recycler view. The cast holds only while that view
     * uses a `TeacherGroupListAdapter`.
     */
    private TeacherGroupListAdapter list() {
        RecyclerView recycler = services.requireView().findViewById(R.id.recyclerView);
        return (TeacherGroupListAdapter) recycler.getAdapter();
    }

    /**
     * Linear scan of the adapter's current data by group id. It returns null when the row is not
     * loaded yet, which lets callers poll it inside `settle`.
     */
    private AoGroup listed(String groupId) {
        for (AoGroup group : list().getDataList()) {
            if (groupId.equals(group.getGroupId())) {
                return group;
            }
        }
        return null;
    }

    @Test
    public void teacherGoesOnlineAndBackToRest() {
        openServices();
        View ask = services.requireView().findViewById(R.id.askLayout);
        // the page's own rest-state load, which tells it that the teacher may answer
        waitUntil(() -> ask.isShown() && TeacherInfoCache.getAbilityAuthen() == 1);
        tap(ask);
        // The tap alone proves nothing; the test waits until the server records state 1 for this
        // teacher.
        waitUntil(() -> server.answers.restState(teacher) == 1);
        View asking = services.requireView().findViewById(R.id.askingLayout);
        settle(() -> asking.getVisibility() == View.VISIBLE);
        assertEquals("接单中", ((TextView) services.requireView().findViewById(R.id.askingTv)).getText().toString());

        tap(asking);
        // A second tap on the answering layout must bring the server back to state 0, resting.
        waitUntil(() -> server.answers.restState(teacher) == 0);

        // the guide was closed once: a new start shows it no more
        main = start(new Intent(app, NewTeacherMainActivity.class), NewTeacherMainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(guideMask());
    }

    @Test
    public void listShowsAnsweredAndMissedQuestionsAndSearchFindsThem() {
        openServices();
        String solved = ask("等比数列求和公式怎么推导？", "1");
        grabInPanel().finish();
        server.answers.studentSolves(solved);
        String missed = ask("文言文翻译求助", "1");
        server.answers.grabbedByOther(missed, "t19900000000");
        // Waits until the locally stored copy of the question grabbed by another teacher is gone.
        // After that, only the server refresh can put it back on the list.
        waitUntil(() -> stored(missed) == null);

        // Pulling the list down brings the teacher's questions from the server.
        ((SmartRefreshLayout) services.requireView().findViewById(R.id.refreshLayout)).autoRefresh();
        // Both rows must arrive from the refresh. Only the missed one is expected to carry the
        // miss flag.
        settle(() -> listed(solved) != null && listed(missed) != null);
        assertTrue(listed(missed).getIsMiss());

        // Tapping the missed row starts `MissQuestionActivity` rather than a chat. The intent is
        // read back and launched by hand.
        tap(row("文言文翻译求助"));
        Intent open = nextStarted();
        assertEquals(MissQuestionActivity.class.getName(), open.getComponent().getClassName());
        MissQuestionActivity miss = start(open, MissQuestionActivity.class);
        RecyclerView question = miss.findViewById(R.id.rv_chat);
        // Position 0 of the missed screen's chat list holds the question's own text.
        assertEquals("文言文翻译求助", ((TextView) question.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.chat_text)).getText().toString());

        TeacherSearchGroupActivity search = start(new Intent(app, TeacherSearchGroupActivity.class), TeacherSearchGroupActivity.class);
        ((EditText) search.findViewById(R.id.search_input)).setText("等比");
        RecyclerView found = search.findViewById(R.id.search_result_list);
        // "等比" occurs only in the solved question's text, so exactly one search result is
        // expected.
        waitUntil(() -> found.getAdapter().getItemCount() == 1);
    }
}
