/*
 * Exercises choosing tutoring subjects against the stub server. The first test goes from the
 * identity screen through the subject manager to the subject picker. It taps four junior tags,
 * expects the fourth to be refused with a toast, then checks that the server holds exactly three
 * codes and the manager lists three. The second test seeds an account with education "221" and one
 * subject, then reaches the picker from the home screen. It adds one more subject and checks that
 * the education sent back to the server is still "221".
 */
package com.zero.xbzx.module.usercenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.chat.presenter.JoinTeacherActivity;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectActivity;
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** A college student picks up to three tutoring subjects, which the server keeps. */
public class SubjectsTest extends AppTestBase {
    private static final String PHONE = "13800005555";

    @Test
    public void threeSubjectsAreSavedAndAFourthIsRefused() {
        logIn(PHONE);
        JoinTeacherActivity identity = start(new Intent(app, JoinTeacherActivity.class), JoinTeacherActivity.class);
        identity.findViewById(R.id.tv_teacher_subject_finish).performClick();
        TeacherSubjectManagerActivity manager = follow(TeacherSubjectManagerActivity.class);
        manager.findViewById(R.id.header_button).performClick();
        TeacherSubjectActivity subjects = follow(TeacherSubjectActivity.class);

        ViewGroup junior = subjects.findViewById(R.id.tag_middle_class_layout);
        // The tags appear only once the subject list has loaded, so the clicks wait for the first
        // child.
        waitUntil(() -> junior.getChildCount() > 0);
        junior.getChildAt(0).performClick();
        junior.getChildAt(1).performClick();
        junior.getChildAt(2).performClick();
        junior.getChildAt(3).performClick();
        // The fourth click is refused with this toast and leaves the selection at three.
        assertEquals("最多只能选三科哦~", ShadowToast.getTextOfLatestToast());
        subjects.findViewById(R.id.btn_save).performClick();

        waitUntil(() -> server.userCentre.subjects(PHONE).size() == 3);
        // Compared as sets, so the order in which the server keeps the codes does not matter.
        assertEquals(new HashSet<>(Arrays.asList("212101", "212102", "212103")), new HashSet<>(server.userCentre.subjects(PHONE)));
        // Saving opens the subject manager again, and its list must fill with the three saved
        // subjects.
        TeacherSubjectManagerActivity registered = follow(TeacherSubjectManagerActivity.class);
        RecyclerView list = registered.findViewById(R.id.rv_tutor_subject_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aCollegeStudentEditingSubjectsStaysACollegeStudent() {
        server.accounts.create(PHONE);
        server.accounts.account(PHONE).education = "221";
        server.userCentre.tutors(PHONE, "212101");
        NewTeacherMainActivity home = start(logIn(PHONE), NewTeacherMainActivity.class);
        tap(home.findViewById(R.id.myLayout));
        String nickname = server.accounts.account(PHONE).nickname;
        // Waits until the tab's profile fetch has stored the server's nickname locally, before
        // going on to the subject manager.
        waitUntil(() -> nickname.equals(LoginSettings.getNickname()));
        tap(home.findViewById(R.id.btn_message));
        TeacherSubjectManagerActivity manager = follow(TeacherSubjectManagerActivity.class);
        manager.findViewById(R.id.btn_edit).performClick();
        TeacherSubjectActivity subjects = follow(TeacherSubjectActivity.class);

        ViewGroup junior = subjects.findViewById(R.id.tag_middle_class_layout);
        // The second tag is needed. The seeded subject plus this one must give the two subjects
        // the save is waited on for.
        waitUntil(() -> junior.getChildCount() > 1);
        junior.getChildAt(1).performClick();
        subjects.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> server.userCentre.subjects(PHONE).size() == 2);
        assertEquals("221", server.userCentre.academic(PHONE));
    }
}
