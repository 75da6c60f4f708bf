/*
 * RecyclerView adapter over the AoStudentAppeal items in the base class's dataList. Each row shows
 * the appeal's reason, its update time and its group's money as a negative amount. The click
 * listener is optional and set separately, and rows whose appeal has no group ignore taps.
 */
package com.zero.xbzx.module.refund.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.common.adapter.BaseAdapter;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.format.MoneyFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The refund notices: the reason, the money refunded and when; a tap opens the answer's group. */
public class RefundResultlistAdapter extends BaseAdapter<AoStudentAppeal, RefundResultlistAdapter.Holder> {
    /**
     * May be null; it is checked at tap time, so it can be set after rows are bound.
     */
    private OnGroupItemClickListener onGroupItemClickListener;

    public interface OnGroupItemClickListener {
        void onGroupItemClick(AoGroup group);
    }

    public RefundResultlistAdapter(Context context) {
        super(context);
    }

    public void setOnGroupItemClickListener(OnGroupItemClickListener listener) {
        onGroupItemClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new Holder(layoutInflater.inflate(R.layout.item_refund_result_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AoStudentAppeal appeal = dataList.get(position);
        AoGroup group = appeal.getAoGroup();
        holder.reason.setText(appeal.getReason());
        // getUpdateTime is read as epoch millis and shown in the device's time zone. For example,
        // 0 shows as 1970-01-01 08:00 at UTC+8.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(appeal.getUpdateTime())));
        // With no group the money is blank; otherwise it is a minus sign, the formatted money,
        // then 元.
        holder.money.setText(group == null ? "" : "-" + MoneyFormatter.format(group.getMoney()) + "元");
        // The listener is set again on every bind, so a recycled row never keeps an earlier item's
        // group.
        holder.itemView.setOnClickListener(v -> {
            if (onGroupItemClickListener != null && group != null) {
                onGroupItemClickListener.onGroupItemClick(group);
            }
        });
    }

    /**
     * Holds the row's three text views, found once when the holder is created.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView reason;
        final TextView time;
        final TextView money;

        Holder(View itemView) {
            super(itemView);
            reason = itemView.findViewById(R.id.tv_refund_reason);
            time = itemView.findViewById(R.id.tv_refund_time);
            money = itemView.findViewById(R.id.tv_refund_money);
        }
    }
}
