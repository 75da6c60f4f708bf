/*
 * Lists a service group's content options as single-choice rows. Each row shows a type label taken
 * from the option's value code, plus its name with a free label or the price divided by 100.
 * Selection is held in each option's own flag. A tap clears every flag, marks the tapped option,
 * passes the whole object to the listener and redraws all rows.
 */
package com.zero.xbzx.module.questionspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroupConfig;

import java.util.List;

public class ServicePriceListAdapter extends RecyclerView.Adapter<ServicePriceListAdapter.PriceViewHolder> {
    private List<StudyGroupConfig.ServiceContentVo> contents;
    private Context context;

    /**
     * Set this before rows can be tapped, because onItemClicked calls it without checking for
     * null.
     */
    private OnPriceSelectListener listener;

    public interface OnPriceSelectListener{
        void onPriceSelected(StudyGroupConfig.ServiceContentVo data);
    }

    public void setListener(OnPriceSelectListener listener){
        this.listener = listener;
    }


    public ServicePriceListAdapter(Context context, List<StudyGroupConfig.ServiceContentVo> contents){

        this.context = context;
        this.contents = contents;
    }

    @NonNull
    @Override
    public PriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same row layout as GradeTypeAdapter, with the ids textView and typeView.
        View view = LayoutInflater.from(context).inflate(R.layout.teacher_type_group_list_layout,parent,false);

        return new  PriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PriceViewHolder holder, final int position) {
        final StudyGroupConfig.ServiceContentVo content = contents.get(position);
        // The row's selected state follows the data flag on every bind, so recycled views do not
        // keep a stale highlight.
        holder.itemView.setSelected(content.isSelect());

        // Value codes 1, 101 and 201 pick a label; for any other code this bind sets no type text.
        if(content.getValue() == 1){
            holder.typeView.setText(context.getString(R.string.group_service_newbie));
        }else if(content.getValue() == 101){
            holder.typeView.setText(context.getString(R.string.group_service_discipline));
        }else if(content.getValue() == 201){
            holder.typeView.setText(context.getString(R.string.group_service_homework));
        }

        int price = content.getPrice();

        String cost = "免费";
        // Integer division truncates the amount, so a price of 150 shows 1 and 50 shows 0. Only
        // exactly 0 gets the free label.
        if (0 != price) {
            cost = price/100 + "学豆";
        }
        holder.nameView.setText(content.getName() + "(" + cost + ")");

        holder.itemView.setOnClickListener(v -> onItemClicked(content, v));
    }

    private void onItemClicked(StudyGroupConfig.ServiceContentVo content, View v) {
        // All flags are cleared and then the tapped one is set, leaving exactly one selected. The
        // option objects belong to the caller's list, so the caller sees the new flags too.
        for(int i=0; i< this.contents.size(); i++) {
            this.contents.get(i).setSelect(false);
        }

        content.setSelect(true);
        listener.onPriceSelected(content);
        // A full refresh redraws the previously selected row, whose position is not tracked.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    static class PriceViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;
        private TextView typeView;

        PriceViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.textView);
            typeView = (TextView) itemView.findViewById(R.id.typeView);
        }
    }
}
