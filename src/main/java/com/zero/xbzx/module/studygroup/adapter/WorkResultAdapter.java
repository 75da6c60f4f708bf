/*
 * Binds teacher correction remarks on homework to rows. Each row shows the teacher's avatar, name
 * and correction time, a message, an image grid and an optional question section. A row with
 * images gets its own WorkImageAdapter in a three-column grid. Tapping an image opens
 * ImagePreviewActivity with that row's full image list and the index of the tapped image. The
 * question section appears only when the remark has a reason, a description and a nonzero update
 * time; its title uses the logged-in user's nickname.
 */
package com.zero.xbzx.module.studygroup.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.RemarksMessage;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.grouptaskcenter.adapter.WorkImageAdapter;
import com.zero.xbzx.module.studygroup.presenter.TeacherHomeWorkDetailActivity;
import com.zero.xbzx.module.studygroup.presenter.TeacherWorkCorrectionDetailActivity;
import com.zero.xbzx.ui.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class WorkResultAdapter extends BaseAdapter<RemarksMessage, WorkResultAdapter.WorkResultViewHolder> {
    /**
     * Used to build image adapters and to start the preview; the two constructors accept only the
     * two detail activities.
     */
    private Activity activity;

    public WorkResultAdapter(TeacherWorkCorrectionDetailActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public WorkResultAdapter(TeacherHomeWorkDetailActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @NonNull
    @Override
    public WorkResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        WorkResultViewHolder viewHolder = new WorkResultViewHolder(getLayoutInflater().inflate(R.layout.item_work_result, parent, false));
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull WorkResultViewHolder holder, int position) {
        RemarksMessage item = getData(position);
        if (null != item) {
            // A null or empty message hides the text view instead of leaving a blank line.
            if (!TextUtils.isEmpty(item.getMessage())) {
                holder.messageText.setText(item.getMessage());
                holder.messageText.setVisibility(View.VISIBLE);
            } else {
                holder.messageText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getNickname())) {
                holder.nameText.setText(item.getNickname());
            } else {
                // Falls back to "老师" when the nickname is null or empty.
                holder.nameText.setText("老师");
            }
            ImageLoader.loadAvatar(item.getAvatar(), holder.avatarView, R.mipmap.default_avatar);
            holder.commentTimeText.setText("批改于" + DateUtils.formatDateTime(item.getCreateTime()));
            // A new image adapter is built on each bind, so every row lists only its own remark's
            // URLs. With no images, clearing the adapter removes images left over from a recycled
            // row.
            if (item.getImageUrls() != null && item.getImageUrls().size() > 0) {
                WorkImageAdapter adapter = new WorkImageAdapter(activity, 1, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.imageList.setAdapter(adapter);
                adapter.setDataList(item.getImageUrls());
                adapter.setOnImageClickListener(url -> openImagePreview(adapter, url));
                // The question check below runs after this line and decides the section's final
                // visibility.
                holder.questionLayout.setVisibility(View.GONE);
            } else {
                holder.imageList.setAdapter(null);
            }
            // All three values must be present; an update time of 0 counts as no question.
            if (item.getReason() != null && item.getUpdateTime() != 0 && item.getDescription() != null) {
                holder.questionLayout.setVisibility(View.VISIBLE);
                holder.questionTitleText.setText(LoginSettings.getNickname());
                holder.questionTimeText.setText("提出疑问于" + DateUtils.formatDateTime(item.getUpdateTime()));
                holder.questionDescText.setText(item.getDescription());
                holder.questionReasonText.setText(item.getReason());
            } else {
                holder.questionLayout.setVisibility(View.GONE);
            }
        }
    }

    private void openImagePreview(WorkImageAdapter adapter, String path) {
        // The image adapter's list holds the URLs given at bind. It is copied into an ArrayList
        // because Intent.putExtra takes a Serializable there and List is not one. indexOf returns
        // -1 when the path is not in the list.
        List<String> urls = adapter.getDataList();
        ArrayList<String> urlList = new ArrayList<>(urls);
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("image_urls", urlList);
        intent.putExtra("select_index", urls.indexOf(path));
        activity.startActivity(intent);
        // Passes the enter and exit animation resource ids for the transition into the preview.
        activity.overridePendingTransition(2130772018, 2130772017);
    }

    static class WorkResultViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView avatarView;
        private TextView nameText;
        private TextView commentTimeText;
        private TextView messageText;
        private RecyclerView imageList;
        private LinearLayout questionLayout;
        private TextView questionTitleText;
        private TextView questionTimeText;
        private TextView questionDescText;
        private TextView questionReasonText;

        WorkResultViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.riv_avatar);
            nameText = itemView.findViewById(R.id.tv_name);
            commentTimeText = itemView.findViewById(R.id.tv_comment_time);
            messageText = itemView.findViewById(R.id.tv_message);
            imageList = itemView.findViewById(R.id.rv_image_list);
            questionLayout = itemView.findViewById(R.id.ll_question);
            questionTitleText = itemView.findViewById(R.id.tv_question_title);
            questionTimeText = itemView.findViewById(R.id.tv_question_time);
            questionDescText = itemView.findViewById(R.id.tv_question_desc);
            questionReasonText = itemView.findViewById(R.id.tv_question_reason);
            // The three-column grid is set once per holder, so later binds only swap the adapter.
            GridLayoutManager layoutManager = new GridLayoutManager(App.getInstance().getContext(), 3);
            imageList.setLayoutManager(layoutManager);
        }
    }
}
