/*
 * Shows the start page of an ability test for one exam, reading the exam id, a first label and a
 * subject from the launching intent. The start button hands the exam id to DialogHelper's
 * evaluation flow and sets the fill-info tip flag, the back icon closes the page, and a text link
 * opens a guide page in WebViewActivity. Two hint lines get selected phrases coloured with
 * TextHighlightUtils.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.format.TextHighlightUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.common.dialog.DialogHelper;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;

/**
 * The layout is set in onCreate before initView, because every findViewById call in initView
 * depends on it.
 */
public class StartAbilityEvaluationActivity extends BaseActivity  {
    private String examId;

    @SuppressLint("SetTextI18n")
    private void initView() {
        Intent intent = getIntent();
        // examId is kept in a field so onStartClick can pass it on later.
        examId = intent.getStringExtra("id");
        String first = intent.getStringExtra("first");
        String subject = intent.getStringExtra("subject");
        Button answerButton = findViewById(R.id.btn_answer);
        TextView tvSubjectName = findViewById(R.id.tv_subject_name);
        TextView toolbarName = findViewById(R.id.jmui_actionbar_title);
        ImageView backButton = findViewById(R.id.iv_navigate_icon);
        TextView hintOne = findViewById(R.id.tv_hint_1);
        TextView hintTwo = findViewById(R.id.tv_hint_2);
        TextView toGuideTv = findViewById(R.id.to_guide_tv);
        // The header is the two extras joined by a dash. String concatenation turns a missing
        // extra into "null", so an intent without them shows "null-null".
        tvSubjectName.setText(first + "-" + subject);
        toolbarName.setText("能力测试");
        backButton.setOnClickListener(this::onBackClick);
        answerButton.setOnClickListener(this::onStartClick);
        toGuideTv.setOnClickListener(this::onGuideClick);

        // Only the given phrase inside each hint string is coloured. The phrase must appear in the
        // resource text for anything to be highlighted.
        TextHighlightUtils.highlight(hintOne,
                getResources().getString(R.string.hintOne),
                getResources().getColor(R.color.color_00C48C),
                "30分钟");
        TextHighlightUtils.highlight(hintTwo,
                getResources().getString(R.string.hintTwo),
                getResources().getColor(R.color.color_00C48C),
                "三次测试机会");
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The dialog flag is set to true before startEvaluation runs, and the fill-info tip flag is
     * set afterwards regardless of the evaluation's outcome.
     */
    private void onStartClick(View v) {
        DialogHelper dialogHelper = DialogHelper.getInstance();
        dialogHelper.setShowDialog(true);
        dialogHelper.startEvaluation(examId, callback, this);

        LoginSettings.setFillInfoTip(true);
    }

    private void onGuideClick(View v) {
        Intent intent = new Intent(App.getInstance().getContext(), WebViewActivity.class);
        intent.putExtra("intent_key_for_web_view", "https://mp.weixin.qq.com/s/a5-j_alVxnt7jCvZ8O3z-g");
        intent.putExtra("intent_title_for_web_view", "能力测试指导");
        startActivity(intent);
    }

    /**
     * This callback has an empty body, so completion of the evaluation flow triggers nothing in
     * this activity.
     */
    DialogHelper.DialogCallback callback = () -> {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_ability_evaluation);
        initView();
    }
}
