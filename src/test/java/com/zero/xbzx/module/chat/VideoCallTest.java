/*
 * Runs a video call on a video question end to end. It covers the call limits loaded at start, the
 * student joining, the hang-up, and the call's length written back to the server session and the
 * local record. The test server's answer module is the shared state that both the app and the
 * assertions read.
 */
package com.zero.xbzx.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.module.account.TeacherInfoCache;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;
import com.zero.xbzx.module.rtc.CallActivity;
import com.zero.xbzx.module.rtc.CallManager;

import org.junit.Test;

/** The video call of a video question starts on the stand-in, runs, and its time stays on the session. */
public class VideoCallTest extends AnswerTestBase {

    @Test
    public void callStartsAndEndsAndKeepsItsDuration() throws Exception {
        // The answering limits the main screen loads at start: 10 minutes for 高中 (213) video calls.
        server.home.callMinutes.put("2133", 10);
        openServices();
        // Calls cannot be checked against a limit until the main screen has loaded the answering
        // times, so the test waits for that first.
        waitUntil(() -> TeacherInfoCache.getLoadMiscTime() > 0);
        grantCameraAndStorage();
        String groupId = ask("专属家教：立体几何", "3");
        TeacherChatActivity chat = grabInPanel();

        tapTip(chat, "视频通话");
        CallActivity call = start(nextStarted(), CallActivity.class);
        // Opening the call screen alone must already mark the group as in a call on the server.
        assertTrue(server.answers.inCall(groupId));
        TextView status = call.findViewById(R.id.call_status);
        assertEquals("等待对方接听...", status.getText().toString());

        server.answers.studentJoinsCall(groupId);
        waitUntil(() -> "通话中".contentEquals(status.getText()));
        // Sleeps just over a second so the measured call lasts at least 1, which the `used >= 1`
        // check below relies on.
        Thread.sleep(1100);
        tap(call.findViewById(R.id.call_hang_up));
        waitUntil(call::isFinishing);
        assertFalse(server.answers.inCall(groupId));
        // The duration the server stored is the reference. The local copy must come to equal it,
        // not just be positive.
        int used = (int) server.answers.session(groupId).get("callDuration");
        assertTrue(used >= 1);
        waitUntil(() -> stored(groupId).getCallDuration() == used);
        assertFalse(CallManager.getInstance().isInCall());
    }
}
