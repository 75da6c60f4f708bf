/*
 * Drives the teacher's ability test against the fake server: a logged-in teacher opens a subject's
 * test from the home screen, sends the greeting, a photo and a video through the chat's quick
 * actions, submits, and receives the reviewers' result by a JPush broadcast. Each step waits on
 * both the server's newest test record for this teacher and on the chat screen, since the app's
 * calls finish later. Two more tests cover giving up at time-up and refusing a second test of the
 * same subject.
 */
package com.zero.xbzx.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.module.chat.ability.AbilityChatFragment;
import com.zero.xbzx.module.chat.adapter.TeacherImMessageAdapter;
import com.zero.xbzx.module.chat.presenter.AbilityEvaluationActivity;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.usercenter.presenter.StartAbilityEvaluationActivity;
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity;
import com.zero.xbzx.module.usercenter.presenter.TeacherTestActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** A teacher takes the ability test of a subject; the reviewers' result arrives and is listed. */
public class AbilityTest extends AppTestBase {
    private static final String PHONE = "13800000012";

    private String teacher() {
        // Username the fake server gave PHONE's account; the server keys its ability tests by it.
        return server.accounts.account(PHONE).username;
    }

    private StartAbilityEvaluationActivity openStart() {
        // The extras name the same subject that startTest sets the teacher up with, so this start
        // screen opens for a subject already under test.
        Intent intent = new Intent(app, StartAbilityEvaluationActivity.class)
                .putExtra("id", "1").putExtra("first", "初中").putExtra("subject", "数学");
        return start(intent, StartAbilityEvaluationActivity.class);
    }

    /** A logged-in teacher tutoring 初中数学 starts its test from 首页's subject row: the test chat. */
    private AbilityEvaluationActivity startTest() {
        Intent main = logIn(PHONE);
        // Registers the teacher on the fake server as tutoring that subject before the home screen
        // loads, so the subject list has a first row to tap.
        server.userCentre.tutors(PHONE, "212102");
        NewTeacherMainActivity home = start(main, NewTeacherMainActivity.class);
        tap(home.findViewById(R.id.onLineLayout));
        RecyclerView subjects = home.findViewById(R.id.subjectRecycler);
        settle(() -> subjects.findViewHolderForAdapterPosition(0) != null);
        tap(subjects.findViewHolderForAdapterPosition(0).itemView);
        follow(StartAbilityEvaluationActivity.class).findViewById(R.id.btn_answer).performClick();
        return follow(AbilityEvaluationActivity.class);
    }

    private Map<String, Object> test() {
        List<Map<String, Object>> tests = server.abilities.tests(teacher());
        // The newest test is the list's last entry; with no test yet the list is empty and get(-1)
        // throws.
        return tests.get(tests.size() - 1);
    }

    /** Taps the chat's quick action of that text. */
    private void tapTip(Activity chat, String text) {
        RecyclerView tips = chat.findViewById(R.id.chat_tips_list);
        // A one-cell array lets the lambda hand the found view out, since a captured local must
        // stay effectively final.
        View[] tip = new View[1];
        waitUntil(() -> {
            // Measuring and laying the list out by hand at 1000 by 100 makes the RecyclerView bind
            // its rows so getChildCount sees them; doing it inside the condition picks up tips
            // added later. If several tips match, the last one wins.
            tips.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            tips.layout(0, 0, 1000, 100);
            for (int i = 0; i < tips.getChildCount(); i++) {
                if (tips.getChildAt(i) instanceof TextView && text.contentEquals(((TextView) tips.getChildAt(i)).getText())) {
                    tip[0] = tips.getChildAt(i);
                }
            }
            return tip[0] != null;
        });
        tip[0].performClick();
        idle();
    }

    /** The camera screen the chat opened gives back this result. */
    private void camera(Activity chat, int resultCode, String extra, String name) throws Exception {
        // Takes the intent the chat started for a result, so the result delivered below goes back
        // under that request.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40 by 40 JPEG is written, so the path in the result points to a readable
            // file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(chat).receiveResult(camera, resultCode, new Intent().putExtra(extra, file.getAbsolutePath()));
    }

    /** The test group's status as the chat screen last took it from the server. */
    private static int shownStatus(AbilityEvaluationActivity chat) {
        // Reads the activity's private mViewDelegate by reflection; renaming that field breaks
        // this helper.
        AbilityChatFragment view = ReflectionHelpers.getField(chat, "mViewDelegate");
        return view.group.getStatus();
    }

    private static List<AoMessage> messages(Activity chat) {
        return ((TeacherImMessageAdapter) ((RecyclerView) chat.findViewById(R.id.rv_chat)).getAdapter()).getDataList();
    }

    @Test
    public void answeredTestIsMarkedAndTheResultListed() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AbilityEvaluationActivity chat = startTest();
        String groupId = (String) test().get("groupId");

        tapTip(chat, "向学生打个招呼吧！");
        // the answer to the greeting's status change replaces the screen's group: wait for it
        waitUntil(() -> (int) test().get("status") == 5 && shownStatus(chat) == 5);
        tapTip(chat, "拍张解题过程图");
        camera(chat, Activity.RESULT_OK, "take_photo", "working.jpg");
        waitUntil(() -> "1".equals(test().get("picFlag")));
        tapTip(chat, "录制讲解视频");
        // The video tip opens a dialog whose start button launches the recorder; its result comes
        // back with code 101 and the path under video_path.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_record).performClick();
        camera(chat, 101, "video_path", "explaining.mp4");
        // picFlag is compared as the string "1" and vedioFlag as the integer 1, matching how the
        // server record holds each; equals also keeps a missing key from throwing.
        waitUntil(() -> Integer.valueOf(1).equals(test().get("vedioFlag")));

        tapTip(chat, "提交答案");
        // Here tv_cancel in the dialog the submit tip opens is the button that goes on to
        // submission; the wait needs both the server record at status 6 and a test message in the
        // chat.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        waitUntil(() -> (int) test().get("status") == 6
                && messages(chat).stream().anyMatch(m -> m.getType() == ImContentType.AbilityTest));

        // The reviewers pass it; the server pushes the result by JPush (type 8).
        String result = server.abilities.mark(groupId, true, "讲解清晰，步骤完整");
        // setPackage limits the broadcast to the app's own receivers; the message extra carries
        // the server's result and the extra JSON names its type.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, result).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"8\"}"));
        // The passed result shows as a test message with flag 4 whose text is the reviewers'
        // remark.
        waitUntil(() -> messages(chat).stream().anyMatch(m -> m.getType() == ImContentType.AbilityTest
                && m.getFlag() == 4 && "讲解清晰，步骤完整".equals(m.getMessage())));

        // The subject now passed: its row opens the results.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the camera screens started before
        }
        // The queue of started activities was emptied just above, so the next started activity is
        // the one the subject row opens.
        TeacherSubjectManagerActivity subjects = start(new Intent(app, TeacherSubjectManagerActivity.class), TeacherSubjectManagerActivity.class);
        RecyclerView rows = subjects.findViewById(R.id.rv_tutor_subject_list);
        waitUntil(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 720, 2000);
            return rows.getChildCount() == 1
                    && "测试通过".contentEquals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_subject_status)).getText());
        });
        rows.getChildAt(0).performClick();
        TeacherTestActivity results = follow(TeacherTestActivity.class);
        RecyclerView list = results.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals("初中-数学", ((TextView) row.findViewById(R.id.tv_subject_name)).getText().toString());
        assertEquals("测试通过", ((TextView) row.findViewById(R.id.tv_subject_status)).getText().toString());
        assertEquals("讲解清晰，步骤完整", ((TextView) row.findViewById(R.id.tv_test_content)).getText().toString());
    }

    @Test
    public void anUnansweredTestIsGivenUpWhenSubmittedAtTimeUp() {
        AbilityEvaluationActivity chat = startTest();
        // The test's 30 minutes run out; submitting then, with no picture or video sent, gives it up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // The server's record must reach result 3 and status 10, and the chat's action button must
        // read 重新测试 with the automatic give-up notice in the list.
        waitUntil(() -> (int) test().get("result") == 3);
        assertEquals(10, test().get("status"));
        TextView retry = chat.findViewById(R.id.action_button);
        waitUntil(() -> "重新测试".contentEquals(retry.getText()));
        assertTrue(messages(chat).stream().anyMatch(m -> "由于您没有发送图片或视频，已自动为您放弃解答".equals(m.getMessage())));
    }

    @Test
    public void aSubjectUnderTestIsRefusedWithTheNotice() {
        startTest();
        // startTest leaves a test running for this subject, so pressing answer on a fresh start
        // screen must only bring up the notice and create no second test.
        openStart().findViewById(R.id.btn_answer).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该科目的能力测试正在进行或未通过，暂时不能重新测试", shadowOf(notice).getMessage().toString());
        assertEquals(1, server.abilities.tests(teacher()).size());
    }
}
