/*
 * Shows one row per SubjectAbility from BaseAdapter's data: the subject, the status name from
 * TestResult.nameOf, and the description. Rows have no click actions. Every field is set on each
 * bind, so reused rows carry nothing over.
 */
package com.zero.xbzx.module.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.SubjectAbility;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.module.usercenter.model.TestResult;

/** The ability tests' results (TeacherTestActivity): the subject, its result and the reviewer's words. */
public class TeacherTestAdapter extends BaseAdapter<SubjectAbility, TeacherTestAdapter.ViewHolder> {

    public TeacherTestAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.teacher_test_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubjectAbility ability = getData(position);
        holder.subjectText.setText(ability.getSubject());
        // The status is stored as a number and only its name is shown.
        // TeacherSubjectManagerAdapter uses the same lookup.
        holder.statusText.setText(TestResult.nameOf(ability.getStatus()));
        holder.contentText.setText(ability.getDescription());
    }

    /**
     * Caches the three text views so binding does no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView subjectText;
        final TextView statusText;
        final TextView contentText;

        ViewHolder(View itemView) {
            super(itemView);
            subjectText = itemView.findViewById(R.id.tv_subject_name);
            statusText = itemView.findViewById(R.id.tv_subject_status);
            contentText = itemView.findViewById(R.id.tv_test_content);
        }
    }
}
