/*
 * Binds a history list of Marking tasks into rows, each showing a date header, the start time, a
 * used-versus-limit count and a status label. onCreateViewHolder inflates the row, and ViewHolder
 * caches its four text views. onBindViewHolder fills those views from the item at that position
 * and compares it with the item above to set the date header. Row taps go through onItemClick to
 * the listener given to setOnItemClickListener; with none set, taps do nothing.
 */
package com.zero.xbzx.module.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.Marking;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;

public class MarkingHistoryListAdapter extends BaseAdapter<Marking, MarkingHistoryListAdapter.ViewHolder> {

    private Context context;

    private OnItemClickListener listener;

    public MarkingHistoryListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup p, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.item_marking_top_list, p, false));
    }

    @SuppressLint({"SetTextI18n", "StringFormatMatches"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Marking item = getData(position);
        if (item != null) {
            holder.dateView.setText(DateUtils.formatDate(item.getCreateTime()));
            holder.startTimeView.setText("任务发起时间：" + DateUtils.formatDateTime(item.getCreateTime()));
            // The resource string is formatted with the used count and the limit, then parsed as
            // HTML so any markup in the resource styles the shown text.
            Spanned countStr = Html.fromHtml(App.getInstance().getContext().getResources().getString(R.string.marking_history_desc, item.getUsedCount(), item.getLimit()));
            holder.countView.setText(countStr);

            if (item.getTodoCount() > 0) {
                holder.statusView.setText("进行中");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.colorj1));
            } else {
                if (item.isEnd()) {
                    holder.statusView.setText("已结束");
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.color_999999));
                } else {
                    holder.statusView.setText("进行中");
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.colorj1));
                }
            }

            // The previous row's creation time, or 0 for the first row, is passed to the helper
            // with this row's time so it can decide whether this row's date header is shown.
            long pTime = 0;
            if (position > 0) {
                pTime = getData(position - 1).getCreateTime();
            }
            DateUtils.updateDateVisibility(item.getCreateTime(), pTime, holder.dateView);

            // The lambda captures this row's item, so a tap reports the item that was bound here
            // even after the holder is reused.
            holder.itemView.setOnClickListener(v -> onItemClick(item, v));
        }
    }

    private void onItemClick(Marking item, View v) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private TextView startTimeView;
        private TextView countView;
        private TextView statusView;

        ViewHolder(View v) {
            super(v);
            dateView = v.findViewById(R.id.tv_date);
            startTimeView = v.findViewById(R.id.tv_start_time);
            statusView = v.findViewById(R.id.tv_status);
            countView = v.findViewById(R.id.tv_finish_count);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Marking item);
    }

}
