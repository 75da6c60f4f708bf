/*
 * Binds each group member to a cell of avatar, name and badge, and passes taps and long presses to
 * one OnMemberClickListener set by the page. The see-more cell is a member entry marked by its
 * group id, so it is bound and tapped like any member, and the listener must tell it apart itself.
 */
package com.zero.xbzx.module.grouptaskcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.activity.mode.TeacherStudayGroupListBean;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;

/**
 * Member avatars and names as a group's page shows them to a visitor; the "see more" cell (group
 * id see_more_student_list) shows the more picture. Taps go to the OnMemberClickListener.
 */
public class StudentGroupMemberHeadAdapter extends BaseAdapter<TeacherStudayGroupListBean, StudentGroupMemberHeadAdapter.ViewHolder> {
    private final int style;
    private OnMemberClickListener listener;

    /** style: 2 the page's compact cells (the only style there is). */
    public StudentGroupMemberHeadAdapter(Context context, int style) {
        super(context);
        this.style = style;
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.item_head_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TeacherStudayGroupListBean member = getData(position);
        holder.nameView.setText(member.getNickname());
        // The marker entry gets the bundled see-more picture instead of a loaded avatar; its
        // nickname still fills the name, so that nickname is the cell's caption.
        if ("see_more_student_list".equals(member.getGroupId())) {
            holder.avatarView.setImageResource(R.mipmap.ic_see_more);
        } else {
            // Other members load their own avatar URL, with the logo resource passed to the loader
            // as its default picture.
            ImageLoader.loadImage(member.getAvatar(), holder.avatarView, R.mipmap.user_main_top_logo);
        }
        // The badge shows only for a member whose role is 8; both branches set visibility because
        // a recycled cell would otherwise keep the last member's state.
        holder.badgeView.setVisibility(member.getRole() == 8 ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind so the lambda captures this position's member; the
        // listener field is read at tap time, so one set after binding still gets taps, and with
        // none a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(member);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemAction(member);
            }
            // Returning true consumes the long press even without a listener, so it never also
            // counts as a tap.
            return true;
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final ImageView avatarView;
        final RelativeLayout container;
        final ImageView badgeView;

        ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.nameView);
            avatarView = view.findViewById(R.id.avatarView);
            container = view.findViewById(R.id.container);
            badgeView = view.findViewById(R.id.badgeView);
        }
    }

    public interface OnMemberClickListener {
        void onItemClick(TeacherStudayGroupListBean member);

        void onItemAction(TeacherStudayGroupListBean member);
    }
}
