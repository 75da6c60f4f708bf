/*
 * Shows a discussion topic and its replies and lets the teacher post a comment. onCreate shows the
 * "chat_message" text at once when present. If "task_id" was given, it then loads the detail
 * through TeacherActivityApi.topicDetail, and showDetail replaces the text, view count and reply
 * list from the JSON "topic" and "replies" members. sendComment posts through CommentHelper and,
 * on success, appends the returned comment to the adapter as a TopicGroup row without reloading.
 * taskId ties both paths together: without it nothing is loaded and nothing is sent.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.chat.model.TopicHistoryListBean;
import com.zero.xbzx.api.chat.model.entities.TopicGroup;
import com.zero.xbzx.api.task.TopicComment;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.chat.page.adapter.TopicGroupAdapter;
import com.zero.xbzx.module.interact.CommentHelper;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A discussion topic ("task_id"; its words may come as "chat_message" from the chat card) with how
 * many viewed it and the members' replies; the teacher's comment is added to them.
 */
public class TaskTopicTalkDetailActivity extends AppCompatActivity {
    private TextView contentView;
    private TextView viewsView;
    private TopicGroupAdapter replyAdapter;
    private EditText commentEdit;
    /**
     * Holds only the detail load, which is disposed in onDestroy; the comment request goes through
     * CommentHelper and is not held by this activity.
     */
    private Disposable disposable;
    private String taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_topic_detail);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        contentView = findViewById(R.id.tv_topic_content);
        viewsView = findViewById(R.id.tv_topic_browse);
        // Shown first so the text appears before the network answer; showDetail later overwrites
        // it with the server's content.
        String content = getIntent().getStringExtra("chat_message");
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        replyAdapter = new TopicGroupAdapter();
        RecyclerView replies = findViewById(R.id.rv_topic_replies);
        replies.setLayoutManager(new LinearLayoutManager(this));
        replies.setAdapter(replyAdapter);
        commentEdit = findViewById(R.id.et_topic_comment);
        findViewById(R.id.tv_topic_send).setOnClickListener(v -> sendComment());
        taskId = getIntent().getStringExtra("task_id");
        if (taskId != null) {
            disposable = RetrofitHelper.create(TeacherActivityApi.class).topicDetail(taskId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showDetail, t -> ToastUtils.show("话题加载失败"));
        }
    }

    private void showDetail(ResultResponse<JsonObject> response) {
        // A failing code and a success with no result are handled alike. The server message is
        // shown when present, else the generic load-failure toast, and the views keep what
        // onCreate put in them.
        if (response.getCode() != ResultCode.Success || response.getResult() == null) {
            ToastUtils.show(TextUtils.isEmpty(response.getMessage()) ? "话题加载失败" : response.getMessage());
            return;
        }
        JsonObject detail = response.getResult();
        // The result is an untyped JsonObject. Its "topic" member is read as a
        // TopicHistoryListBean and "replies" as a list through a TypeToken, because a generic List
        // type cannot be passed as a plain class.
        TopicHistoryListBean topic = GsonCreator.getGson().fromJson(detail.get("topic"), TopicHistoryListBean.class);
        List<TopicGroup> list = GsonCreator.getGson().fromJson(detail.get("replies"), new TypeToken<List<TopicGroup>>() {
        }.getType());
        contentView.setText(topic.getContent());
        // topic_views is a format string that takes the view count as its argument.
        viewsView.setText(getString(R.string.topic_views, topic.getViewsCount()));
        replyAdapter.setDataList(list);
    }

    private void sendComment() {
        String content = commentEdit.getText().toString().trim();
        // Blank input (after trimming) or a missing task id sends nothing and gives no feedback.
        if (TextUtils.isEmpty(content) || taskId == null) {
            return;
        }
        TopicComment comment = new TopicComment();
        comment.setTopicId(taskId);
        comment.setContent(content);
        comment.setUsername(LoginSettings.getUsername());
        comment.setNickname(LoginSettings.getNickname());
        comment.setAvatar(LoginSettings.getAvatar());
        CommentHelper.getInstance().sendTopicComment(comment, new CommentHelper.CommentCallback<TopicComment>() {
            @Override
            public void onSuccess(TopicComment result) {
                // A success callback that carries no comment is treated like a failure.
                if (result == null) {
                    ToastUtils.show("评论失败");
                    return;
                }
                // The returned comment is copied into the TopicGroup shape the adapter lists, so
                // the new reply appears at the end without reloading the detail. The input is
                // cleared only on this path, so typed text stays after a failure.
                TopicGroup reply = new TopicGroup();
                reply.setId(result.getId());
                reply.setNickname(result.getNickname());
                reply.setAvatar(result.getAvatar());
                reply.setContent(result.getContent());
                reply.setCreateTime(result.getCreateTime());
                replyAdapter.addData(reply);
                commentEdit.setText("");
            }

            @Override
            public void onFailure() {
                ToastUtils.show("评论失败");
            }
        }, false);
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
