/*
 * Drives a teacher's study-group marking flow from start to finish. groupWithStudent logs in,
 * creates a group that a student joins, and publishes a marking task whose chat card it stores
 * locally. handIn has the server record the student's one-photo submission, and openList reaches
 * the task's homework list by tapping that card in the group chat. Tests must call these in that
 * order, because handIn and openList read the group and task fields that groupWithStudent sets.
 * Assertions check both the screens and the server's record of each work: its status, its messages
 * and its refund decision.
 */
package com.zero.xbzx.module.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.studygroup.CorrectWorkApi;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.module.message.presenter.GroupChatActivity;
import com.zero.xbzx.module.studygroup.presenter.TeacherWorkCorrectionDetailActivity;
import com.zero.xbzx.module.studygroup.presenter.WorkListActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.kareluo.imaging.IMGEditActivity;
import stubserver.Homework;
import stubserver.TeacherServer;

/** A group's homework, opened from its marking task's chat card: graded, and refund requests decided. */
public class GroupHomeworkTest extends AppTestBase {
    private static final String PHONE = "13800000021";
    /**
     * Set by groupWithStudent to the group as returned after the student joined, so it carries the
     * study id that handIn and the chat intent use.
     */
    private StudyGroup group;
    /** The group's marking task (作业助批), whose chat card opens its homework list. */
    private String task;

    /** Logged in, with a group of the teacher's that student stu1 (小明) joined. */
    private void groupWithStudent() {
        logIn(PHONE);
        StudyGroup created = new StudyGroup();
        created.setType(200);
        created.setGroupName("物理小组");
        created.setServiceObject("212");
        created.setServiceGrade("212001");
        group = groupJoinedByStudent(PHONE, created);
        Map<String, String> marking = new HashMap<>();
        marking.put("studyId", group.getStudyId());
        marking.put("limit", "10");
        // Expiry is one day ahead: 86_400_000 ms is 24 × 60 × 60 × 1000, so the task stays open
        // while the test runs.
        marking.put("expireTime", String.valueOf(System.currentTimeMillis() + 86_400_000L));
        // blockingFirst waits on the test thread for the publish call, and the returned chat
        // message is the task's card, which carries the task id.
        StudyGroupChatMessage card = RetrofitHelper.create(TeacherActivityApi.class).markingPub(marking).blockingFirst().getResult();
        task = card.getTaskId();
        // kept as the app keeps the card of a task it publishes: the chat opens on its stored messages
        GreenDaoManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().insertOrReplace(card);
    }

    /** stu1 hands in homework for the task: one photo, served at its URL. */
    private Homework.Work handIn(String description) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 ARGB bitmap compressed to PNG gives real image bytes for the detail screen and
        // the image editor to load.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The route is named from the description's hash, so each description gets its own route;
        // two hand-ins with the same description would share one.
        String path = "xueba/file/" + description.hashCode() + ".png";
        // The server answers GET on that path with the PNG bytes, so the image URL listed below
        // resolves.
        server.route("GET", path, request -> new TeacherServer.Download("image/png", png.toByteArray()));
        List<String> images = new ArrayList<>();
        images.add(server.baseUrl() + path);
        // Recorded as stu1's work for this group and task; the id of the returned Work is the key
        // for every later server lookup.
        return server.homework.handIn(group.getStudyId(), task, "stu1", "小明", "212104", description, images);
    }

    /** The homework list of the task, opened from its card in the group's chat. */
    private WorkListActivity openList() {
        // Opening the chat with the group extra lets it show the card stored by groupWithStudent.
        GroupChatActivity chat = start(new Intent(app, GroupChatActivity.class)
                .putExtra(GroupChatActivity.EXTRA_STUDY_GROUP, group), GroupChatActivity.class);
        // Tapping the card labelled 作业助批 starts WorkListActivity, which follow then takes up.
        tap(card(chat, "作业助批"));
        return follow(WorkListActivity.class);
    }

    /** The list of a tab (work_type 1: to grade, 2: graded, 3: unsolved). */
    private static RecyclerView tab(WorkListActivity list, int workType) {
        // The list's tab pages are its fragments, and each carries its work_type in its arguments,
        // so the tab is found by that argument rather than by its position.
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getInt("work_type") == workType) {
                // The recycler sits inside IEmptyRecyclerView; getRecycler gives the inner
                // RecyclerView whose rows are tapped.
                return ((IEmptyRecyclerView) fragment.getView().findViewById(R.id.recyclerView)).getRecycler();
            }
        }
        // Fails the test when no attached fragment carries that work type.
        throw new AssertionError("no tab " + workType);
    }

    @Test
    public void homeworkIsGradedAndShowsAsGradedButAnEmptyRemarkIsRefused() {
        groupWithStudent();
        Homework.Work work = handIn("第三章练习");
        WorkListActivity list = openList();
        RecyclerView toGrade = tab(list, 1);
        // settle waits until the to-grade tab shows exactly the one handed-in work.
        settle(() -> toGrade.getChildCount() == 1);
        tap(toGrade.getChildAt(0));
        // The tap only starts an intent: nextStarted takes it and start launches the detail. open
        // is kept so the detail's result can be passed back to the list later.
        Intent open = nextStarted();
        TeacherWorkCorrectionDetailActivity detail = start(open, TeacherWorkCorrectionDetailActivity.class);
        waitUntil(() -> shows(detail, "第三章练习"));

        // The first submit has nothing marked and no remark, so the dialog's submit must be
        // refused with a toast and nothing sent.
        tap(detail.findViewById(R.id.submit_tv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.faq_submit_btn));
        assertEquals("没有要提交的批改内容", ShadowToast.getTextOfLatestToast());
        // An empty message list on the server shows that the refused submit made no request.
        assertTrue(server.homework.work(work.id).messages.isEmpty());

        // Closed before the photo is marked; a fresh dialog is opened for the real submit.
        dialog.dismiss();

        // The photo is marked in the image editor, then sent with the remark.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage permissions and mounted external storage are both set before the photo is opened
        // in the editor.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RecyclerView photos = detail.findViewById(R.id.rv_wv);
        // Tapping the first photo starts IMGEditActivity for it.
        tap(photos.getChildAt(0));
        Intent edit = nextStarted();
        IMGEditActivity editor = start(edit, IMGEditActivity.class);
        // Results are not passed between activities here on their own, so the editor's result code
        // and intent are handed to the detail by hand; the detail then keeps the marked image and
        // shows the 批改成功，已暂存 toast.
        shadowOf(detail).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("批改成功，已暂存", ShadowToast.getTextOfLatestToast());
        tap(detail.findViewById(R.id.submit_tv));
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content_edit)).setText("第二题步骤不全");
        tap(dialog.findViewById(R.id.faq_submit_btn));
        // Server status 3 and the remark shown on screen together mark the grading as accepted.
        waitUntil(() -> server.homework.work(work.id).status == 3 && shows(detail, "第二题步骤不全"));
        // The first message carries exactly one image URL, the one from the edited photo.
        assertEquals(1, server.homework.work(work.id).messages.get(0).getAsJsonArray("imageUrls").size());
        tap(detail.findViewById(R.id.msg_back_iv));
        // As with the editor, the detail's result after its back button is passed to the list by
        // hand so the list can refresh its tabs.
        shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        ((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(1);
        // After the pager moves to its second page, the to-grade tab is empty and the list shows
        // 已提交.
        settle(() -> toGrade.getAdapter().getItemCount() == 0 && shows(list, "已提交"));
    }

    @Test
    public void refundRequestsAreAgreedAndDisagreed() {
        groupWithStudent();
        Homework.Work agreed = handIn("第一章练习");
        Homework.Work refused = handIn("第二章练习");
        // Each work gets a remark through the app's own API and then a refund request from the
        // student, so both works land in the unsolved tab (work_type 3).
        for (Homework.Work work : new Homework.Work[]{agreed, refused}) {
            Map<String, Object> remark = new HashMap<>();
            remark.put("groupId", work.id);
            remark.put("message", "全对");
            // The remark map sends the work id as groupId, the same extra that decide later
            // matches rows by.
            RetrofitHelper.create(CorrectWorkApi.class).submitRemarks(remark).blockingFirst();
            server.homework.askRefund(work.id, "批改太简单");
        }
        WorkListActivity list = openList();
        RecyclerView unsolved = tab(list, 3);
        settle(() -> unsolved.getChildCount() == 2);

        // Agreeing should leave status 9 and decision agree on the server; disagreeing should
        // leave 10 and disagree.
        decide(unsolved, agreed, R.id.btn_agree, "已同意退款");
        assertEquals(9, server.homework.work(agreed.id).status);
        assertEquals("agree", server.homework.work(agreed.id).refundDecision);
        decide(unsolved, refused, R.id.btn_disagree, "已拒绝退款");
        assertEquals(10, server.homework.work(refused.id).status);
        assertEquals("disagree", server.homework.work(refused.id).refundDecision);
    }

    /** Opens the work's row of the list and answers its refund request with the button. */
    private void decide(RecyclerView rows, Homework.Work work, int button, String toast) {
        // Row order is not assumed: each row is tapped in turn and the intent it starts is
        // inspected, and intents from rows that don't match are taken by nextStarted and dropped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            tap(rows.getChildAt(i));
            Intent open = nextStarted();
            if (work.id.equals(open.getStringExtra("groupId"))) {
                TeacherWorkCorrectionDetailActivity detail = start(open, TeacherWorkCorrectionDetailActivity.class);
                // The refund panel must be shown before its button is tapped.
                waitUntil(() -> detail.findViewById(R.id.refundRl).isShown());
                tap(detail.findViewById(button));
                // Waiting for the toast ties the check to the app's handling of the server's
                // reply, so the statuses asserted afterwards are already set.
                waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
                return;
            }
        }
        // Reached when no row opened this work.
        throw new AssertionError("no row for " + work.id);
    }
}
