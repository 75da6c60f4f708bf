/*
 * Covers the homework square, where posted homework appears as a stack of cards. post has the
 * server add a card, openSquare reaches the square from the user-centre fragment and waits for the
 * cards to be laid out, and topCard takes the stack's last child. The tests swipe past one card
 * and then take and grade the next through its detail, check the history list, check a card
 * without photos, and check that a second card is refused while one is still being graded.
 */
package com.zero.xbzx.module.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fashare.stack_layout.StackLayout;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.module.home.presenter.TeacherWorkHomeActivity;
import com.zero.xbzx.module.questionspace.presenter.TeacherWorkHistoryListActivity;
import com.zero.xbzx.module.studygroup.presenter.TeacherHomeWorkDetailActivity;
import com.zero.xbzx.module.usercenter.presenter.TeacherUserCenterFragment;
import com.zero.xbzx.ui.SimulateSlide;
import com.zero.xbzx.ui.dialog.CommDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import stubserver.Square;

/** The homework square's cards are skipped or taken; a taken one is graded and listed. */
public class SquareTest extends AppTestBase {
    private static final String PHONE = "13800001919";

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Square.Card post(String nickname, String description) throws IOException {
        // The student id is the nickname with a leading "s"; every card shares the same codes and
        // the amount 1250, which shows as ¥12.5.
        return server.square.post("s" + nickname, nickname, "213001", "213102", description, 1250);
    }

    /** Opens the square from the user centre ("me" tab) and waits for its cards. */
    private TeacherWorkHomeActivity openSquare(int cards) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeacherUserCenterFragment me = new TeacherUserCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        me.getView().findViewById(R.id.tv_pay_workhome).performClick();
        TeacherWorkHomeActivity square = follow(TeacherWorkHomeActivity.class);
        StackLayout stack = square.findViewById(R.id.stack_layout);
        // Waits for the expected card count and for the first card to have a width, since the
        // swipe needs laid-out views.
        waitUntil(() -> stack.getChildCount() == cards && stack.getChildAt(0).getWidth() > 0);
        return square;
    }

    private static View topCard(Activity square) {
        StackLayout stack = square.findViewById(R.id.stack_layout);
        // The last child of the StackLayout is the top card; after the swipe it is the second
        // posted card.
        return stack.getChildAt(stack.getChildCount() - 1);
    }

    @Test
    public void aSkippedCardStaysOpenATakenOneIsGradedAndListed() throws IOException {
        logIn(PHONE);
        Square.Card skipped = post("小红", "作文帮我看看");
        Square.Card taken = post("小明", "第三题不会");
        TeacherWorkHomeActivity square = openSquare(2);
        assertEquals("¥12.5", ((TextView) topCard(square).findViewById(R.id.tv_price)).getText().toString());
        // A simulated drag across the stack skips the top card without taking it, which brings the
        // next card to the top.
        SimulateSlide.analogUserScroll(square.findViewById(R.id.stack_layout), 0, 100, 300, 700, 300);
        assertEquals("第三题不会", ((TextView) topCard(square).findViewById(R.id.tv_description)).getText().toString());

        topCard(square).findViewById(R.id.btn_open_all).performClick();
        TeacherHomeWorkDetailActivity detail = follow(TeacherHomeWorkDetailActivity.class);
        // The skipped card has no taker on the server.
        assertNull(skipped.taker);
        waitUntil(() -> "小明作业详情".equals(text(detail, R.id.title_text)));
        detail.findViewById(R.id.btn_submit).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_content)).setText("用勾股定理，先求斜边");
        remark.findViewById(R.id.btn_ok).performClick();
        // The save button reads 再次批改 once the remark is accepted; the taken card's work then has
        // status 3 and the remark as its first message.
        waitUntil(() -> "再次批改".equals(text(detail, R.id.save_textView)));
        assertEquals(3, taken.work.status);
        assertEquals("用勾股定理，先求斜边", taken.work.messages.get(0).get("message").getAsString());

        square.findViewById(R.id.help_icon).performClick();
        TeacherWorkHistoryListActivity history = follow(TeacherWorkHistoryListActivity.class);
        // stateTv is null until the history list binds a row, so the wait ends once a row exists.
        waitUntil(() -> history.findViewById(R.id.stateTv) != null);
        assertEquals("已批阅", text(history, R.id.stateTv));
        // The row's createTimeTv holds the card's description.
        assertEquals("第三题不会", text(history, R.id.createTimeTv));
    }

    @Test
    public void aCardWithoutPhotosShowsNoPhotoSlots() throws IOException {
        logIn(PHONE);
        // The card's image URLs are cleared before the square opens, so both the second image slot
        // and the whole image row must be GONE.
        post("小明", "第三题不会").imageUrls.clear();
        View card = topCard(openSquare(1));
        assertEquals(View.GONE, card.findViewById(R.id.image_2).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.layout_images).getVisibility());
    }

    @Test
    public void aSecondCardIsRefusedWhileOneIsBeingGraded() throws IOException {
        logIn(PHONE);
        Square.Card ongoing = post("小明", "第三题不会");
        Square.Card second = post("小红", "作文帮我看看");
        // The teacher already holds ongoing, so the square shows one card, plus the teacher's card
        // layout naming that work's student.
        server.square.take(ongoing, server.accounts.account(PHONE).username);
        TeacherWorkHomeActivity square = openSquare(1);
        waitUntil(() -> square.findViewById(R.id.teacher_card_layout).getVisibility() == View.VISIBLE);
        assertEquals("小明", text(square, R.id.text_nickname));

        topCard(square).findViewById(R.id.btn_open_all).performClick();
        // Opening the remaining card is refused with a CommDialog; the second card keeps no taker
        // and no activity starts.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommDialog);
        CommDialog refusal = (CommDialog) ShadowDialog.getLatestDialog();
        assertEquals("你还有一份作业没有批改完，先去批改吧", refusal.getMessageTv().getText().toString());
        assertNull(second.taker);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
