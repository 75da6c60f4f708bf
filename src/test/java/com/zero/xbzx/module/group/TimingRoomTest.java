/*
 * Starts a timing room from the group chat, lets it count down and end, and checks the records it
 * leaves. The main test picks a five-second duration the server offers, starts the room, leaves it
 * with the home key and checks that the music service keeps running. It then receives a student's
 * like, sees the room in the group's list, finishes at 00:00:05 and finds the record under the
 * room's history. Two shorter tests cover a room id the server does not know and the share page's
 * minutes.
 */
package com.zero.xbzx.module.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.studygroup.bean.TimingRoom;
import com.zero.xbzx.module.message.presenter.GroupChatActivity;
import com.zero.xbzx.module.studygroup.presenter.GroupTimingListActivity;
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity;
import com.zero.xbzx.module.studygroup.presenter.ShareTimingActivity;
import com.zero.xbzx.module.studygroup.presenter.TimingTaskListActivity;
import com.zero.xbzx.service.PlayerMusicService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Timing;

/** The timing room of a teacher's group: started from the group chat, counted down, ended. */
public class TimingRoomTest extends AppTestBase {
    /**
     * The account phone number; group() logs in with it.
     */
    private static final String PHONE = "13800000017";
    /**
     * Set by group(); the main test uses it to find the teacher's rooms on the server.
     */
    private String teacher;

    /** Logged in with the socket up; a new group of the teacher's that student stu1 (小明) joined. */
    private StudyGroup group() {
        logIn(PHONE);
        teacher = server.accounts.account(PHONE).username;
        // Waits until the teacher has exactly one realtime connection, so the student's like that
        // the server pushes later can reach the room screen.
        waitUntil(() -> server.realtime.online(teacher) == 1);
        StudyGroup group = new StudyGroup();
        group.setType(200);
        group.setGroupName("物理小组");
        group.setServiceObject("212");
        group.setServiceGrade("212001");
        group = groupJoinedByStudent(PHONE, group);
        return group;
    }

    @Test
    public void aRoomCountsDownToItsEndAndIsRecorded() {
        StudyGroup group = group();
        // the room counts on a real timer: the operators offer a five-second room
        server.timing.durations.add(0, 5);
        GroupChatActivity chat = start(new Intent(app, GroupChatActivity.class)
                .putExtra(GroupChatActivity.EXTRA_STUDY_GROUP, group), GroupChatActivity.class);
        ((RecyclerView) chat.findViewById(R.id.recycler_msg)).getChildAt(0).performClick();
        NewTimeStudyActivity room = follow(NewTimeStudyActivity.class);
        TextView fun = room.findViewById(R.id.funTv);

        fun.performClick();
        // Waits for the create dialog itself, recognised by its duration list, before reading its
        // fields.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.timeRecycler) != null);
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.contentEdit)).setText("物理第三章");
        RecyclerView times = create.findViewById(R.id.timeRecycler);
        // The durations load asynchronously, so the list has no rows at first.
        waitUntil(() -> times.getChildCount() > 0);
        times.getChildAt(0).performClick();
        create.findViewById(R.id.comm_dialog_ok).performClick();
        // The action button reads 放弃 once the room is running on the server.
        waitUntil(() -> "放弃".contentEquals(fun.getText()));
        Timing.Room made = server.timing.roomsOf(teacher).get(0);
        // The server's room confirms the five-second duration picked above.
        assertEquals(5, made.duration);
        // the home key leaves the room counting: the background music keeps the app alive
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(service -> PlayerMusicService.class.getName().equals(service.getComponent().getClassName())));
        // The server sends a student's like, which the open room screen shows as a count.
        server.timing.studentLikes(made.id, "stu1", "小明", "");
        waitUntil(() -> shows(room, "1人为你点赞"));
        // The group's list of rooms shows the running room by its study content.
        GroupTimingListActivity studying = start(new Intent(app, GroupTimingListActivity.class)
                .putExtra("id", group.getStudyId()), GroupTimingListActivity.class);
        waitUntil(() -> shows(studying, "物理第三章"));

        // After five seconds the button turns to 完成 and the clock shows the full duration.
        waitUntil(() -> "完成".contentEquals(fun.getText()) && shows(room, "00:00:05"));
        // Confirms the dialog that the finish shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();
        fun.performClick();
        waitUntil(room::isFinishing);
        // Ending the room sets the server's room to status 2.
        assertEquals(2, made.status);

        // A new room screen for the same group; its right title icon opens the list of past rooms.
        NewTimeStudyActivity again = start(new Intent(app, NewTimeStudyActivity.class).putExtra("id", group.getStudyId()), NewTimeStudyActivity.class);
        again.findViewById(R.id.custom_title_bar_right_icon).performClick();
        TimingTaskListActivity records = follow(TimingTaskListActivity.class);
        // the list loads by the refresh layout's animated auto-refresh
        waitUntil(() -> {
            // Each poll moves the main looper on by 100 ms, so the refresh layout's animation runs
            // and its auto-refresh fires the load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shows(records, "已完成") && shows(records, "学习内容：物理第三章");
        });
    }

    @Test
    public void aRoomThatIsGoneIsReported() {
        StudyGroup group = group();
        // The room id is not on the server, and is_my_timing false opens it as another teacher's
        // room.
        NewTimeStudyActivity room = start(new Intent(app, NewTimeStudyActivity.class).putExtra("id", group.getStudyId())
                .putExtra("room_id", "room-gone").putExtra("is_my_timing", false), NewTimeStudyActivity.class);
        waitUntil(() -> "计时房间不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The action button keeps its join text, because no room was loaded.
        assertEquals("一起学习", ((TextView) room.findViewById(R.id.funTv)).getText().toString());
    }

    @Test
    public void theSharePageShowsTheRoomsTime() {
        TimingRoom finished = new TimingRoom();
        // The duration is in seconds: 1500 s divided by 60 gives the 25min shown.
        finished.setDuration(1500);
        // The creation time lies 1,500,000 ms, that is 1500 s, in the past, which agrees with the
        // duration.
        finished.setCreateTime(System.currentTimeMillis() - 1_500_000);
        ShareTimingActivity share = start(new Intent(app, ShareTimingActivity.class).putExtra("is_purchased", finished), ShareTimingActivity.class);
        assertTrue(shows(share, "25min"));
    }
}
