/*
 * Covers creating a study group from "我的小组" and the checks in front of it. A teacher who passes
 * both the ability test and the certification check goes through the type screen and the detail
 * form, and the new group opens its chat and is listed. A teacher with no ability test gets the
 * ability dialog. A never-certified teacher gets a refusal message. A refused one gets the
 * certification dialog, which starts nothing until its button is pressed. The certification state
 * is read from `LoginSettings.getCheckState()` after the screen's own check has run.
 */
package com.zero.xbzx.module.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.Screens;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.chat.presenter.JoinTeacherActivity;
import com.zero.xbzx.module.home.presenter.TeacherMessageFragment;
import com.zero.xbzx.module.message.presenter.GroupChatActivity;
import com.zero.xbzx.module.studygroup.presenter.CreatGroupDetailActivity;
import com.zero.xbzx.module.studygroup.presenter.CreatStudyGroupActivity;
import com.zero.xbzx.module.usercenter.certify.HStudentCertificatingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Groups;

/** Creating a study group from "我的小组", and the certification gate in front of it. */
public class CreateGroupTest extends AppTestBase {
    /**
     * Phone number of the teacher in every test. The refused-certification test creates the
     * account before logging in.
     */
    private static final String PHONE = "13800000010";

    /** "我的小组" on a page of its own, its first load done. */
    private TeacherMessageFragment myGroups() {
        AppCompatActivity host = start(new Intent(app, AppCompatActivity.class), AppCompatActivity.class);
        TeacherMessageFragment fragment = new TeacherMessageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /**
     * Waits for the flow layout to hold more than `index` tags before clicking the tag at that
     * position.
     */
    private void tapTag(CreatGroupDetailActivity detail, int flowLayout, int index) {
        ViewGroup tags = detail.findViewById(flowLayout);
        waitUntil(() -> tags.getChildCount() > index); // the screen loads them from the server
        tags.getChildAt(index).performClick();
    }

    @Test
    public void createdGroupOpensItsChatAndShowsInMyGroups() {
        logIn(PHONE);
        // Marks the ability test as passed locally, so the create button goes on to the
        // certification check.
        TeacherInfoCache.setAbilityAuthen(1);
        server.userCentre.decided(PHONE, false, true);
        TeacherMessageFragment groups = myGroups();
        // State 2 is what the page's check stores for the certification the server was given
        // above, and it lets creation go ahead.
        waitUntil(() -> LoginSettings.getCheckState() == 2);

        groups.requireView().findViewById(R.id.btn_qiangda_82).performClick();
        CreatStudyGroupActivity types = follow(CreatStudyGroupActivity.class);
        types.findViewById(R.id.create_sign_chief).performClick();
        CreatGroupDetailActivity detail = follow(CreatGroupDetailActivity.class);

        detail.findViewById(R.id.create_city).performClick();
        // The city button opens two lists one after the other. Items 4 and then 1 end on the city
        // checked below as "深圳市".
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(4);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        ((EditText) detail.findViewById(R.id.et_group_name)).setText("数学互助组");
        ((EditText) detail.findViewById(R.id.et_description)).setText("每天一起写作业");
        // Grade tag 0 and subject tag 1 give the single service subject "211102" stored with the
        // group.
        tapTag(detail, R.id.flowlayout_grade, 0);
        tapTag(detail, R.id.flowlayout_subject, 1);
        detail.findViewById(R.id.student_group_commit).performClick();

        Intent chat = nextStarted();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        Groups.Group group = server.groups.groupsOf(server.accounts.account(PHONE).username).get(0);
        assertEquals("数学互助组", group.groupName);
        assertEquals("深圳市", group.city);
        // The type screen's `create_sign_chief` choice is stored as group type 200.
        assertEquals(200, group.type);
        assertEquals("[211102]", group.serviceSubjects.toString());
        RecyclerView list = groups.requireView().findViewById(R.id.group_list_rv);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        List<String> texts = new ArrayList<>();
        // All visible texts of the fragment are collected. The joined list is also the failure
        // message, so a miss shows what was on screen.
        Screens.visibleTexts(groups.requireView(), texts);
        assertTrue(texts.toString(), texts.toString().contains("数学互助组"));
    }

    @Test
    public void neverCertifiedTeacherGetsTheCertifyDialog() {
        logIn(PHONE);
        CreatStudyGroupActivity types = start(new Intent(app, CreatStudyGroupActivity.class), CreatStudyGroupActivity.class);
        // the check answers "not certified"
        waitUntil(() -> LoginSettings.getCheckState() == 0);
        types.findViewById(R.id.create_sign_chief).performClick();
        assertEquals("创建小组需要通过能力测试和身份认证，您还不具备创建小组资格", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.material_dialog_message)).getText().toString());
    }

    @Test
    public void abilityDialogClosesWhenItLeadsToTheSubjects() {
        // No ability result is set in this test, so the create button stops at the "能力测试" dialog.
        logIn(PHONE);
        TeacherMessageFragment groups = myGroups();
        groups.requireView().findViewById(R.id.btn_qiangda_82).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("能力测试", ((TextView) dialog.findViewById(R.id.material_dialog_title)).getText().toString());
        dialog.findViewById(R.id.material_dialog_positive).performClick();
        // Pressing the positive button closes the dialog before it starts `JoinTeacherActivity`.
        assertFalse(dialog.isShowing());
        assertEquals(JoinTeacherActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void refusedCertificationStopsCreationAtTheDialog() {
        server.accounts.create(PHONE);
        server.userCentre.decided(PHONE, false, false);
        logIn(PHONE);
        CreatStudyGroupActivity types = start(new Intent(app, CreatStudyGroupActivity.class), CreatStudyGroupActivity.class);
        // The server was told to refuse this account, and the page stores that as state 3.
        waitUntil(() -> LoginSettings.getCheckState() == 3);

        types.findViewById(R.id.create_sign_chief).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("身份认证", ((TextView) dialog.findViewById(R.id.material_dialog_title)).getText().toString());
        // After idling, no activity has started: the dialog alone holds the flow until its button
        // is pressed.
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.findViewById(R.id.material_dialog_positive).performClick();
        assertEquals(HStudentCertificatingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The refusal stops creation, so the server holds no group for this teacher.
        assertTrue(server.groups.groupsOf(server.accounts.account(PHONE).username).isEmpty());
    }
}
