/*
 * Exercises the red-packet homework space. homework() logs in, grants file access and has the
 * server post a student's one-picture homework, offered to the teacher and to any other teachers
 * named. openFromList reaches the homework's detail through the user-centre fragment and the job
 * list. Each test then grabs, replies to, marks, submits, invalidates or loses the homework and
 * checks the screen together with the server's job status and messages. Each test does a fresh
 * login and post, and the id returned by homework() keys every server lookup.
 */
package com.zero.xbzx.module.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.RemarksGroupBean;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.module.questionspace.presenter.PictureEditActivity;
import com.zero.xbzx.module.questionspace.presenter.TeacherJobListActivity;
import com.zero.xbzx.module.questionspace.presenter.TeacherSpaceRuleActivity;
import com.zero.xbzx.module.questionspace.presenter.WorkQuestionDetailActivity;
import com.zero.xbzx.module.usercenter.presenter.TeacherUserCenterFragment;

import me.kareluo.imaging.IMGEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The red-packet homework space: a student's homework in the teacher's list, opened and graded. */
public class QuestionSpaceTest extends AppTestBase {
    private static final String PHONE = "13800000031";

    /**
     * Logged in, with file access granted; a student's maths homework with a 12.50 yuan red packet
     * offered to the teacher.
     */
    private String homework(String... otherTeachers) {
        logIn(PHONE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // List.of gives an unmodifiable list, so it is copied into an ArrayList before the
        // logged-in teacher is appended last.
        List<String> teachers = new ArrayList<>(List.of(otherTeachers));
        teachers.add(server.accounts.account(PHONE).username);
        // The amount 1250 shows in the detail as 12.5元, so it is given in hundredths of a yuan.
        return server.questionSpace.post("stu01", "212102", 1250, png.toByteArray(), teachers.toArray(new String[0]));
    }

    /** The homework opened from the teacher's list (from the user centre), its messages loaded. */
    private WorkQuestionDetailActivity openFromList() {
        // A bare FragmentActivity hosts the user-centre fragment, so its job-list entry can be
        // clicked without the app's main screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeacherUserCenterFragment me = new TeacherUserCenterFragment();
        // commitNow attaches the fragment at once, so its view exists for the click that follows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        me.getView().findViewById(R.id.lr_job_list).performClick();
        TeacherJobListActivity list = follow(TeacherJobListActivity.class);
        RecyclerView jobs = list.findViewById(R.id.recyclerView);
        // Exactly one job is expected, since each test posts a single homework.
        waitUntil(() -> jobs.getChildCount() == 1);
        assertTrue(shows(list, "数学作业") && shows(list, "待批阅"));
        jobs.getChildAt(0).performClick();
        WorkQuestionDetailActivity detail = follow(WorkQuestionDetailActivity.class);
        RecyclerView messages = detail.findViewById(R.id.rv_list);
        // At first there is one message: the student's posted picture.
        waitUntil(() -> messages.getAdapter().getItemCount() == 1);
        return detail;
    }

    @Test
    public void aRemarkOnAGrabbedHomeworkIsSentAndShown() {
        String id = homework();
        WorkQuestionDetailActivity detail = openFromList();
        assertTrue(shows(detail, "12.5元"));

        // Each grading test grabs first; status 3 is the server's value after the grab.
        detail.findViewById(R.id.tv_grab_redpacket).performClick();
        waitUntil(() -> shows(detail, "抢到红包"));
        assertEquals(3, server.questionSpace.job(id).status);
        // Opens the input bar and switches it to text input; an empty reply is then refused with a
        // toast before anything is sent.
        detail.findViewById(R.id.iv_input).performClick();
        detail.findViewById(R.id.iv_input_default).performClick();
        detail.findViewById(R.id.iv_reply_ok).performClick();
        assertEquals("请输入批阅的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_input)).setText("第2题的单位漏写了");
        detail.findViewById(R.id.iv_reply_ok).performClick();

        waitUntil(() -> shows(detail, "第2题的单位漏写了"));
        // Two messages: the student's picture, then the teacher's text reply at index 1.
        assertEquals(2, server.questionSpace.messages(id).size());
        assertEquals("第2题的单位漏写了", server.questionSpace.messages(id).get(1).get("message").getAsString());
    }

    @Test
    public void aMarkedPictureIsSentAndTheGradingSubmitted() {
        // Set to mounted before this test reaches the picture editor.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String id = homework();
        WorkQuestionDetailActivity detail = openFromList();
        detail.findViewById(R.id.tv_grab_redpacket).performClick();
        waitUntil(() -> shows(detail, "抢到红包"));

        RecyclerView messages = detail.findViewById(R.id.rv_list);
        // Tapping the picture in the first message opens the image editor.
        messages.getChildAt(0).findViewById(R.id.chat_image).performClick();
        follow(IMGEditActivity.class);
        // The editor's result is handed to the detail by hand, with RESULT_OK and no data, as if
        // editing had finished; the detail then sends the marked picture.
        shadowOf(detail).receiveResult(new Intent(detail, IMGEditActivity.class), Activity.RESULT_OK, null);
        // Waits for three items in the list; the server's second message then has type "2", as in
        // the picture-edit test below.
        waitUntil(() -> messages.getAdapter().getItemCount() == 3);
        assertEquals("2", server.questionSpace.messages(id).get(1).get("type").getAsString());
        detail.findViewById(R.id.iv_submit).performClick();
        // Confirming the dialog submits the grading, which leads to server status 5 and the 已批完作业
        // label in a newly opened list.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();

        waitUntil(() -> shows(detail, "已提交批阅"));
        assertEquals(5, server.questionSpace.job(id).status);
        TeacherJobListActivity list = start(new Intent(app, TeacherJobListActivity.class), TeacherJobListActivity.class);
        waitUntil(() -> shows(list, "已批完作业"));
    }

    @Test
    public void aPictureDrawnOverIsSentToTheHomework() {
        String id = homework();
        // The work bean is fetched straight through the API, without the list, and passed to
        // PictureEditActivity along with the URL of the student's original picture.
        RemarksGroupBean work = RetrofitHelper.create(TeacherActivityApi.class).getWorkRed(id).blockingFirst().getResult();
        String picture = server.questionSpace.messages(id).get(0).getAsJsonObject("picInfo").get("originalUrl").getAsString();
        PictureEditActivity edit = start(new Intent(app, PictureEditActivity.class).putExtra(PictureEditActivity.imageUrlExtra, picture)
                .putExtra(PictureEditActivity.remarksGroupExtra, work), PictureEditActivity.class);
        // Waits until the layout_load view is GONE before submitting.
        waitUntil(() -> edit.findViewById(R.id.layout_load).getVisibility() == View.GONE);

        edit.findViewById(R.id.submit).performClick();

        // The editor finishes after its submit, and the drawn picture is then the server's second
        // message, with type "2".
        waitUntil(edit::isFinishing);
        assertEquals("2", server.questionSpace.messages(id).get(1).get("type").getAsString());
    }

    @Test
    public void aHomeworkIsMarkedInvalidWithTheChosenReason() {
        String id = homework();
        WorkQuestionDetailActivity detail = openFromList();
        // The rules page opens from the detail and is checked for its time-limit text before the
        // refusal.
        detail.findViewById(R.id.iv_rule).performClick();
        assertTrue(shows(follow(TeacherSpaceRuleActivity.class), "两个小时内批阅完成并提交"));

        detail.findViewById(R.id.iv_refuse).performClick();
        // Choosing tv_unclear in the refusal dialog closes the detail and leaves the job at status
        // -1 with that reason's text stored on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_unclear).performClick();

        waitUntil(detail::isFinishing);
        assertEquals(-1, server.questionSpace.job(id).status);
        assertEquals("作业不清晰，无法识别", server.questionSpace.invalidReason(id));
    }

    @Test
    public void aRedPacketAnotherTeacherGrabbedIsRefused() {
        // t-other is also offered the homework and grabs it only after the detail has loaded, so
        // the detail still shows the grab button when this teacher taps it.
        String id = homework("t-other");
        WorkQuestionDetailActivity detail = openFromList();
        server.questionSpace.grab(id, "t-other");

        detail.findViewById(R.id.tv_grab_redpacket).performClick();

        waitUntil(detail::isFinishing);
        assertEquals("红包已被其他老师抢走了", ShadowToast.getTextOfLatestToast());
        // Still one message, so the refused grab added nothing.
        assertEquals(1, server.questionSpace.messages(id).size());
    }
}
