/*
 * Extends the record rows with pictures, comments and an inline comment box. Binding rebuilds the
 * picture strip and the comment lines from the record every time, and each holder keeps its own
 * reply target, cleared on bind and after a send. Taps go to one ItemListener: a row tap opens the
 * record to act on or to read depending on editable, the all-comments link always opens it to
 * read, and send passes the text together with the reply target.
 */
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

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.common.ImageLoader;

import java.util.List;

/**
 * The members' records on a group task (clock-ins, sign uploads): who and when, the words and
 * pictures, the likes, the latest comments and a box to comment. A tap on a comment answers it.
 */
public class TaskWorkClearAdapter extends TaskRecordAdapter<TaskWorkClearAdapter.ViewHolder> {
    /** Whether a tap on a record opens it to act on (onItemClick) rather than to read (onOpenDetail). */
    private boolean editable;
    private ItemListener itemListener;

    /** showDate: rows show the day with the time, not the time alone. */
    public TaskWorkClearAdapter(Context context, boolean showDate) {
        super(context, showDate);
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
        // The base fills avatar, name, time, text and likes first; this method then adds what only
        // this layout has.
        super.onBindViewHolder(holder, position);
        UploadGroupJob job = getData(position);
        // Child views are built per bind, so the old ones must go first or a recycled row would
        // show another record's pictures.
        holder.imagesLayout.removeAllViews();
        if (job.getImageUrls() != null) {
            // 80dp in pixels: at density 2.0 each thumbnail is 160 by 160 px, with a 16 px gap
            // after it.
            int size = (int) (holder.itemView.getResources().getDisplayMetrics().density * 80);
            for (String url : job.getImageUrls()) {
                ImageView image = new ImageView(holder.itemView.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMarginEnd(size / 10);
                holder.imagesLayout.addView(image, params);
                ImageLoader.loadImage(url, image, R.mipmap.default_pic_icon);
            }
        }
        holder.commentsLayout.removeAllViews();
        List<GroupComment> comments = job.getComments();
        if (comments != null) {
            for (GroupComment comment : comments) {
                TextView line = new TextView(holder.itemView.getContext());
                // With a reply nickname the line names the writer and the answered person joined
                // by the reply marker, then the content after a full-width colon; without one it
                // is the writer and the content only.
                String who = TextUtils.isEmpty(comment.getReplyNickname()) ? comment.getNickname()
                        : comment.getNickname() + " 回复 " + comment.getReplyNickname();
                line.setText(who + "：" + comment.getContent());
                // A tap on a comment line makes it this row's reply target, so the next send
                // answers that comment.
                line.setOnClickListener(v -> holder.replyTo(comment));
                holder.commentsLayout.addView(line);
            }
        }
        // A null or empty list hides the whole comments area.
        holder.commentsLayout.setVisibility(comments == null || comments.isEmpty() ? View.GONE : View.VISIBLE);
        // A recycled row must not carry half-typed text or a reply target over from the record it
        // showed before.
        holder.commentEt.setText("");
        holder.replyTo(null);
    }

    @Override
    void onLikeClick(UploadGroupJob job) {
        // Liking and unliking both arrive as onThumbsUp; the listener tells them apart by the
        // record's pre-tap isFavour.
        if (itemListener != null) {
            itemListener.onThumbsUp(job);
        }
    }

    public class ViewHolder extends TaskRecordAdapter.RecordViewHolder {
        final LinearLayout imagesLayout;
        final LinearLayout commentsLayout;
        final EditText commentEt;
        /** The comment the next one answers, or null for a comment on the record. */
        private GroupComment replyTo;

        ViewHolder(View itemView) {
            super(itemView, TaskWorkClearAdapter.this);
            imagesLayout = itemView.findViewById(R.id.imagesLayout);
            commentsLayout = itemView.findViewById(R.id.commentsLayout);
            commentEt = itemView.findViewById(R.id.commentEt);
            // The position is read at tap time and must be non-negative, so a row that is being
            // removed sends nothing.
            itemView.setOnClickListener(v -> {
                if (itemListener != null && getAdapterPosition() >= 0) {
                    // editable is read at tap time, so changing it takes effect without a rebind.
                    if (editable) {
                        itemListener.onItemClick(getData(getAdapterPosition()), getAdapterPosition());
                    } else {
                        itemListener.onOpenDetail(getData(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
            // The all-comments link always opens the record to read, whatever editable is.
            itemView.findViewById(R.id.allCommentsTv).setOnClickListener(v -> {
                if (itemListener != null && getAdapterPosition() >= 0) {
                    itemListener.onOpenDetail(getData(getAdapterPosition()), getAdapterPosition());
                }
            });
            itemView.findViewById(R.id.sendTv).setOnClickListener(v -> {
                // Blank or whitespace-only text, no listener, or a row without a position makes
                // send do nothing and leaves the box as it is.
                String content = commentEt.getText().toString().trim();
                if (content.isEmpty() || itemListener == null || getAdapterPosition() < 0) {
                    return;
                }
                // isReply is derived from the reply target, so the listener gets true exactly when
                // groupComment is non-null.
                itemListener.onSendComment(content, getData(getAdapterPosition()), getAdapterPosition(), replyTo != null, replyTo);
                // The box and the reply target are reset right after the hand-off, before any
                // result comes back from the listener.
                commentEt.setText("");
                replyTo(null);
            });
        }

        /**
         * Sets the target and shows it in the hint: null restores the default hint string, and a
         * comment shows the reply marker and its writer's name.
         */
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
