/*
 * Tests a study group's clock-in task and its "作业清零" sign calendar. A logged-in teacher owns a
 * group that two students have joined. Students' clock-ins, likes and uploads are made on the test
 * server, and the teacher's screens must show them and act on them. The first test publishes a
 * clock task through the app's API and checks clock-in records, likes, and that ending the task
 * blocks further clock-ins. The second counts the calendar's dots for the month's uploads, sends a
 * reminder to the group, and opens the day's sign task from its chat card.
 */
package com.zero.xbzx.module.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskWorkClearActivity;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.message.presenter.GroupChatActivity;
import com.zero.xbzx.module.studygroup.presenter.ClearWorkActivity;
import com.zero.xbzx.module.studygroup.presenter.SelfClockActivity;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import stubserver.TeacherServer;

/** A group's clock-in task and its sign ("作业清零") calendar, with students' clock-ins and uploads. */
public class ClockTest extends AppTestBase {
    /**
     * Phone number of the teacher who owns the test group.
     */
    private static final String PHONE = "13800000016";

    /**
     * Login intent kept from `groupWithStudents` so the second test can start the main screen with
     * it.
     */
    private Intent main;

    /** A self-discipline (100) or homework (200) group of the teacher's with two students. */
    private StudyGroup groupWithStudents(int type) {
        main = logIn(PHONE);
        StudyGroup group = new StudyGroup();
        group.setType(type);
        group.setGroupName("早起小组");
        group.setTarget("每天进步一点");
        group.setServiceObject("212");
        group.setServiceGrade("212001");
        // The group is created through the shared helper, then a second student "stu2" is
        // registered and joined, giving two members.
        group = groupJoinedByStudent(PHONE, group);
        server.groups.student("stu2", "小红");
        server.groups.join(group.getCode(), "stu2");
        return group;
    }

    @Test
    public void studentsClockInShowsWithItsLikeAndTheTeacherLikesAndEndsTheTask() {
        StudyGroup group = groupWithStudents(100);
        Map<String, String> params = new HashMap<>();
        params.put("studyId", group.getStudyId());
        params.put("avatar", LoginSettings.getAvatar());
        params.put("nickname", LoginSettings.getNickname());
        params.put("content", "每天背单词");
        params.put("target", "7");
        // The task is published straight through the API and read with `blockingFirst()`, so its
        // id exists before any screen opens.
        String taskId = RetrofitHelper.create(TeacherActivityApi.class).clockPub(params).blockingFirst().getResult().getTaskId();
        JsonObject record = server.clocks.clockIn(group.getStudyId(), taskId, "stu1", "背了20个单词");
        String recordId = record.get("id").getAsString();
        // stu1 clocks in and stu2 likes the record, so the screen should start at one like.
        server.clocks.like(recordId, "stu2");

        SelfClockActivity clock = start(new Intent(app, SelfClockActivity.class).putExtra(Constants.TASK_ID, taskId)
                .putExtra("group_type", group.getType()), SelfClockActivity.class);
        RecyclerView records = ((IEmptyRecyclerView) clock.findViewById(R.id.clockRecordRecycler)).getRecycler();
        waitUntil(() -> shows(clock, "背了20个单词") && records.getChildCount() == 1);
        assertTrue(shows(clock, "已打卡人数：1人"));
        View row = records.getChildAt(0);
        assertEquals("1", ((TextView) row.findViewById(R.id.favourTv)).getText().toString());

        row.findViewById(R.id.favourLayout).performClick();
        // The teacher's tap must add a second liker on the server and raise the shown count to
        // "2".
        waitUntil(() -> server.thumbs.likers(recordId).size() == 2
                && "2".contentEquals(((TextView) row.findViewById(R.id.favourTv)).getText()));

        // the teacher ends the task: no more clock-ins
        clock.findViewById(R.id.custom_title_bar_right_title).performClick();
        // The title bar's right button asks for confirmation, and `tv_go_open` in that dialog
        // confirms ending the task.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_open).performClick();
        waitUntil(() -> clock.findViewById(R.id.endTv).getVisibility() == View.VISIBLE);
        assertTrue(server.clocks.ended(taskId));
        // After the end the server refuses any further clock-in by throwing `Refusal`.
        assertThrows(TeacherServer.Refusal.class, () -> server.clocks.clockIn(group.getStudyId(), taskId, "stu2", "读了一篇课文"));
    }

    @Test
    public void signCalendarMarksTheMonthsDaysWithUploadsAndTheTeacherCallsForMore() {
        StudyGroup group = groupWithStudents(200);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // First day of the current month in the same yyyyMMdd form, e.g. "20240315" gives
        // "20240301".
        String first = today.substring(0, 6) + "01";
        server.clocks.sign(group.getStudyId(), "stu1", today, "第三章练习");
        server.clocks.sign(group.getStudyId(), "stu2", first, "第二章练习");

        GroupChatActivity chat = openGroupChat(start(main, NewTeacherMainActivity.class));
        RecyclerView labels = chat.findViewById(R.id.recycler_msg);
        waitUntil(() -> labels.getChildCount() == 4);
        // The chat's message list must reach four rows, and the third row opens the sign calendar.
        tap(labels.getChildAt(2));
        ClearWorkActivity sign = follow(ClearWorkActivity.class);
        ViewGroup calendar = sign.findViewById(R.id.monthCalendar);
        // Two uploads on different days give two dots. When today is the 1st both fall on one day
        // and give one.
        int marks = today.equals(first) ? 1 : 2;
        waitUntil(() -> shows(sign, "第三章练习") && dots(calendar) == marks);

        sign.findViewById(R.id.remindTv).performClick();
        ((CommDialog) ShadowDialog.getLatestDialog()).getOkTv().performClick();
        waitUntil(sign::isFinishing);
        JsonObject published = server.groups.find(group.getStudyId()).messages().stream()
                .filter(m -> m.get("type").getAsInt() == 32).findFirst().get();
        // The reminder is a type 32 group message. Its task id is the study id, "_", and today's
        // date.
        assertEquals(group.getStudyId() + "_" + today, published.get("taskId").getAsString());

        // its card shows in the chat at once, and opens the day's sign task
        tap(card(chat, "作业清零"));
        TaskWorkClearActivity day = follow(TaskWorkClearActivity.class);
        // The day's task must show today's upload together with at least one member marked as not
        // uploaded.
        waitUntil(() -> shows(day, "第三章练习") && shows(day, "未上传"));
    }

    /** How many of the calendar's day cells show their dot. */
    private static int dots(ViewGroup calendar) {
        int count = 0;
        for (int row = 0; row < calendar.getChildCount(); row++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(row);
            for (int day = 0; day < week.getChildCount(); day++) {
                if (week.getChildAt(day).findViewById(R.id.dotView).getVisibility() == View.VISIBLE) {
                    count++;
                }
            }
        }
        return count;
    }
}
