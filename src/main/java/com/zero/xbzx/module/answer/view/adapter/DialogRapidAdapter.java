/*
 * Shows a list of reply strings, one row each, and passes the string of a tapped row to the
 * listener set with setOnItemClickListener. The constructor copies the given strings into the
 * adapter's own list, so later changes to the caller's list do not change the rows.
 */
package com.zero.xbzx.module.answer.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;

import java.util.ArrayList;
import java.util.List;

/** The rapid replies a teacher can send with one tap, one a row. */
public class DialogRapidAdapter extends RecyclerView.Adapter<DialogRapidAdapter.ReplyHolder> {
    private final LayoutInflater inflater;
    private final List<String> replies = new ArrayList<>();
    private OnItemClickListener listener;

    public DialogRapidAdapter(Context context, List<String> replies) {
        this.inflater = LayoutInflater.from(context);
        // A null list leaves the adapter empty, and getItemCount then returns 0.
        if (replies != null) {
            this.replies.addAll(replies);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ReplyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReplyHolder(inflater.inflate(R.layout.item_dialog_rapid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReplyHolder holder, int position) {
        String reply = replies.get(position);
        holder.text.setText(reply);
        // The listener field is read when the row is tapped, not when it is bound, so a listener
        // set after binding still gets taps. With no listener set, a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(reply);
            }
        });
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    static class ReplyHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ReplyHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.rapid_reply_text);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the reply text itself, not its position.
         */
        void onItemClick(String reply);
    }
}
