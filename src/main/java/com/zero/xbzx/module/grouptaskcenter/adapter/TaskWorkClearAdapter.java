package com.zero.xbzx.module.grouptaskcenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The members' records on a group task (clock-ins, sign uploads): who and when, the words and
 * pictures, the likes, the latest comments and a box to comment. A tap on a comment answers it.
 */
public class TaskWorkClearAdapter extends BaseAdapter<UploadGroupJob, TaskWorkClearAdapter.ViewHolder> {
    private final boolean showDate;
    /** Whether a tap on a record opens it to act on (onItemClick) rather than to read (onOpenDetail). */
    private boolean editable;
    private ItemListener itemListener;

    /** showDate: rows show the day with the time, not the time alone. */
    public TaskWorkClearAdapter(Context context, boolean showDate) {
        super(context);
        this.showDate = showDate;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.item_task_work_clear, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UploadGroupJob job = getData(position);
        ImageLoader.loadImage(job.getAvatar(), holder.headIv, R.mipmap.default_avatar);
        holder.nameTv.setText(job.getNickname());
        holder.timeTv.setText(new SimpleDateFormat(showDate ? "MM-dd HH:mm" : "HH:mm", Locale.CHINA)
                .format(new Date(job.getCreateTime())));
        holder.contentTv.setText(job.getDescription());
        holder.contentTv.setVisibility(TextUtils.isEmpty(job.getDescription()) ? View.GONE : View.VISIBLE);
        holder.imagesLayout.removeAllViews();
        if (job.getImageUrls() != null) {
            int size = (int) (holder.itemView.getResources().getDisplayMetrics().density * 80);
            for (String url : job.getImageUrls()) {
                ImageView image = new ImageView(holder.itemView.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMarginEnd(size / 10);
                holder.imagesLayout.addView(image, params);
                ImageLoader.loadImage(url, image, R.mipmap.default_pic_icon);
            }
        }
        holder.favourTv.setText(String.valueOf(job.getFavour()));
        holder.favourIv.setSelected(job.isFavour());
        holder.commentsLayout.removeAllViews();
        List<GroupComment> comments = job.getComments();
        if (comments != null) {
            for (GroupComment comment : comments) {
                TextView line = new TextView(holder.itemView.getContext());
                String who = TextUtils.isEmpty(comment.getReplyNickname()) ? comment.getNickname()
                        : comment.getNickname() + " 回复 " + comment.getReplyNickname();
                line.setText(who + "：" + comment.getContent());
                line.setOnClickListener(v -> holder.replyTo(comment));
                holder.commentsLayout.addView(line);
            }
        }
        holder.commentsLayout.setVisibility(comments == null || comments.isEmpty() ? View.GONE : View.VISIBLE);
        holder.replyTo(null);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView headIv;
        final TextView nameTv;
        final TextView timeTv;
        final TextView contentTv;
        final LinearLayout imagesLayout;
        final ImageView favourIv;
        final TextView favourTv;
        final LinearLayout commentsLayout;
        final EditText commentEt;
        /** The comment the next one answers, or null for a comment on the record. */
        private GroupComment replyTo;

        ViewHolder(View itemView) {
            super(itemView);
            headIv = itemView.findViewById(R.id.headIv);
            nameTv = itemView.findViewById(R.id.nameTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            imagesLayout = itemView.findViewById(R.id.imagesLayout);
            favourIv = itemView.findViewById(R.id.favourIv);
            favourTv = itemView.findViewById(R.id.favourTv);
            commentsLayout = itemView.findViewById(R.id.commentsLayout);
            commentEt = itemView.findViewById(R.id.commentEt);
            itemView.setOnClickListener(v -> {
                if (itemListener != null && getAdapterPosition() >= 0) {
                    if (editable) {
                        itemListener.onItemClick(getData(getAdapterPosition()), getAdapterPosition());
                    } else {
                        itemListener.onOpenDetail(getData(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
            itemView.findViewById(R.id.allCommentsTv).setOnClickListener(v -> {
                if (itemListener != null && getAdapterPosition() >= 0) {
                    itemListener.onOpenDetail(getData(getAdapterPosition()), getAdapterPosition());
                }
            });
            // The like shows at once; the listener sends the state the record had before the tap.
            itemView.findViewById(R.id.favourLayout).setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }
                UploadGroupJob job = getData(position);
                if (itemListener != null) {
                    itemListener.onThumbsUp(job);
                }
                job.setFavour(job.getFavour() + (job.isFavour() ? -1 : 1));
                job.setFavour(!job.isFavour());
                favourTv.setText(String.valueOf(job.getFavour()));
                favourIv.setSelected(job.isFavour());
            });
            itemView.findViewById(R.id.sendTv).setOnClickListener(v -> {
                String content = commentEt.getText().toString().trim();
                if (content.isEmpty() || itemListener == null || getAdapterPosition() < 0) {
                    return;
                }
                itemListener.onSendComment(content, getData(getAdapterPosition()), getAdapterPosition(), replyTo != null, replyTo);
                commentEt.setText("");
                replyTo(null);
            });
        }

        void replyTo(GroupComment comment) {
            replyTo = comment;
            commentEt.setHint(comment == null ? commentEt.getResources().getString(R.string.clock_comment_hint)
                    : "回复 " + comment.getNickname());
        }
    }

    public interface ItemListener {
        void onThumbsUp(UploadGroupJob data);

        void onItemClick(UploadGroupJob data, int position);

        /** isReply: the comment answers groupComment. */
        void onSendComment(String content, UploadGroupJob data, int position, boolean isReply, GroupComment groupComment);

        void onOpenDetail(UploadGroupJob data, int position);
    }
}
