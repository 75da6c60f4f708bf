package com.zero.xbzx.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.tencent.tauth.Tencent;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.AppTestBase;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.module.question.dialog.info.QuestionShareDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J25: the answered-question card made into a picture and handed to QQ or WeChat. */
public class ShareTest extends AppTestBase {

    private QuestionShareDialog showCard(Activity screen) {
        AoGroup question = new AoGroup();
        question.setCreateTime(System.currentTimeMillis());
        QuestionShareDialog dialog = new QuestionShareDialog(screen, question);
        dialog.show();
        idle();
        return dialog;
    }

    @Test
    public void questionCardSharedToQqNotToMissingWeChat() {
        logIn("13600136000");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // QQ is on the phone, and the user sends the picture there
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        Tencent.supplyShareResult(new JSONObject());
        showCard(screen).findViewById(R.id.tv_share_qq).performClick();
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(app.getCacheDir(), "share_question_result/questionn_result.jpg").length() > 0);

        showCard(screen).findViewById(R.id.tv_share_weixin).performClick();
        idle();
        assertEquals("请安装微信客户端！", ShadowToast.getTextOfLatestToast());
    }
}
