/*
 * Binds each history task to a row showing its date, its content, and its done count out of the
 * member count. A reminder control appears only while someone has not done the task. Taps go to
 * one OnItemActionListener: a row tap reports the task with the titleId fixed at construction, and
 * a reminder tap reports just the task. The listener may be set before or after binding, because
 * each click reads it only when it fires.
 */
package com.zero.xbzx.module.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.WorkClearHistoryListBean;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;

/**
 * Lists the clock-in, sign or timing tasks of a group's history (titleId: the history's title) with
 * how many members did each; a row's tap opens it, its reminder button reminds those who did not.
 */
public class WorkClearListAdapter extends BaseAdapter<WorkClearHistoryListBean, WorkClearListAdapter.ViewHolder> {
    /**
     * The same for every row; row taps pass it back untouched.
     */
    private final int titleId;
    private OnItemActionListener listener;

    public WorkClearListAdapter(Context context, int titleId) {
        super(context);
        this.titleId = titleId;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.item_work_clear_history_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WorkClearHistoryListBean item = getData(position);
        holder.dateView.setText(DateUtils.formatDate(item.getCreateTime()));
        holder.contentView.setText(item.getContent());
        // The resource string gets the done count first and the member count second.
        holder.countView.setText(context.getString(R.string.task_done_count, item.getDoneCount(), item.getUserCount()));
        // With 3 of 5 done the reminder shows; with 5 of 5, or more done than members, it is
        // hidden.
        holder.noticeView.setVisibility(item.getDoneCount() < item.getUserCount() ? View.VISIBLE : View.GONE);
        // Rebound on every bind, so a recycled row never reports the task it showed before; a null
        // listener makes taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemSelected(item, titleId);
            }
        });
        holder.noticeView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAction(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateView;
        private final TextView contentView;
        private final TextView countView;
        private final TextView noticeView;

        ViewHolder(View v) {
            super(v);
            dateView = v.findViewById(R.id.tv_date);
            contentView = v.findViewById(R.id.tv_content);
            countView = v.findViewById(R.id.tv_finish_count);
            noticeView = v.findViewById(R.id.tv_notice);
        }
    }

    public interface OnItemActionListener {
        void onItemSelected(WorkClearHistoryListBean workClear, int titleId);

        void onAction(WorkClearHistoryListBean workClear);
    }
}
