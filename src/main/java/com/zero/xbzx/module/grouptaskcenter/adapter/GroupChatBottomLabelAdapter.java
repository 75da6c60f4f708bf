/*
 * Shows each ChatMsgRecord as a label row by reusing its fields. getImageIndex is treated as a
 * drawable resource id for the icon, and getFromUser is the label text. A tap passes that same
 * resource id to the OnLabelClickListener, so receivers tell labels apart by their icon.
 */
package com.zero.xbzx.module.grouptaskcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.chat.model.ChatMsgRecord;
import com.zero.xbzx.common.adapter.BaseAdapter;

/** The shortcut labels under a group chat (an icon and its words); a tap reports the label's icon. */
public class GroupChatBottomLabelAdapter extends BaseAdapter<ChatMsgRecord, GroupChatBottomLabelAdapter.ViewHolder> {
    private OnLabelClickListener listener;

    public GroupChatBottomLabelAdapter(Context context) {
        super(context);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.item_group_chat_label, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getData gives the record at this position, which the listener below captures for this
        // row.
        ChatMsgRecord label = getData(position);
        holder.icon.setImageResource(label.getImageIndex());
        holder.text.setText(label.getFromUser());
        // The listener is read at tap time, so it can be set after the rows are bound. The id sent
        // is the one of the record last bound to this row.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLabelClick(label.getImageIndex());
            }
        });
    }

    /**
     * Finds the icon and text views once for each inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.chat_label_icon);
            text = view.findViewById(R.id.chat_label_text);
        }
    }

    /**
     * Receives the tapped label's icon resource id, which is the only thing a tap reports.
     */
    public interface OnLabelClickListener {
        void onLabelClick(int imageRes);
    }
}
