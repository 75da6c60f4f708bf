/*
 * Shows a list of plain strings as rows, picking one of two row layouts from the style given to
 * the constructor. A tap on a row's image sends that row's string to one optional listener. The
 * list is stored as the caller passed it, so later changes to it appear only after the caller
 * notifies the adapter.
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

import java.util.List;

public class GradeListAdapter extends RecyclerView.Adapter<GradeListAdapter.GradeViewHolder> {
    private List<String> grades;
    private Context context;
    private int style;

    /**
     * Optional; while it is null, taps on the image are ignored.
     */
    GradeListAdapter.OnGradeSelectListener listener;

    public  interface  OnGradeSelectListener{
        void onGradeSelected(String grade);
    }

    public  void  setOnGradeSelectListener( GradeListAdapter.OnGradeSelectListener listener){
        this.listener = listener;
    }

    /**
     * Style 1 picks the service row layout and any other value picks the grade row layout; the
     * value is fixed for the adapter's lifetime.
     */
    public  GradeListAdapter(Context context, List<String> data, int style){
        this.context = context;
        this.grades = data;
        this.style = style;
    }

    @NonNull
    @Override
    public GradeListAdapter.GradeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(style == 1){
            View view = LayoutInflater.from(context).inflate(R.layout.teacher_sever_list_layout,parent, false);
            return new GradeListAdapter.GradeViewHolder(view);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.teacher_grade_list_layout,parent, false);
            return new GradeListAdapter.GradeViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GradeListAdapter.GradeViewHolder holder, int position) {
        String grade = grades.get(position);
        holder.textView.setText(grade);
        // Only the image view reacts to taps, not the whole row.
        holder.imageView.setOnClickListener(v -> onItemClicked(position,v));
    }

    private void onItemClicked(int position, View v) {
        if(listener != null){
            // The string is looked up by position when the tap happens, so it reflects the list at
            // that moment.
            listener.onGradeSelected(grades.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return grades.size();
    }

    /**
     * Both layouts must provide views with the ids textView and image, because the holder looks up
     * the same two ids whatever the style.
     */
    class GradeViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView imageView;

        GradeViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
