/*
 * Binds each PayOrder to a bill row: its type message, its time to the minute and a signed amount.
 * An order with star text shows the raw absolute money followed by that text; an order without it
 * goes through MoneyFormatter. formatTime is static and package-visible, so it can be called
 * without an adapter.
 */
package com.zero.xbzx.module.money.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.common.adapter.BaseAdapter;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.format.MoneyFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Wallet records, one a row: what happened, when, and the money (or stars) it moved, signed. */
public class TradeDetailAdapter extends BaseAdapter<PayOrder, TradeDetailAdapter.Holder> {
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context, so the adapter needs no context of its own.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_bill_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PayOrder order = dataList.get(position);
        holder.title.setText(order.getTypeMessage());
        holder.time.setText(formatTime(order.getCreateTime()));
        // Zero counts as positive and gets "+".
        String sign = order.getMoney() >= 0 ? "+" : "-";
        // For example, money -3 with star text prints "-", then 3 as Java renders the money's
        // type, then the star text; without star text, the formatter handles the 3.
        holder.amount.setText(order.getStar() != null
                ? sign + Math.abs(order.getMoney()) + order.getStar()
                : sign + MoneyFormatter.format(Math.abs(order.getMoney())));
    }

    static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final TextView amount;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_bill_title);
            time = itemView.findViewById(R.id.tv_bill_time);
            amount = itemView.findViewById(R.id.tv_bill_amount);
        }
    }
}
