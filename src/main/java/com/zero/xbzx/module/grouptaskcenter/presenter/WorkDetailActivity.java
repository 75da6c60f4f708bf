/*
 * Shows one member's upload record as the only row of a TaskWorkClearAdapter and lets the viewer
 * like it and comment or reply on it. onCreate loads the record through
 * StudentActivityApi.workDetail with "id" and the task type, which defaults to the SignIn code.
 * That same taskType goes with every like and comment. Comments added here are appended to the
 * record's own list, and finish() hands the record back with RESULT_OK. No result is set if the
 * load never succeeded.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.grouptaskcenter.adapter.TaskWorkClearAdapter;
import com.zero.xbzx.module.interact.CommentHelper;
import com.zero.xbzx.module.interact.LikeHelper;
import com.zero.xbzx.ui.TitleBarLayout;

import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * One member's record on a group task ("id", of task type "task_type", by "userName") with all its
 * comments: the viewer likes it and comments on it here, and the record as it then is goes back
 * to the opener as "data_result".
 */
public class WorkDetailActivity extends AppCompatActivity {
    /**
     * Stays null until the load succeeds. After that it is the same object the adapter shows, so
     * comments added to it are also in the result sent back.
     */
    private UploadGroupJob job;
    private int taskType;
    private TaskWorkClearAdapter adapter;
    private Disposable loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_work_detail);
        TitleBarLayout titleView = findViewById(R.id.titleView);
        String userName = getIntent().getStringExtra("userName");
        titleView.getCenterTitleView().setText(TextUtils.isEmpty(userName) ? getString(R.string.clock_work_detail) : userName);
        titleView.getLeftIconView().setOnClickListener(v -> finish());
        // The type tells which kind of record the id refers to, both for the load and for likes
        // and comments.
        taskType = getIntent().getIntExtra("task_type", ImContentType.SignIn.code());
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaskWorkClearAdapter(this, true);
        adapter.setItemListener(new TaskWorkClearAdapter.ItemListener() {
            @Override
            public void onThumbsUp(UploadGroupJob data) {
                // Sends the row's current favour flag with the toggle; only a failure gives
                // feedback here.
                LikeHelper.getInstance().toggleThumbsUp(data.getId(), taskType, data.isFavour(), () -> ToastUtils.show("点赞失败！"));
            }

            // Row taps and open-detail requests do nothing on this screen.
            @Override
            public void onItemClick(UploadGroupJob data, int position) {
            }

            @Override
            public void onSendComment(String content, UploadGroupJob data, int position, boolean isReply, GroupComment groupComment) {
                // The comment being replied to is passed only when the adapter marks the send as a
                // reply.
                sendComment(content, data, isReply ? groupComment : null);
            }

            @Override
            public void onOpenDetail(UploadGroupJob data, int position) {
            }
        });
        list.setAdapter(adapter);
        loading = RetrofitHelper.create(StudentActivityApi.class).workDetail(getIntent().getStringExtra("id"), taskType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() == ResultCode.Success && response.getResult() != null) {
                        job = response.getResult();
                        // The adapter holds exactly one row, so position 0 is always this record.
                        adapter.setDataList(Collections.singletonList(job));
                    } else if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showError(response.getMessage());
                    }
                }, error -> ToastUtils.showError(ResultUtils.messageOf(error)));
    }

    /**
     * Builds the comment from the viewer's profile in LoginSettings, tied to the record's id and
     * the task type. A reply also carries the target comment's avatar, nickname, username and id.
     */
    private void sendComment(String content, UploadGroupJob data, GroupComment replyTo) {
        GroupComment comment = new GroupComment();
        comment.setContent(content);
        comment.setAvatar(LoginSettings.getAvatar());
        comment.setNickname(LoginSettings.getNickname());
        comment.setRecordId(data.getId());
        comment.setType(taskType);
        if (replyTo != null) {
            comment.setReplyAvatar(replyTo.getAvatar());
            comment.setReplyNickname(replyTo.getNickname());
            comment.setReplyUsername(replyTo.getUsername());
            comment.setReplyId(replyTo.getId());
        }
        CommentHelper.getInstance().sendComment(comment, new CommentHelper.CommentCallback<GroupComment>() {
            @Override
            public void onSuccess(GroupComment result) {
                // A record with no comments yet gets a fresh list before the new comment is added.
                // The single row at position 0 is then redrawn.
                if (data.getComments() == null) {
                    data.setComments(new ArrayList<>());
                }
                data.getComments().add(result);
                adapter.notifyItemChanged(0);
            }

            @Override
            public void onFailure() {
                ToastUtils.show("评论失败 稍后重试");
            }
        });
    }

    @Override
    public void finish() {
        if (job != null) {
            // Runs on every finish, including the back arrow, so the opener gets the record even
            // when nothing changed.
            setResult(RESULT_OK, new Intent().putExtra("data_result", job));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (loading != null) {
            // Disposes only the initial load; likes and comments go through LikeHelper and
            // CommentHelper and are not held here.
            loading.dispose();
        }
        super.onDestroy();
    }
}
