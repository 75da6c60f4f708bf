/*
 * Shows a list of strings as tappable rows from item_chat_tip and reports the tapped string to one
 * listener. setTips replaces the contents and redraws every row. The listener is read at tap time,
 * so it can be set or changed after the rows are bound.
 */
package com.zero.xbzx.ui.chatview;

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

/** The quick actions over a chat's input (打招呼, 提交答案...), in a row; a tap reports its text. */
public class TipsListAdapter extends RecyclerView.Adapter<TipsListAdapter.TipHolder> {
    private final LayoutInflater inflater;
    private final List<String> tips = new ArrayList<>();
    private OnFunctionItemClickListener listener;

    public TipsListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnFunctionItemClickListener listener) {
        this.listener = listener;
    }

    public void setTips(List<String> tips) {
        this.tips.clear();
        if (tips != null) {
            // The strings are copied into the adapter's own list; a null argument leaves the list
            // empty.
            this.tips.addAll(tips);
        }
        notifyDataSetChanged();
    }

    public List<String> getTips() {
        // Returns the adapter's own list, not a copy. Changing it changes what is shown without
        // any redraw being requested.
        return tips;
    }

    @NonNull
    @Override
    public TipHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TipHolder(inflater.inflate(R.layout.item_chat_tip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TipHolder holder, int position) {
        String tip = tips.get(position);
        holder.text.setText(tip);
        // The tip is captured at bind time. setTips rebinds every row, so a click reports the text
        // the row is showing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFunctionItemClick(tip);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tips.size();
    }

    static class TipHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TipHolder(View itemView) {
            super(itemView);
            // The layout's root view must be a TextView, or this cast throws.
            text = (TextView) itemView;
        }
    }

    public interface OnFunctionItemClickListener {
        void onFunctionItemClick(String text);
    }
}
