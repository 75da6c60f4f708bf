/*
 * Binds members of a group task into rows with an avatar, a nickname, an optional time line, a
 * like count and a sign-in block, and lets the user toggle a like on each row. The constructor's
 * type is a string resource id used only as a mode tag. It picks between a study-duration line
 * (type_timing) and a sign-in time line (type_young_signin), and it also picks the content code
 * sent with a like. showSignIn is read during binding, so setShowSignIn only affects rows bound
 * after it is called. A like tap sends the toggle through LikeHelper and updates the item and the
 * row at once, without waiting for the reply.
 */
package com.zero.xbzx.module.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.module.interact.LikeHelper;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.ui.UIToast;

public class TaskTimeMemberAdapter extends BaseAdapter<UploadGroupJob, TaskTimeMemberAdapter.ViewHolder> {

    /**
     * Compared against R.string ids, not used as text; a value matching neither mode leaves the
     * time line as the layout or a reused holder left it.
     */
    private final int type;
    private Context context;

    private boolean showSignIn;

    public TaskTimeMemberAdapter(Context context, int type) {
        super(context);
        this.type = type;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup p, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.item_top_task_time_member, p, false));
    }

    public void setShowSignIn(boolean showSignIn) {
        this.showSignIn = showSignIn;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UploadGroupJob item = getData(position);
        if (item != null) {
            GlideRequest<Drawable> r = GlideApp.with(App.getInstance().getContext())
                    .load(item.getAvatar());
            r.placeholder(R.mipmap.default_pic_icon);
            r.into(holder.avatarView);

            // Timing mode hides the line for members whose status is 2. For other members the
            // duration is scaled by 1000L before formatting, so 90 becomes 90000, and the long
            // literal makes the product a long so large values don't overflow int.
            if (type == R.string.type_timing) {
                if (item.getStatus() == 2) {
                    holder.timeView.setVisibility(View.GONE);
                } else {
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.timeView.setText("学习时长：" + DateUtils.formatDuration(item.getDuration() * 1000L));
                }
            }
            // In sign-in mode the time line follows the same showSignIn flag that toggles the
            // sign-in block below.
            if (type == R.string.type_young_signin) {
                if (!showSignIn) {
                    holder.timeView.setVisibility(View.GONE);
                } else {
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.timeView.setText("签到时间：" + DateUtils.formatDateTime(item.getCreateTime()));
                }
            }
            holder.nameView.setText(item.getNickname());
            holder.likeCountView.setText(item.getFavour() + "");
            if (item.isFavour()) {
                holder.likeIcon.setSelected(true);
                holder.likeCountView.setTextColor(context.getResources().getColor(R.color.colorj1));
            } else {
                holder.likeIcon.setSelected(false);
                holder.likeCountView.setTextColor(context.getResources().getColor(R.color.color_abb0ba));
            }
            if (showSignIn) {
                holder.signInLayout.setVisibility(View.VISIBLE);
            } else {
                holder.signInLayout.setVisibility(View.GONE);
            }
            holder.likeIcon.setOnClickListener(v -> onLikeClick(item, holder, v));
        }
    }

    private void onLikeClick(UploadGroupJob item, ViewHolder holder, View v) {
        if (type == R.string.type_timing) {
            // The current isFavour value is passed before the local flip below, so the helper
            // receives the state the tap toggles from. Any type other than type_timing is sent
            // with the SignIn code.
            LikeHelper.getInstance().toggleThumbsUp(item.getId(), ImContentType.TimeStudy.code(), item.isFavour(), failListener);
        } else {
            LikeHelper.getInstance().toggleThumbsUp(item.getId(), ImContentType.SignIn.code(), item.isFavour(), failListener);
        }

        // The row updates right away: a count of 5 that is not yet liked becomes 6 and liked, and
        // the icon is selected at once. setFavour is overloaded, taking the count as an int and
        // the liked flag as a boolean. If the request fails, failListener only shows a toast and
        // this local change is kept.
        if (item.isFavour()) {
            item.setFavour(item.getFavour() - 1);
            item.setFavour(false);
            holder.likeIcon.setSelected(false);
            holder.likeCountView.setTextColor(context.getResources().getColor(R.color.like_normal));
        } else {
            item.setFavour(item.getFavour() + 1);
            item.setFavour(true);
            holder.likeIcon.setSelected(true);
            holder.likeCountView.setTextColor(context.getResources().getColor(R.color.like_selected));
        }
        holder.likeCountView.setText(item.getFavour() + "");
    }

    /**
     * One failure callback is shared by every like request this adapter sends.
     */
    private LikeHelper.LikeCallback failListener = () -> {
        UIToast.show("点赞失败！");
    };

    static class ViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView avatarView;
        private ImageView likeIcon;
        private TextView nameView;
        private TextView timeView;
        private TextView likeCountView;

        private LinearLayout signInLayout;

        ViewHolder(View v) {
            super(v);
            avatarView = v.findViewById(R.id.iv_user_logo);
            nameView = v.findViewById(R.id.tv_user_name);
            likeIcon = v.findViewById(R.id.iv_like);
            likeCountView = v.findViewById(R.id.tv_like_count);
            timeView = v.findViewById(R.id.tv_num);
            signInLayout = v.findViewById(R.id.ll_sign_in);
        }
    }
}
