/*
 * Binds each PayOrder to a row with its type message, creation time and signed amount. It reads
 * the base adapter's dataList and layoutInflater directly.
 */
package com.zero.xbzx.module.messagecenter.adapter;

import android.content.Context;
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

/** The wallet notices: each money record as a notice, with its time and the money it moved. */
public class PursetlistAdapter extends BaseAdapter<PayOrder, PursetlistAdapter.Holder> {

    public PursetlistAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(layoutInflater.inflate(R.layout.item_teacher_purse_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PayOrder order = dataList.get(position);
        holder.message.setText(order.getTypeMessage());
        // createTime is read as epoch milliseconds and shown to the minute with Locale.CHINA in
        // the device's time zone; a new formatter is built on each bind.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(order.getCreateTime())));
        // Zero counts as income and gets "+". A negative amount is formatted as its absolute value
        // with "-" in front, then "元" is appended; for example, -30 becomes "-", the formatted 30,
        // then "元".
        holder.money.setText((order.getMoney() >= 0 ? "+" : "-") + MoneyFormatter.format(Math.abs(order.getMoney())) + "元");
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView message;
        final TextView time;
        final TextView money;

        Holder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.tv_purse_message);
            time = itemView.findViewById(R.id.tv_purse_time);
            money = itemView.findViewById(R.id.tv_purse_money);
        }
    }
}
