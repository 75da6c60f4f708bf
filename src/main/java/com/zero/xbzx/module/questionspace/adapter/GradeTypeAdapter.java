/*
 * Lists service groups as single-choice rows, each showing a name and a label for its type code.
 * Selection is kept in the data objects through isSelect and setSelect, not in the adapter, so it
 * survives rebinding and is shared with the list's owner. A tap clears every flag, marks the
 * tapped entry, passes it and its content list to the listener, and redraws all rows.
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

public class GradeTypeAdapter extends RecyclerView.Adapter<GradeTypeAdapter.GradeTypeViewHolder> {
    private List<StudyGroupConfig.ServiceResult> results;
    private Context context;

    /**
     * Set this before any row can be tapped, because onItemClicked calls it without checking for
     * null.
     */
    private OnGradeTypeSelectListener listener;

    public interface OnGradeTypeSelectListener{
        void onGradeTypeSelected(StudyGroupConfig.ServiceResult data, List<StudyGroupConfig.ServiceContentVo> contents);
    }


    public void setListener(OnGradeTypeSelectListener listener){
        this.listener = listener;
    }

    public GradeTypeAdapter(Context context, List<StudyGroupConfig.ServiceResult> results){
        this.context = context;
        this.results = results;
    }

    @NonNull
    @Override
    public GradeTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.teacher_type_group_list_layout,parent,false);
        return  new GradeTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GradeTypeViewHolder holder, final int position) {
        final StudyGroupConfig.ServiceResult data = results.get(position);
        // The row's selected state is copied from the data flag on every bind, so a recycled view
        // never keeps another entry's highlight.
        holder.itemView.setSelected(data.isSelect());

        holder.nameView.setText(data.getName());

        // Type codes 0, 100 and 200 map to three label strings; for any other code this bind sets
        // no type text.
        if(data.getType() == 0){
            holder.typeView.setText(context.getString(R.string.group_type_newbie));
        }else if(data.getType() == 100){
            holder.typeView.setText(context.getString(R.string.group_type_discipline));
        }else if(data.getType() == 200){
            holder.typeView.setText(context.getString(R.string.group_type_homework));
        }
        holder.itemView.setOnClickListener(v -> onItemClicked(data,v));

    }

    private void onItemClicked(StudyGroupConfig.ServiceResult data,View view){
        // Every flag is cleared before the tapped one is set, so exactly one entry ends up
        // selected. For example, with three rows and row 0 selected, tapping row 2 leaves only row
        // 2 flagged.
        for(int i=0; i< this.results.size(); i++) {
            this.results.get(i).setSelect(false);
        }

        data.setSelect(true);
        listener.onGradeTypeSelected(data,data.getContents());
        // A full refresh is needed because the previously selected row is not tracked by position,
        // so there is no single index to update.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    static class GradeTypeViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private TextView typeView;

        GradeTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textView);
            typeView = (TextView) itemView.findViewById(R.id.typeView);
        }
    }
}
