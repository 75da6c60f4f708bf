/*
 * Renders a ranking of group users from BaseAdapter's list, in the order the list holds them.
 * Position alone decides the medal icon, so the caller must supply the list already sorted. Each
 * row shows the nickname, the timing and clock counts inside fixed text, and an avatar loaded with
 * Glide or a default drawable.
 */
package com.zero.xbzx.module.questionspace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroupUser;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideRequestBuilder;
import com.zero.xbzx.common.glide.GlideApp;

public class GroupRankListAdapter extends BaseAdapter<StudyGroupUser, GroupRankListAdapter.GroupRankViewHolder> {

    /**
     * Context kept for the Glide requests made while binding.
     */
    private Context context;

    public GroupRankListAdapter(Context context){
        super(context);
        this.context = context;
    }


    @NonNull
    @Override
    public GroupRankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupRankViewHolder(getLayoutInflater().inflate(R.layout.item_rank_list_layout,parent,false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull GroupRankViewHolder holder, int position) {
        StudyGroupUser user = getData(position);

        // For a null entry the row's views are left exactly as they were.
        if(user != null){
            holder.nameView.setText(user.getNickname());
            // Each count is placed between a fixed prefix and a fixed suffix; the SetTextI18n
            // suppression above covers these concatenations.
            holder.studyCountView.setText("学习" + user.getTimingCount() + "次");
            holder.clockCountView.setText("打卡" + user.getClockCount() + "次");

            // Only positions 0, 1 and 2 get medal images; every later row clears the image so a
            // recycled view does not keep a medal.
            if(position == 0){
                holder.rankIconView.setImageResource(R.mipmap.icon_rank_one);
            }else if(position == 1){
                holder.rankIconView.setImageResource(R.mipmap.icon_rank_two);
            }else if (position == 2){
                holder.rankIconView.setImageResource(R.mipmap.icon_rank_three);
            }else{
                holder.rankIconView.setImageDrawable(null);
            }

            // A null or empty avatar URL skips Glide loading entirely.
            if(!TextUtils.isEmpty(user.getAvatar())){
                GlideRequestBuilder<Drawable> builder = GlideApp.with(context).load(user.getAvatar());
                builder.error(R.drawable.groups_rank_avatar_default).placeholder(R.drawable.groups_rank_avatar_default).into(holder.avatarView);
            }else{
                // Clearing first cancels any pending Glide request for this recycled view, so a
                // late load cannot replace the default image set next.
                Glide.with(context).clear(holder.avatarView);
                holder.avatarView.setImageResource(R.drawable.groups_rank_avatar_default);
            }
        }

    }

    static class  GroupRankViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;
        private ImageView avatarView;
        private ImageView rankIconView;
        private TextView studyCountView;
        private TextView clockCountView;

        GroupRankViewHolder(View view){
            super(view);

            nameView = (TextView) view.findViewById(R.id.nameView);
            clockCountView = (TextView) view.findViewById(R.id.clockCountView);
            studyCountView = (TextView) view.findViewById(R.id.studyCountView);
            avatarView = (ImageView) view.findViewById(R.id.avatarView);
            rankIconView = (ImageView) view.findViewById(R.id.rankIconView);
        }
    }
}
