/*
 * Runs a teacher's type 200 study group through its screens against the in-process server. Each
 * test first calls groupWithStudent, which logs in, waits for the realtime socket and gets back a
 * group that a student has joined. The chat test sends a message from the UI, checks that the
 * server stored it, then has the server post a student's reply and waits for it on screen. The
 * settings test renames the group through a dialog and removes a member with a long press. The
 * notice test writes a notice row into the local database and checks which chat its tap starts.
 */
package com.zero.xbzx.module.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.user.model.SystemNotify;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.message.presenter.GroupChatActivity;
import com.zero.xbzx.module.messagecenter.presenter.SystemNoticeActivity;
import com.zero.xbzx.module.questionspace.presenter.TeacherGroupInfoActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** A teacher's own group with a student in it: its chat, its settings, a notice about it. */
public class GroupChatTest extends AppTestBase {
    /**
     * The account phone number; groupWithStudent logs in with it and looks the teacher's username
     * up by it.
     */
    private static final String PHONE = "13800000011";

    /**
     * Set by groupWithStudent from logIn; the chat test starts the main screen from it, so
     * groupWithStudent must run before it is read.
     */
    private Intent main;

    /** Logged in with the socket up; a new group of the teacher's that student stu1 (小明) joined. */
    private StudyGroup groupWithStudent() {
        main = logIn(PHONE);
        String teacher = server.accounts.account(PHONE).username;
        // Waits until the teacher has exactly one realtime connection on the server, so a message
        // the server pushes later, such as the student's reply, has a socket to arrive on.
        waitUntil(() -> server.realtime.online(teacher) == 1);
        StudyGroup group = new StudyGroup();
        group.setType(200);
        group.setGroupName("物理小组");
        group.setDescription("一起写物理作业");
        group.setServiceObject("212");
        group.setServiceGrade("212001");
        // The group the server returns replaces the local object, and its study id is the key for
        // every later server lookup in these tests.
        group = groupJoinedByStudent(PHONE, group);
        return group;
    }

    @Test
    public void chatSendsAMessageAndShowsAStudentsReply() {
        StudyGroup group = groupWithStudent();
        // the main screen's 一起学 and its 我的小组 list the group without a pull; its row opens the chat
        NewTeacherMainActivity home = start(main, NewTeacherMainActivity.class);
        // The chat is opened from the main screen's group row, so the main screen must already be
        // started.
        GroupChatActivity chat = openGroupChat(home);
        // Taking the parent of the 一起学 title confines the lookup below to that section, not to any
        // other groupNameTv on the screen.
        View together = (View) home.findViewById(R.id.together_title_layout).getParent();
        // Passes only if the new group is listed with no pull to refresh, because nothing here
        // refreshes the list.
        settle(() -> together.findViewById(R.id.groupNameTv) != null
                && "物理小组".contentEquals(((TextView) together.findViewById(R.id.groupNameTv)).getText()));

        ((EditText) chat.findViewById(R.id.et_chat)).setText("今天的作业是第三章");
        chat.findViewById(R.id.btn_send).performClick();
        // Polls the server's stored messages until one whose "message" field equals the sent text
        // appears, which proves the send button reached the server.
        waitUntil(() -> server.groups.find(group.getStudyId()).messages().stream()
                .anyMatch(m -> "今天的作业是第三章".equals(m.get("message").getAsString())));
        // The server posts as student stu1, and the reply can only reach the open chat over the
        // realtime socket.
        server.groups.say(group.getStudyId(), "stu1", "老师，第三题不会");
        waitUntil(() -> shows(chat, "老师，第三题不会"));
    }

    @Test
    public void settingsRenameTheGroupAndRemoveAMember() {
        StudyGroup group = groupWithStudent();
        TeacherGroupInfoActivity info = start(new Intent(app, TeacherGroupInfoActivity.class)
                .putExtra(TeacherGroupInfoActivity.EXTRA_STUDY_GROUP, group), TeacherGroupInfoActivity.class);

        info.findViewById(R.id.group_name).performClick();
        // The rename dialog is the one the tap on group_name has just shown, so the latest dialog
        // is taken.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_change)).setText("物理提高组");
        edit.findViewById(R.id.tv_commit).performClick();
        // Both must hold: the new name stored on the server and the new name shown on the screen.
        waitUntil(() -> "物理提高组".equals(server.groups.find(group.getStudyId()).groupName) && shows(info, "物理提高组"));

        RecyclerView members = ((IEmptyRecyclerView) info.findViewById(R.id.memberList)).getRecycler();
        // Waits for both counts to be 2, the adapter's items and the laid-out rows, so
        // getChildAt(1) below cannot return null.
        waitUntil(() -> members.getAdapter().getItemCount() == 2 && members.getChildCount() == 2);
        // The second row is the member whose removal is checked below as stu1; a long press opens
        // the confirm dialog.
        members.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        // The list drops to one row only after the removal round trip completes.
        waitUntil(() -> members.getAdapter().getItemCount() == 1);
        assertFalse(server.groups.find(group.getStudyId()).members.containsKey("stu1"));
    }

    @Test
    public void systemNoticeOpensTheGroupItIsAbout() {
        StudyGroup group = groupWithStudent();
        // The notice goes straight into the local database, so the notice screen can list it
        // without any server call.
        SystemNotify notice = new SystemNotify();
        notice.setTitle("小组消息");
        notice.setMessage("小明加入了物理小组");
        // The bizId carries the group's study id, and the last assertion checks that the opened
        // chat receives that id.
        notice.setBizId(group.getStudyId());
        notice.setType(1);
        notice.setCreateTime(System.currentTimeMillis());
        GreenDaoManager.getInstance().getDaoSession().getSystemNotifyDao().insert(notice);

        SystemNoticeActivity notices = start(new Intent(app, SystemNoticeActivity.class), SystemNoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.rv_notice_list);
        // The notice is the only row, so child 0 is the notice inserted above.
        list.getChildAt(0).performClick();
        // nextStarted returns the intent that the row's click started.
        Intent open = nextStarted();
        // The check is against the class name as a string, the student-side chat activity.
        assertEquals("com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity", open.getComponent().getClassName());
        // The group is passed under the "my_work_groups" extra, and only its study id is compared.
        assertEquals(group.getStudyId(), ((StudyGroup) open.getSerializableExtra("my_work_groups")).getStudyId());
    }
}
