/*
 * Screen for writing a topic: text plus picked pictures, then an upload-and-publish chain. Picked
 * picture paths live in SendImageAdapter's list ahead of a fixed add tile, and the adapter's file
 * list drives both the picker's remaining count and the upload. submit disables the button,
 * uploads any pictures through ImageUploader, then posts the text and picture URLs to topicPub.
 * Every failure re-enables the button; success puts the returned chat message into
 * ChatMessageManager and closes the screen.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xzh.imagepicker.ImagePicker;
import com.xzh.imagepicker.model.MediaItem;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.upload.ImageUploader;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.chat.dragadapter.SendImageAdapter;
import com.zero.xbzx.module.message.manager.ChatMessageManager;
import com.zero.xbzx.ui.chatview.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Publishes a discussion topic to a group (Constants.TASK_ID: its studyId): the words and up to
 * three pictures (the last tile of the picture list adds one). The topics left today come as text
 * (Constants.TASK_TOPIC_MESSAGE); the published topic's card goes to the group chat.
 */
public class IssueTopicActivity extends AppCompatActivity {
    /**
     * Request code that ties the picker's result back to onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    /** The picture list's add tile, always its last entry. */
    private static final String ADD_TILE = "1";
    private static final int MAX_IMAGES = 3;
    private String studyId;
    private EditText contentEdit;
    private TextView submitView;
    private SendImageAdapter imageAdapter;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issue_topic_layout);
        studyId = getIntent().getStringExtra(Constants.TASK_ID);
        String left = getIntent().getStringExtra(Constants.TASK_TOPIC_MESSAGE);
        ((TextView) findViewById(R.id.tv_topic_left)).setText(getString(R.string.issue_topic_left, left == null ? "0" : left));
        contentEdit = findViewById(R.id.et_topic_content);
        submitView = findViewById(R.id.tv_topic_submit);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        submitView.setOnClickListener(v -> submit());

        List<String> images = new ArrayList<>();
        // The list starts with only the add tile, so the grid first shows a single add cell.
        images.add(ADD_TILE);
        imageAdapter = new SendImageAdapter(this, images);
        // The same cap that the picker's limit is derived from below.
        imageAdapter.setMaxCount(MAX_IMAGES);
        imageAdapter.setOnClickListener(this::onImageClick);
        RecyclerView imageList = findViewById(R.id.rv_topic_images);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageList.setAdapter(imageAdapter);
    }

    private void onImageClick(View view, int position) {
        // Taps from a holder that has no position are ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (view.getId() == R.id.iv_add) {
            ImagePicker.getInstance().setTitle(getString(R.string.issue_topic_title)).showVideo(false)
                    .setMaxCount(MAX_IMAGES - imageAdapter.getImageFiles().size()).start(this, PICK_IMAGE);
        } else if (view.getId() == R.id.im_delete) {
            imageAdapter.removeItem(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick or a missing intent leave the list unchanged.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The picker returns its choice as a serialized list under selectItems; each item is cast
        // to MediaItem for its file path.
        List<?> items = (List<?>) data.getSerializableExtra("selectItems");
        if (items == null) {
            return;
        }
        List<String> images = imageAdapter.getImages();
        for (Object item : items) {
            // each picture goes before the add tile
            images.add(images.size() - 1, ((MediaItem) item).getPath());
        }
        // The shared list was changed behind the adapter's back, so it must be told to redraw
        // everything.
        imageAdapter.notifyDataSetChanged();
    }

    /** Refuses an empty topic; otherwise uploads the pictures, then publishes. */
    private void submit() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入话题内容");
            return;
        }
        // Disabled until the chain ends so repeated taps cannot publish twice; every failure path
        // below turns it back on.
        submitView.setEnabled(false);
        List<File> files = imageAdapter.getImageFiles();
        // No pictures skips the upload and publishes with an empty URL list.
        if (files.isEmpty()) {
            publish(content, new ArrayList<>());
            return;
        }
        ImageUploader.getInstance().uploadImages(files, new ImageUploader.ImageUploadCallback() {
            @Override
            public void onSuccess(List<String> urls) {
                // runOnUiThread puts publishing and the view changes on the main thread, whatever
                // thread the uploader calls back on.
                runOnUiThread(() -> publish(content, urls));
            }

            @Override
            public void onFailure(Throwable error) {
                runOnUiThread(() -> {
                    submitView.setEnabled(true);
                    ToastUtils.show("图片上传失败");
                });
            }
        });
    }

    private void publish(String content, List<String> urls) {
        Map<String, String> params = new HashMap<>();
        params.put("studyId", studyId);
        params.put("content", content);
        // Picture URLs go as one comma-separated string, empty when there are none; e.g. two
        // uploads give u1,u2.
        params.put("images", TextUtils.join(",", urls));
        // The writer's avatar and nickname come from the stored login settings and are sent with
        // the topic.
        params.put("avatar", LoginSettings.getAvatar());
        params.put("nickname", LoginSettings.getNickname());
        // Kept so that onDestroy can dispose a request that is still running.
        disposable = RetrofitHelper.create(TeacherActivityApi.class).topicPub(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPublished, t -> {
                    submitView.setEnabled(true);
                    ToastUtils.show("发起话题失败");
                });
    }

    private void onPublished(ResultResponse<StudyGroupChatMessage> response) {
        // A success code with no result counts as a failure, because the message is needed below;
        // the server's message is shown when there is one, else a generic text.
        if (response.getCode() != ResultCode.Success || response.getResult() == null) {
            submitView.setEnabled(true);
            ToastUtils.show(TextUtils.isEmpty(response.getMessage()) ? "发起话题失败" : response.getMessage());
            return;
        }
        StudyGroupChatMessage message = response.getResult();
        // Marked new before it is added to ChatMessageManager, which receives the topic card for
        // the group chat.
        message.setNewMessage(true);
        ChatMessageManager.getInstance().addMessage(message);
        // The button stays disabled on success because the screen closes.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
