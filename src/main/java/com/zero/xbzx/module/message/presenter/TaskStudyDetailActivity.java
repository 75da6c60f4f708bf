/*
 * Lists a timing-study task's members in two tabs. onCreate fills the title and the tab counts
 * from the intent, then opens the finished tab. Each tab switch clears the list and asks the
 * server for that tab's members. A reply always updates its own tab's count, but it fills the list
 * only if its tab is still the selected one, which showFinished tracks. All requests share one
 * CompositeDisposable, which onDestroy clears.
 */
package com.zero.xbzx.module.message.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.message.adapter.TaskTimeMemberAdapter;
import com.zero.xbzx.ui.chatview.Constants;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A timing-study task's members (Constants.TASK_ID; the title a string id in
 * Constants.ACTIVITY_TITT_SING): those who studied, with their time and likes, and those who have
 * not, one tab each with its count.
 */
public class TaskStudyDetailActivity extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private String taskId;
    private TextView finishedTab;
    private TextView unfinishedTab;
    private TaskTimeMemberAdapter adapter;
    /**
     * The selected tab; replies for the other tab must not replace the list.
     */
    private boolean showFinished = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_study_detail);
        // May be null; tabs then still switch, but nothing is requested.
        taskId = getIntent().getStringExtra(Constants.TASK_ID);
        ((TextView) findViewById(R.id.title_text_view)).setText(
                getIntent().getIntExtra(Constants.ACTIVITY_TITT_SING, R.string.time_study_one_state_title));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        finishedTab = findViewById(R.id.tv_finished_tab);
        unfinishedTab = findViewById(R.id.tv_unfinished_tab);
        // Counts from the intent default to 0 and are replaced once that tab's members load.
        finishedTab.setText(getString(R.string.task_finished_tab, getIntent().getIntExtra(Constants.FINISHED_MEMBER, 0)));
        unfinishedTab.setText(getString(R.string.task_unfinished_tab, getIntent().getIntExtra(Constants.UNFINISHED_MEMBER, 0)));
        finishedTab.setOnClickListener(v -> showTab(true));
        unfinishedTab.setOnClickListener(v -> showTab(false));
        adapter = new TaskTimeMemberAdapter(this, R.string.type_timing);
        RecyclerView list = findViewById(R.id.rv_members);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        showTab(true);
    }

    /** Shows one tab's members; the likes only on the members who studied. */
    private void showTab(boolean finished) {
        showFinished = finished;
        finishedTab.setSelected(finished);
        unfinishedTab.setSelected(!finished);
        // Sign-in details appear only on the finished tab. The list is emptied before the request,
        // so the old tab's members never show under the new tab.
        adapter.setShowSignIn(finished);
        adapter.setDataList(new ArrayList<>());
        if (taskId == null) {
            return;
        }
        // An earlier request is not cancelled, so replies for both tabs can arrive in either
        // order.
        disposables.add(RetrofitHelper.create(TeacherActivityApi.class).taskMembers(taskId, finished)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> showMembers(finished, response), t -> ToastUtils.show("加载失败")));
    }

    private void showMembers(boolean finished, ResultResponse<ArrayList<UploadGroupJob>> response) {
        // A failed code or a null result shows the server's message, or 加载失败 when there is none,
        // and leaves the list empty.
        if (response.getCode() != ResultCode.Success || response.getResult() == null) {
            ToastUtils.show(TextUtils.isEmpty(response.getMessage()) ? "加载失败" : response.getMessage());
            return;
        }
        int count = response.getResult().size();
        if (finished) {
            finishedTab.setText(getString(R.string.task_finished_tab, count));
        } else {
            unfinishedTab.setText(getString(R.string.task_unfinished_tab, count));
        }
        // For example, the finished tab is tapped, then the unfinished one, and the finished reply
        // lands last. Its count, say 4, goes on the finished tab, while the list keeps the
        // unfinished members.
        if (finished == showFinished) {
            adapter.setDataList(response.getResult());
        }
    }

    @Override
    protected void onDestroy() {
        // clear disposes every pending request, so no reply reaches this activity's views after
        // destruction.
        disposables.clear();
        super.onDestroy();
    }
}
