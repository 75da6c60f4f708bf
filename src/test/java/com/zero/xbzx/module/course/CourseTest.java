/*
 * Three scenarios on a course's detail screen, built on the fake course from CourseTestBase. A
 * logged-in user sees the price, is refused the second chapter with a purchase dialog and can play
 * the first chapter. A guest who taps a chapter is sent to login. Comments pass through a word
 * lexicon written to disk, and a comment box that is open when the screen is rebuilt does not come
 * back.
 */
package com.zero.xbzx.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.common.lexicon.LexiconUpdater;
import com.zero.xbzx.module.course.presenter.CourseDetailActivity;
import com.zero.xbzx.module.grouptaskcenter.dialog.KeyMapDailog;
import com.zero.xbzx.module.login.presenter.TeacherLoginActivity;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.video.videoplayer.view.LandLayoutVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Browsing the course tab, a course's screen, and the purchase check on its chapters. */
public class CourseTest extends CourseTestBase {

    @Test
    public void paidChapterRefusedFreeChapterPlays() {
        logIn(PHONE);
        CourseDetailActivity detail = openCourse();
        assertText("购买：￥9.9", detail.findViewById(R.id.tv_price));

        // The second chapter is a paid one, so the tap opens the purchase dialog instead of
        // playing.
        tap(chapters(detail).getChildAt(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommDialog && dialog.isShowing());
        assertEquals("您还未购买该课程,购买后即可学习该课程", ((CommDialog) dialog).getMessageTv().getText().toString());
        dialog.dismiss();

        LandLayoutVideo player = detail.findViewById(R.id.video_player);
        tap(player.getStartButton());
        settle(() -> player.getCurrentState() == LandLayoutVideo.CURRENT_STATE_PLAYING);
        // Only the first chapter's play count rises, which shows that the refused chapter never
        // reached the player.
        assertEquals(1, course.chapters.get(0).playCount);
        assertEquals(0, course.chapters.get(1).playCount);
        // The URL joins the course id and the chapter id with an encoded slash, %2F.
        assertEquals("http://video.courses.example.com/" + course.id + "%2F" + course.chapters.get(0).id + ".mp4",
                player.getUrl());
    }

    @Test
    public void notLoggedInPaidChapterOpensLogin() {
        CourseDetailActivity detail = openCourse();
        // For a guest, the same tap starts the login screen instead of showing the purchase
        // dialog.
        tap(chapters(detail).getChildAt(1));
        assertEquals(TeacherLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void commentWithSensitiveWordRefusedOthersPosted() throws Exception {
        logIn(PHONE);
        File lexicon = new File(FileUtils.getLexiconPath(app), "lexicon.dic");
        // A one-word lexicon is written and loaded before the screen opens, so the filter already
        // knows the word.
        Files.write(lexicon.toPath(), "坏话\n".getBytes(StandardCharsets.UTF_8));
        LexiconUpdater.instance().update();
        CourseDetailActivity detail = openCourse();

        tap(detail.findViewById(R.id.img_comment));
        // The box is found through its fragment tag, and its views are reached through the dialog
        // it built.
        KeyMapDailog box = (KeyMapDailog) detail.getSupportFragmentManager().findFragmentByTag("dialog");
        EditText input = box.getDialog().findViewById(R.id.et_key_map_input);
        View send = box.getDialog().findViewById(R.id.tv_key_map_send);
        input.setText("这是坏话");
        tap(send);
        // The refused text produces only this toast; the count check below shows that one comment
        // was stored.
        assertEquals("评论含有敏感词，请修改后再发送", ShadowToast.getTextOfLatestToast());
        input.setText("讲得很清楚");
        tap(send);
        TextView count = detail.findViewById(R.id.tv_comment_count);
        settle(() -> "1".contentEquals(count.getText()));
        // The comment is stored on the first chapter, the one being shown, and not on the second.
        assertEquals(1, course.chapters.get(0).comments.size());
        assertEquals("讲得很清楚", course.chapters.get(0).comments.get(0).get("content"));
        assertEquals(0, course.chapters.get(1).comments.size());

        // the box is open while the screen is rebuilt (a rotation): the rebuilt screen comes up without it
        tap(detail.findViewById(R.id.img_comment));
        Bundle state = new Bundle();
        // The state is saved while the box is still open, so the fragment manager records the box
        // in it.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(detail, state);
        CourseDetailActivity rebuilt = Robolectric.buildActivity(CourseDetailActivity.class, detail.getIntent()).setup(state).get();
        idle();
        // The restored box came back through the no-argument constructor with no callback, so it
        // closed itself.
        assertNull(rebuilt.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
