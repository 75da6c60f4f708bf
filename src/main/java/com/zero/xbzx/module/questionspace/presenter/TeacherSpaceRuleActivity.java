/*
 * Static screen that explains the rules for reviewing homework. It sets a fixed title and a blue
 * status bar, wires the back button to finish, and renders the rule text from an HTML string into
 * a TextView.
 */
package com.zero.xbzx.module.questionspace.presenter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zero.xbzx.R;
import com.zero.xbzx.format.StatusBarUtils;

@SuppressLint("Registered")
public class TeacherSpaceRuleActivity extends AppCompatActivity {

    /**
     * Built as HTML so that <br> becomes a line break and the <font color> span shows the time
     * limit in red once passed through Html.fromHtml.
     */
    private String rulesHtml = "1）抢红包成功后，点开作业图片，直接在图片上编辑批阅；<br>" +
            " 2）逐题检查正误，正确的打【√】，错误的打【×】或画圆圈，或者添加文字说明。图片检查完毕后，还可以批注作业；<br>" +
            " 3）抢到红包后请在<font color=\"#DE0923\">两个小时内批阅完成并提交</font>,超时将视为自动放弃。";

    @Override
    @SuppressLint("StringFormatInvalid")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_space_rule_layout);

        TextView title = findViewById(R.id.tv_title);
        TextView content = findViewById(R.id.tv_content);

        title.setText("规则介绍");
        StatusBarUtils.setStatusBarColor(getWindow(), Color.parseColor("#6DA4FF"));

        View ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onBackClick);

        // Html.fromHtml turns the markup into styled text; the TextView gets no raw tags.
        content.setText(Html.fromHtml(rulesHtml));
    }

    private void onBackClick(View view) {
        finish();
    }

}
