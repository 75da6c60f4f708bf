/*
 * Lists service contents with prices, each row showing the name and either a free label or the
 * price divided by 100 followed by a unit suffix. Tapping a row's icon sends only that content's
 * name to the registered listener. The adapter keeps no selection state.
 */
package com.zero.xbzx.module.questionspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.ServiceContent;

import java.util.List;

public class ServicePayListAdapter extends RecyclerView.Adapter<ServicePayListAdapter.PayListViewHolder> {
    private List<ServiceContent> contents;
    private Context context;
    /**
     * Optional; taps are dropped while it is null.
     */
    private OnPaySelectListener listener;

    public interface OnPaySelectListener{
        void onPaySelected(String data);
    }

    public void setListener(OnPaySelectListener listener){
        this.listener = listener;
    }


    public ServicePayListAdapter(Context context,List<ServiceContent> contents){
        this.context = context;
        this.contents = contents;
    }
    @Override
    public void onBindViewHolder(@NonNull PayListViewHolder holder, final int position) {
        ServiceContent content = contents.get(position);
        // The amount shown is price / 100 using integer division, so 250 shows 2 and 99 shows 0.
        // Only a price of exactly 0 gets the free label.
        int price = content.getPrice();

        String cost = "免费";
        if (0 != price) {
            cost = price/100 + "学豆";
        }

        holder.textView.setText(content.getName() + "(" + cost + ")");
        // Only the icon is clickable; the position captured at bind is used to look up the name
        // when tapped.
        holder.iconView.setOnClickListener(v -> onItemClicked(position, v));
    }

    private void onItemClicked(int position, View v) {
        if(listener != null){
            listener.onPaySelected(contents.get(position).getName());
        }
    }

    @NonNull
    @Override
    public PayListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same row layout as GradeListAdapter's style 1, so that layout must provide the
        // textView and image ids read by the holder.
        View view = LayoutInflater.from(context).inflate(R.layout.teacher_sever_list_layout,parent, false);
        return new PayListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    class PayListViewHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        private ImageView iconView;

        PayListViewHolder(View view){
            super(view);

            textView = (TextView) view.findViewById(R.id.textView);
            iconView = (ImageView) view.findViewById(R.id.image);
        }
    }
}
