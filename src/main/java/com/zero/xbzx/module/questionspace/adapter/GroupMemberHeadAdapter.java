/*
 * Shows group members as avatar tiles, taken from the data list held by BaseAdapter. A member
 * whose groupId is the marker value see_more_student_list is drawn as a fixed see-more icon
 * instead of an avatar. Members with role 8 get a highlighted background and a visible badge. Both
 * taps and long presses go to one optional listener along with the bound member, including the
 * marker entry.
 */
package com.zero.xbzx.module.questionspace.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.TeacherStudayGroupListBean;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideRequestBuilder;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.App;

public class GroupMemberHeadAdapter extends BaseAdapter<TeacherStudayGroupListBean, GroupMemberHeadAdapter.GroupMemberViewHolder>  {

    private GroupMemberHeadAdapter.GroupMemberListener listener;

    /**
     * Glide options used only for the see-more icon: a RoundedCorners transform with radius 360
     * and a 300 by 300 size override. One options object is shared by every bind.
     */
    private RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(360)).override(300, 300);


    public GroupMemberHeadAdapter(Context context){
        super(context);
    }

    @NonNull
    @Override
    public GroupMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupMemberViewHolder(getLayoutInflater().inflate(R.layout.item_head_layout,parent,false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull GroupMemberViewHolder holder, int position) {
        TeacherStudayGroupListBean user = getData(position);
        holder.nameView.setText(user.getNickname());

        // The comparison is written as constant.equals, so a null groupId takes the avatar branch
        // instead of throwing.
        if("see_more_student_list".equals(user.getGroupId())){
            // This load goes through the application context from App rather than the adapter's
            // context.
            GlideRequestBuilder<Drawable> builder = GlideApp.with(App.getInstance().getContext()).load(R.mipmap.ic_see_more);
            builder.placeholder(R.mipmap.ic_see_more).apply(options).into(holder.avatarView);
        }else {
            // Ordinary members load their avatar through ImageLoader, which receives
            // user_main_top_logo as its resource argument.
            ImageLoader.loadImage(user.getAvatar(), holder.avatarView, R.mipmap.user_main_top_logo);
        }

        // Both branches set the background and the badge, so a recycled tile never keeps owner
        // styling left over from an earlier role-8 member.
        if(user.getRole() == 8){
            holder.container.setBackgroundResource(R.drawable.groups_owner_head_bg);
            holder.badgeView.setVisibility(View.VISIBLE);
        }else{
            holder.container.setBackgroundResource(R.color.transparent);
            holder.badgeView.setVisibility(View.GONE);
        }

        holder.itemView.setOnLongClickListener(v -> onItemLongClick(user,v));
        holder.itemView.setOnClickListener(v -> onItemClick(user,v));
    }

    private boolean onItemLongClick(TeacherStudayGroupListBean user, View view) {
        if(listener != null){
            listener.onMemberLongClick(user);
        }
        // Returning true consumes the long press, so the click listener does not also fire
        // after release.
        return  true;
    }

    private void onItemClick(TeacherStudayGroupListBean user, View view) {
        if(listener != null){
            listener.onMemberClick(user);
        }
    }

    /**
     * Looks up the four views once per inflated tile; the item layout must contain all four ids.
     */
    class GroupMemberViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private ImageView avatarView;
        private RelativeLayout container;
        private ImageView badgeView;

        GroupMemberViewHolder(View view){
            super(view);

            nameView = (TextView) view.findViewById(R.id.nameView);
            avatarView = (ImageView) view.findViewById(R.id.avatarView);
            container = (RelativeLayout) view.findViewById(R.id.container);
            badgeView = (ImageView) view.findViewById(R.id.badgeView);
        }
    }

    /**
     * Both callbacks receive the bound member object; the see-more marker entry comes through the
     * same path, so implementations see it as well.
     */
    public interface GroupMemberListener{

        void onMemberLongClick(TeacherStudayGroupListBean member);

        void onMemberClick(TeacherStudayGroupListBean member);
    }

    public void setListener(GroupMemberListener listener) {
        this.listener = listener;
    }
}
