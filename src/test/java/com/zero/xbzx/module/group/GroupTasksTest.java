/*
 * Publishes a teacher's tasks in a type 100 group and reads them back through their history
 * screens. The clock-in test goes from the chat's label bar to TaskHistoryActivity and through its
 * dialog, then checks the new card in the chat, the task on the server and a reopened history. The
 * topic test publishes one topic through IssueTopicActivity and two more through the API, shows
 * that a fourth tap is refused, then adds a student's reply and a teacher's comment to the first
 * topic's thread. Both tests build their group with group() first.
 */
package com.zero.xbzx.module.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.module.grouptaskcenter.presenter.IssueTopicActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.message.presenter.GroupChatActivity;
import com.zero.xbzx.module.message.presenter.TaskHistoryActivity;
import com.zero.xbzx.module.studygroup.presenter.SelfClockActivity;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Tasks;

/** A teacher's tasks in a self-discipline group (type 100): publishing them and their histories. */
public class GroupTasksTest extends AppTestBase {
    /**
     * The account phone number; group() logs in with it.
     */
    private static final String PHONE = "13800000015";

    /**
     * The intent logIn returns, which the clock test uses to start the main screen; only group()
     * sets it.
     */
    private Intent main;

    /**
     * Unlike the other group tests, this does not wait for the realtime socket before creating the
     * group.
     */
    private StudyGroup group() {
        main = logIn(PHONE);
        StudyGroup group = new StudyGroup();
        group.setType(100);
        group.setGroupName("早起小组");
        group.setTarget("每天进步一点");
        group = groupJoinedByStudent(PHONE, group);
        return group;
    }

    /**
     * Opens the task history directly with the group and a title string resource; the tests pass
     * self_clock for clock-ins and discussion for topics, and the screen lists the matching kind.
     */
    private TaskHistoryActivity history(StudyGroup group, int title) {
        return start(new Intent(app, TaskHistoryActivity.class).putExtra(Constants.GROUP_STUDY, group)
                .putExtra(Constants.TITLE_TEXT_COTENT, title), TaskHistoryActivity.class);
    }

    @Test
    public void clockTaskIsPublishedFromTheChatAndListedInItsHistory() {
        StudyGroup group = group();
        GroupChatActivity chat = openGroupChat(start(main, NewTeacherMainActivity.class));
        RecyclerView labels = chat.findViewById(R.id.recycler_msg);
        // The chat shows three labels once loaded, and the first one opens the clock-in history.
        waitUntil(() -> labels.getChildCount() == 3);
        labels.getChildAt(0).performClick();
        TaskHistoryActivity history = follow(TaskHistoryActivity.class);

        history.findViewById(R.id.desc_text_view).performClick();
        // Picks the shown dialog that has a clock content field, not any other dialog on screen.
        Dialog dialog = shownDialog(shown -> shown.findViewById(R.id.zlContentEdit) != null);
        dialog.findViewById(R.id.tv_1_hour).performClick();
        dialog.findViewById(R.id.okTv).performClick();
        // With the content still empty, ok is refused with this toast and the dialog stays open,
        // so the content can be typed into it next.
        assertEquals("请输入打卡内容", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.zlContentEdit)).setText("每天读书");
        dialog.findViewById(R.id.okTv).performClick();
        // A successful publish closes the history screen.
        waitUntil(history::isFinishing);
        // its card shows in the chat at once, and opens the clock-in
        tap(card(chat, "每天读书"));
        follow(SelfClockActivity.class);

        Tasks.Task task = server.tasks.tasks(group.getStudyId(), Tasks.CLOCK).get(0);
        assertEquals("每天读书", task.content);
        // The server stores 21 as the task's target for this publish.
        assertEquals(21, task.target);
        TaskHistoryActivity again = history(group, R.string.self_clock);
        // A freshly opened history lists the task with nobody done yet out of one.
        waitUntil(() -> shows(again, "每天读书") && shows(again, "已完成 0/1 人"));
    }

    @Test
    public void topicIsPublishedUntilTheDaysQuotaIsUsedUpAndItsThreadTakesComments() {
        StudyGroup group = group();
        // On the topic history, desc_text_view opens the topic editor instead of a dialog.
        history(group, R.string.discussion).findViewById(R.id.desc_text_view).performClick();
        IssueTopicActivity issue = follow(IssueTopicActivity.class);
        // An empty submit gives this toast and leaves the editor open.
        issue.findViewById(R.id.tv_topic_submit).performClick();
        assertEquals("请输入话题内容", ShadowToast.getTextOfLatestToast());
        ((EditText) issue.findViewById(R.id.et_topic_content)).setText("你最喜欢哪本书？");
        issue.findViewById(R.id.tv_topic_submit).performClick();
        waitUntil(issue::isFinishing);

        // Two more topics go through the same API the app uses; blockingFirst waits for each
        // answer, so three topics exist before the history opens.
        TeacherActivityApi api = RetrofitHelper.create(TeacherActivityApi.class);
        for (String topic : new String[]{"周末做什么", "怎样早起"}) {
            api.topicPub(Map.of("studyId", group.getStudyId(), "content", topic)).blockingFirst();
        }
        TaskHistoryActivity topics = history(group, R.string.discussion);
        waitUntil(() -> shows(topics, "你最喜欢哪本书？") && shows(topics, "怎样早起"));
        topics.findViewById(R.id.desc_text_view).performClick();
        // With three topics already published today, the tap only shows this toast.
        waitUntil(() -> "您的次数已用完，明天再来吧~".equals(ShadowToast.getTextOfLatestToast()));
        // The refused tap must start nothing, so no further activity is queued.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The server count stays at 3, which confirms the refused tap sent nothing.
        assertEquals(3, server.tasks.tasks(group.getStudyId(), Tasks.TOPIC).size());

        // The reply is added before the row is tapped, so the detail screen loads it together with
        // the thread.
        Tasks.Task first = server.tasks.tasks(group.getStudyId(), Tasks.TOPIC).get(0);
        server.tasks.replyTopic(first.id, "stu1", "我喜欢西游记");
        ((IEmptyRecyclerView) topics.findViewById(R.id.recycler_view)).getRecycler().getChildAt(2).performClick();
        TaskTopicTalkDetailActivity detail = follow(TaskTopicTalkDetailActivity.class);
        // Opening the thread shows the student's reply and one view.
        waitUntil(() -> shows(detail, "我喜欢西游记") && shows(detail, "1人浏览"));
        ((EditText) detail.findViewById(R.id.et_topic_comment)).setText("大家都说说");
        detail.findViewById(R.id.tv_topic_send).performClick();
        // The thread then holds two records, the student's reply and the teacher's comment.
        waitUntil(() -> shows(detail, "大家都说说") && first.records.size() == 2);
    }
}
