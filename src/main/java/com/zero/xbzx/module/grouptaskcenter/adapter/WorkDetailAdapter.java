/*
 * Lists the comments on one record, each with avatar, writer and text, and hands a tapped
 * GroupComment to one OnCommentClickListener.
 */
package com.zero.xbzx.module.grouptaskcenter.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;

/** The comments on a group task's record (a homework): who wrote each, whom it answers, and what. */
public class WorkDetailAdapter extends BaseAdapter<GroupComment, WorkDetailAdapter.ViewHolder> {
    private OnCommentClickListener onCommentClickListener;

    public interface OnCommentClickListener {
        void onCommentClick(GroupComment comment);
    }

    public WorkDetailAdapter(Activity activity) {
        super(activity);
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.onCommentClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.item_work_coment_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupComment comment = getData(position);
        ImageLoader.loadImage(comment.getAvatar(), holder.avatar, R.mipmap.icon_de_avatar);
        holder.name.setText(comment.getNickname());
        // A comment with no reply nickname shows its content alone; an answer gets the reply
        // marker and the answered name before a full-width colon. For example, writer B answering
        // A shows B as the name and the marker plus A ahead of the text. Unlike the record rows,
        // the marker here has no spaces around it.
        if (TextUtils.isEmpty(comment.getReplyNickname())) {
            holder.content.setText(comment.getContent());
        } else {
            holder.content.setText("回复" + comment.getReplyNickname() + "：" + comment.getContent());
        }
        // The listener is read when the row is tapped, so one set after binding still gets taps;
        // with none the tap is ignored.
        holder.itemView.setOnClickListener(v -> {
            if (onCommentClickListener != null) {
                onCommentClickListener.onCommentClick(comment);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView content;

        ViewHolder(View itemView) {
            super(itemView);
            // The holder's fields read the comment-prefixed view ids of item_work_coment_layout.
            avatar = itemView.findViewById(R.id.commentHeadIv);
            name = itemView.findViewById(R.id.commentNameTv);
            content = itemView.findViewById(R.id.commentContentTv);
        }
    }
}
