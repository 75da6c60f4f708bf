/*
 * Sends one report for the item passed as "groupId", with the kind from "report_type" (1 when
 * absent), the checked reason's label and the trimmed description. A press on submit first needs a
 * checked radio button. It then sends through StudentActivityApi.report on the io scheduler and
 * handles the answer on the main thread. The disposable field both blocks a second send while one
 * is in flight and is disposed in onDestroy.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Reports something to the operators: a reason and, if the user likes, a description. Opened with
 * "groupId" (what is reported) and "report_type" (1 a study group, 3 a course comment).
 */
public class ReportGroupActivity extends AppCompatActivity {
    /**
     * Non-null only while a report request is pending; both callbacks reset it, so the user may
     * press submit again after a failure.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_group);
        String bizId = getIntent().getStringExtra("groupId");
        int type = getIntent().getIntExtra("report_type", 1);
        findViewById(R.id.report_back).setOnClickListener(v -> finish());
        RadioGroup reasons = findViewById(R.id.report_reasons);
        EditText content = findViewById(R.id.report_content);
        findViewById(R.id.report_submit).setOnClickListener(v -> {
            // getCheckedRadioButtonId returns -1 when nothing is checked, so findViewById gives
            // null and the toast asks for a reason.
            RadioButton checked = findViewById(reasons.getCheckedRadioButtonId());
            if (checked == null) {
                ToastUtils.show("请选择举报原因");
                return;
            }
            // A press while a request is still running is dropped, so at most one report request
            // is in flight.
            if (disposable != null) {
                return;
            }
            disposable = RetrofitHelper.create(StudentActivityApi.class)
                    .report(bizId, type, checked.getText().toString(), content.getText().toString().trim())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        disposable = null;
                        // On success the activity closes. On any other code the server's message
                        // is shown only when it is non-empty, and the screen stays open for
                        // another try.
                        if (response.getCode() == ResultCode.Success) {
                            ToastUtils.show("举报成功，我们会尽快处理");
                            finish();
                        } else if (!TextUtils.isEmpty(response.getMessage())) {
                            ToastUtils.show(response.getMessage());
                        }
                    }, t -> {
                        disposable = null;
                        ToastUtils.show(ResultUtils.messageOf(t));
                    });
        });
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
