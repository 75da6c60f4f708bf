/*
 * Shares an answered-question card as a picture and checks a course's share link. The card is
 * drawn to a JPEG in the cache directory and sent to QQ when QQ is installed. WeChat, which is not
 * installed, gets the install toast instead. The course link is read from the share dialog's
 * "link" field.
 */
package com.zero.xbzx.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;

import com.tencent.tauth.Tencent;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.module.course.presenter.CourseDetailActivity;
import com.zero.xbzx.module.question.dialog.info.QuestionShareDialog;
import com.zero.xbzx.module.usercenter.h5.ShareDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The answered-question card made into a picture and handed to QQ or WeChat; a course's link. */
public class ShareTest extends CourseTestBase {

    /**
     * A question with only its create time set is enough for the card to be drawn. `idle()` lets
     * the dialog lay out before a button is clicked.
     */
    private QuestionShareDialog showCard(Activity screen) {
        AoGroup question = new AoGroup();
        question.setCreateTime(System.currentTimeMillis());
        QuestionShareDialog dialog = new QuestionShareDialog(screen, question);
        dialog.show();
        idle();
        return dialog;
    }

    @Test
    public void courseLinkIsTheShareAddressAndItsId() {
        CourseDetailActivity detail = openCourse();
        tap(detail.findViewById(R.id.img_share));
        Dialog share = shownDialog(dialog -> dialog instanceof ShareDialog);
        // The link is the `course_share_url` string followed directly by the course id, with no
        // separator.
        assertEquals(app.getString(R.string.course_share_url) + course.id, ReflectionHelpers.getField(share, "link"));
    }

    @Test
    public void questionCardSharedToQqNotToMissingWeChat() {
        logIn("13600136000");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // QQ is on the phone, and the user sends the picture there
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package named after QQ makes the app treat the QQ client as present.
        shadowOf(app.getPackageManager()).installPackage(qq);
        // An empty JSON result is returned to the share call as its answer, which the app reports
        // as success.
        Tencent.supplyShareResult(new JSONObject());
        showCard(screen).findViewById(R.id.tv_share_qq).performClick();
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The picture sent to QQ must have been written to this cache path, with the file name
        // exactly as the code spells it.
        assertTrue(new File(app.getCacheDir(), "share_question_result/questionn_result.jpg").length() > 0);

        showCard(screen).findViewById(R.id.tv_share_weixin).performClick();
        idle();
        assertEquals("请安装微信客户端！", ShadowToast.getTextOfLatestToast());
    }
}
