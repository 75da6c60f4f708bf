/*
 * Follows one question from the student's ask to its solving: the teacher grabs it in the services
 * tab's inline panel, chats, sends a camera picture and submits. After every app action the test
 * waits on the fake server's session or real-time messages, and at the end on the locally stored
 * group and the chat list.
 */
package com.zero.xbzx.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;
import com.zero.xbzx.module.teacher.dialog.info.InfoDialog;
import com.zero.xbzx.ui.chatview.takevideo.CameraActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** A question offered to the teacher is grabbed, answered in its chat and solved. */
public class AnswerChatTest extends AnswerTestBase {

    @Test
    public void grabbedQuestionIsAnsweredAndSolved() throws Exception {
        openServices();
        String groupId = ask("这道三角函数题怎么求最值？", "1");
        // The panel's title view is taken from the services page and checked after the grab, while
        // it still shows the question.
        TextView question = services.requireView().findViewById(R.id.groupNameTv);
        TeacherChatActivity chat = grabInPanel();
        assertEquals("这道三角函数题怎么求最值？", question.getText().toString());
        // After the grab the server session is at the 开始答题 status with this teacher as receiver;
        // the recevier key is spelled as the server stores it.
        assertEquals(TeacherStatus.开始答题.getStatus(), (int) server.answers.session(groupId).get("status"));
        assertEquals(teacher, server.answers.session(groupId).get("recevier"));
        waitUntil(() -> shows(chat, "恭喜您，抢答成功!"));

        EditText input = chat.findViewById(R.id.et_chat);
        input.setText("先把函数化成一个角的正弦");
        chat.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> server.realtime.messages(groupId).stream()
                .anyMatch(m -> "先把函数化成一个角的正弦".equals(m.get("message"))));
        // Sending the first message moves the session on to 沟通中.
        waitUntil(() -> (int) server.answers.session(groupId).get("status") == TeacherStatus.沟通中.getStatus());

        server.realtime.sendMessage(groupId, "化完之后呢？");
        waitUntil(() -> shows(chat, "化完之后呢？"));

        // The explaining picture: taken with the camera, uploaded, sent.
        grantCameraAndStorage();
        tapTip(chat, "拍张解题过程图");
        // The picture tip must start CameraActivity for a result; receiving a result with a real
        // JPEG path then leads to the upload.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        File photo = new File(app.getCacheDir(), "answer.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("take_photo", photo.getAbsolutePath()));
        waitUntil(() -> "1".equals(server.answers.session(groupId).get("picFlag")));
        // Message types are compared through String.valueOf, so a number or a string 2 both match;
        // findFirst().get() throws if no picture message was sent.
        Map<String, Object> picture = server.realtime.messages(groupId).stream()
                .filter(m -> "2".equals(String.valueOf(m.get("type")))).findFirst().get();
        assertTrue(String.valueOf(picture.get("picInfo")).contains("originalUrl"));

        tapTip(chat, "提交答案");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_confirm_ok).performClick();
        waitUntil(() -> (int) server.answers.session(groupId).get("status") == TeacherStatus.提交答案.getStatus());

        server.answers.studentSolves(groupId);
        // The student's solving reaches the app as the stored group's 已经解决 status and a ToEvaluate
        // message in the chat.
        waitUntil(() -> stored(groupId) != null && stored(groupId).getStatus() == TeacherStatus.已经解决.getStatus());
        waitUntil(() -> messages(chat).getDataList().stream().anyMatch(m -> m.getType() == ImContentType.ToEvaluate));
    }
}
