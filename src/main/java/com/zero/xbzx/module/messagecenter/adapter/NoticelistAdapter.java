/*
 * Binds each SystemNotify to a row showing its title, message and formatted time, and decides for
 * each row whether it can be opened. Only rows that can be opened show the open marker and get a
 * click listener. That listener forwards the notice and its type to the one OnNotifyClickListener,
 * reading it at click time, so it may be set after binding.
 */
package com.zero.xbzx.module.messagecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.user.model.SystemNotify;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;

/**
 * System notices, newest first: title, words and time; a notice about something (a bizId, and not
 * of type 4) can be tapped, which reports it with its type as the action.
 */
public class NoticelistAdapter extends BaseAdapter<SystemNotify, NoticelistAdapter.ViewHolder> {
    /**
     * Null until set; taps then do nothing.
     */
    private OnNotifyClickListener listener;

    public NoticelistAdapter(Context context) {
        super(context);
    }

    public void setOnNotifyClickListener(OnNotifyClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.item_system_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SystemNotify notify = getData(position);
        holder.title.setText(notify.getTitle());
        holder.message.setText(notify.getMessage());
        holder.time.setText(DateUtils.formatTime(notify.getCreateTime()));
        // For example, type 2 with a bizId opens; type 4 never does; any type with a null or empty
        // bizId does not.
        boolean opens = notify.getType() != 4 && !TextUtils.isEmpty(notify.getBizId());
        holder.open.setVisibility(opens ? View.VISIBLE : View.GONE);
        // Set to null on rows that do not open, so a recycled row drops the click handler of the
        // notice it showed before.
        holder.itemView.setOnClickListener(opens ? v -> {
            if (listener != null) {
                // The type goes out twice: once inside the notice and once as the action.
                listener.onNotifyClick(notify, notify.getType());
            }
        } : null);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView message;
        final TextView time;
        final TextView open;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.notice_item_title);
            message = view.findViewById(R.id.notice_item_message);
            time = view.findViewById(R.id.notice_item_time);
            open = view.findViewById(R.id.notice_item_open);
        }
    }

    public interface OnNotifyClickListener {
        void onNotifyClick(SystemNotify notify, int actionType);
    }
}
