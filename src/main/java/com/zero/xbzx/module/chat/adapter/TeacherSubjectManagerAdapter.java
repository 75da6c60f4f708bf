/*
 * Lists a teacher's subjects from BaseAdapter's dataList. Each row shows the education and subject
 * joined by a dash, plus the status name from TestResult. Only rows whose status equals the passed
 * or failed result get a click, which starts TeacherTestActivity. Other rows have their listener
 * cleared, so reused rows drop it. getSelectedValues reads the same dataList, so it always
 * reflects the data currently set.
 */
package com.zero.xbzx.module.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.module.usercenter.model.TestResult;
import com.zero.xbzx.module.usercenter.model.TutorSubject;
import com.zero.xbzx.module.usercenter.presenter.TeacherTestActivity;

import java.util.ArrayList;

/**
 * A teacher's subjects (TeacherSubjectManagerActivity): "初中-数学" and where its ability test stands;
 * a subject whose test has a result opens the tests' results (TeacherTestActivity).
 */
public class TeacherSubjectManagerAdapter extends BaseAdapter<TutorSubject, TeacherSubjectManagerAdapter.ViewHolder> {

    public TeacherSubjectManagerAdapter(Context context) {
        super(context);
    }

    /** The label values of the subjects shown, for the subject editor. */
    public ArrayList<String> getSelectedValues() {
        // Produces one value per subject in list order. An empty list gives an empty result, never
        // null.
        ArrayList<String> values = new ArrayList<>();
        for (TutorSubject subject : dataList) {
            values.add(subject.getValue());
        }
        return values;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.item_teacher_subject_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TutorSubject subject = getData(position);
        // For example, education "初中" and subject "数学" show as "初中-数学".
        holder.subjectText.setText(subject.getEducation() + "-" + subject.getSubject());
        holder.statusText.setText(TestResult.nameOf(subject.getStatus()));
        boolean marked = subject.getStatus() == TestResult.测试通过.getResult() || subject.getStatus() == TestResult.测试不通过.getResult();
        // Setting null removes a listener left by a row that was bound earlier with a result.
        holder.itemView.setOnClickListener(marked ? this::openResults : null);
    }

    /** Opened from the list's screen (the rows are inflated on the application context). */
    private void openResults(View row) {
        // The parent RecyclerView's context is the screen. Starting an activity from a
        // non-activity context would require FLAG_ACTIVITY_NEW_TASK. The row must still be
        // attached when tapped, because getParent gives the list.
        Context screen = ((View) row.getParent()).getContext();
        screen.startActivity(new Intent(screen, TeacherTestActivity.class));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView subjectText;
        final TextView statusText;

        ViewHolder(View itemView) {
            super(itemView);
            subjectText = itemView.findViewById(R.id.tv_subject_name);
            statusText = itemView.findViewById(R.id.tv_subject_status);
        }
    }
}
