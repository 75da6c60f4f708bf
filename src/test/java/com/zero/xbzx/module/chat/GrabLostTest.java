/*
 * Covers losing a grab to another teacher, pushed by the fake server: on the services tab the
 * inline panel closes and the local group is removed, and over another screen the grab dialog's
 * tap fails, shows a notice dialog and leaves that screen open.
 */
package com.zero.xbzx.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.module.grabanswer.GrabAnswerDialog;
import com.zero.xbzx.ui.dialog.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A question offered to the teacher is taken by another teacher first. */
public class GrabLostTest extends AnswerTestBase {

    @Test
    public void anotherTeachersGrabClosesTheInlinePanel() {
        openServices();
        String groupId = ask("这个化学方程式怎么配平？", "1");
        View panel = services.requireView().findViewById(R.id.grabAnswerLayout);
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);

        server.answers.grabbedByOther(groupId, "t19900000000");
        waitUntil(() -> panel.getVisibility() == View.GONE);
        assertNull(stored(groupId));
    }

    @Test
    public void grabOfATakenQuestionFailsInTheDialog() {
        openServices();
        // Over another screen the question comes as a dialog.
        FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String groupId = ask("物理受力分析求助", "1");
        Dialog grab = shownDialog(dialog -> dialog instanceof GrabAnswerDialog);

        server.answers.grabbedByOther(groupId, "t19900000000");
        // The tap comes only after the local group is gone, so the grab meets a question already
        // taken; the server's receiver stays the other teacher.
        waitUntil(() -> stored(groupId) == null);
        tap(grab.findViewById(R.id.gradeLayout));
        shownDialog(dialog -> dialog instanceof MaterialDialog);
        assertFalse(grab.isShowing());
        assertEquals("t19900000000", server.answers.session(groupId).get("recevier"));
        assertFalse(other.isFinishing());
    }
}
