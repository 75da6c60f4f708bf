/*
 * Binds a history list of topics into rows showing a view count, the topic content, a date header
 * and the start time, and forwards row taps to an optional listener. onBindViewHolder fills a
 * ViewHolder from the item at that position and compares its creation time with the row above to
 * decide the date header. setOnItemClickListener can be called at any time, since onItemClick
 * reads the listener on each tap.
 */
package com.zero.xbzx.module.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.TopicHistoryListBean;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;

public class TopicHistoryListAdapter extends BaseAdapter<TopicHistoryListBean, TopicHistoryListAdapter.ViewHolder> {


    private OnItemClickListener listener;

    public TopicHistoryListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup p, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.item_topic_top_list, p, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TopicHistoryListBean item = getData(position);
        holder.viewsView.setText(item.getViewsCount() + "人浏览");
        holder.contentView.setText("话题：" + item.getContent());
        holder.dateView.setText(DateUtils.formatDate(item.getCreateTime()));
        holder.startTimeView.setText("任务发起时间：" + DateUtils.formatDateTime(item.getCreateTime()));

        // The first row passes 0 as the previous time, and each later row passes the creation time
        // of the item just above it, so the helper can compare the two for the date header.
        long pTime = 0;
        if (position > 0) {
            pTime = getData(position - 1).getCreateTime();
        }
        DateUtils.updateDateVisibility(item.getCreateTime(), pTime, holder.dateView);

        holder.itemView.setOnClickListener(v -> onItemClick(item, v));
    }

    private void onItemClick(TopicHistoryListBean item, View v) {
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
        private TextView contentView;
        private TextView viewsView;

        ViewHolder(View v) {
            super(v);
            dateView = v.findViewById(R.id.tv_date);
            startTimeView = v.findViewById(R.id.tv_topic_start_time);
            // The topic content is shown in the view whose id is tv_status.
            contentView = v.findViewById(R.id.tv_status);
            viewsView = v.findViewById(R.id.tv_views);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(TopicHistoryListBean item);
    }

}
