/*
 * Builds a vertical list with one row per InviteUser in the "projectList" argument, showing each
 * nickname. It keeps each row's state view so that refreshData can mark them all at once. The
 * argument must be set before the view is created, because requireArguments throws when arguments
 * are missing.
 */
package com.zero.xbzx.module.chat.page.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.chat.model.InviteUser;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the students the group chat suggests inviting ("projectList", for group
 * "is_join_group"); once they are invited, refreshData marks them so.
 */
public class StudentRecommendFragment extends Fragment {
    /**
     * Holds one state view per row, in the order of the argument list.
     */
    private final List<TextView> states = new ArrayList<>();

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // The cast is unchecked, so the argument must hold an ArrayList of InviteUser.
        ArrayList<InviteUser> users = (ArrayList<InviteUser>) requireArguments().getSerializable("projectList");
        for (InviteUser user : users) {
            View row = inflater.inflate(R.layout.item_recommend_student, list, false);
            ((TextView) row.findViewById(R.id.recommend_student_name)).setText(user.getNickname());
            states.add(row.findViewById(R.id.recommend_student_state));
            list.addView(row);
        }
        return list;
    }

    /** The page's students were invited. */
    public void refreshData() {
        // Marks every row, not a selection. Called before onCreateView, it does nothing because
        // the list is still empty.
        for (TextView state : states) {
            state.setText("已邀请");
        }
    }
}
