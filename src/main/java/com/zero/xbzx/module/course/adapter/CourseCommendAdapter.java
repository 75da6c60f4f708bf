/*
 * Binds ChapterComment items into rows of avatar, nickname, content and formatted creation time.
 * Clicks on a row's report icon go to an OnReportClickListener. The owner fills the list through
 * BaseAdapter and sets the listener, and each bind wires the report icon to that row's comment.
 */
package com.zero.xbzx.module.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.common.adapter.BaseAdapter;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.home.model.ChapterComment;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.utils.DateUtils;

import java.util.List;

/** The comments on a chapter, newest first; each can be reported. */
public class CourseCommendAdapter extends BaseAdapter<ChapterComment, CourseCommendAdapter.CommentHolder> {
    private boolean purchased;
    private FragmentManager fragmentManager;
    private OnReportClickListener onReportClickListener;

    /**
     * Receives the reported comment together with that row's report icon view.
     */
    public interface OnReportClickListener {
        void onReportClick(ChapterComment comment, ImageView view);
    }

    public CourseCommendAdapter(Context context) {
        super(context);
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setOnReportClickListener(OnReportClickListener listener) {
        onReportClickListener = listener;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentHolder(layoutInflater.inflate(R.layout.item_course_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        ChapterComment comment = dataList.get(position);
        // ImageLoader gets the avatar URL, the target view and the launcher mipmap as its third
        // argument.
        ImageLoader.loadImage(comment.getAvatar(), holder.avatar, R.mipmap.ic_launcher);
        holder.nickname.setText(comment.getNickname());
        holder.content.setText(comment.getContent());
        // DateUtils.formatTime turns the comment's creation time into the text shown.
        holder.time.setText(DateUtils.formatTime(comment.getCreateTime()));
        // The listener is looked up at click time, so setting it after binding still takes effect.
        // The comment passed is the one captured when this row was last bound.
        holder.report.setOnClickListener(v -> {
            if (onReportClickListener != null) {
                onReportClickListener.onReportClick(comment, holder.report);
            }
        });
    }

    /**
     * Looks up the row's five views once per inflated layout, so binding does no view searches.
     */
    static class CommentHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nickname;
        final TextView content;
        final TextView time;
        final ImageView report;

        CommentHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_comment_avatar);
            nickname = itemView.findViewById(R.id.tv_comment_nickname);
            content = itemView.findViewById(R.id.tv_comment_content);
            time = itemView.findViewById(R.id.tv_comment_time);
            report = itemView.findViewById(R.id.iv_comment_report);
        }
    }
}
