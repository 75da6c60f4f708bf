/*
 * Binds recommended-group entries to rows that show a group name and avatar, plus a status label,
 * icon and content text that depend on the entry's type, and reports row taps to one registered
 * listener. onBindViewHolder chooses the row's look by comparing the entry's type with
 * ImContentType codes. Only the timed-study type shows the blinking view; that view starts one
 * shared alpha animation each time the row is attached to a window. The click listener is read
 * when a tap happens, so it can be set before or after rows are bound.
 */
package com.zero.xbzx.module.studygroup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.RecommendInfo;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;

public class StudyTimingAdapter extends BaseAdapter<RecommendInfo, StudyTimingAdapter.StudyTimingViewHolder> {
    /**
     * Receives row taps; while it is null, taps are ignored.
     */
    private OnItemClickListener listener;
    /**
     * 闪烁动画
     */
    private Animation blinkAnimation = new AlphaAnimation(1.0f, 0.0f);

    /**
     * Sets up the one animation instance that every row shares. It fades alpha from 1 to 0 over
     * 800 ms, then reverses, forever, so one full fade-out-and-in cycle takes 1600 ms.
     */
    public StudyTimingAdapter(Context context) {
        super(context);
        blinkAnimation.setDuration(800);
        blinkAnimation.setInterpolator(new LinearInterpolator());
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
    }

    @NonNull
    @Override
    public StudyTimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        StudyTimingViewHolder viewHolder = new StudyTimingViewHolder(getLayoutInflater().inflate(R.layout.item_studytiming, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull StudyTimingViewHolder holder, int position) {
        // getData can give null for a position; the whole bind is then skipped and the holder
        // keeps its previous contents.
        RecommendInfo item = getData(position);
        if (item != null) {
            holder.titleText.setText(item.getGroupName());
            ImageLoader.loadImage(item.getGroupAvatar(), holder.avatarView, R.mipmap.default_avatar);
            // Every branch sets contentText, blinkView visibility, statusText and iconView because
            // holders are recycled; any view left untouched would still show the last row bound to
            // it.
            if (item.getType() == ImContentType.TalkMessage.code()) {
                holder.contentText.setText(item.getContent());
                holder.blinkView.setVisibility(View.GONE);
                holder.statusText.setText("");
                holder.iconView.setImageDrawable(null);
            } else if (item.getType() == ImContentType.TimeStudy.code()) {
                holder.iconView.setImageResource(R.mipmap.icon_dingshizhuli);
                holder.blinkView.setVisibility(View.VISIBLE);
                // Stops any animation still running on the recycled blink view before the attach
                // listener starts it again.
                holder.blinkView.clearAnimation();
                holder.statusText.setText("计时学习");
                holder.contentText.setText(item.getUserCount() + "人正在学习");
                // The item view's tag holds the attach listener added by an earlier bind of this
                // holder. Removing it first keeps one listener per view instead of adding one more
                // on every rebind.
                if (holder.itemView.getTag() != null) {
                    View.OnAttachStateChangeListener listener = (View.OnAttachStateChangeListener) holder.itemView.getTag();
                    holder.itemView.removeOnAttachStateChangeListener(listener);
                }
                // Restarts the shared blink animation whenever the row enters the window, so it
                // runs again after the row scrolls out and back in; detaching does nothing.
                View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        holder.blinkView.startAnimation(blinkAnimation);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                };
                holder.itemView.addOnAttachStateChangeListener(listener);
                holder.itemView.setTag(listener);
            } else if (item.getType() == ImContentType.TaskSign.code()) {
                // A user count of zero falls back to the entry's own content text; a count of 3
                // gives "3人已经参与".
                if (item.getUserCount() != 0) {
                    holder.contentText.setText(item.getUserCount() + "人已经参与");
                } else {
                    holder.contentText.setText(item.getContent());
                }
                holder.blinkView.setVisibility(View.GONE);
                holder.statusText.setText("作业清零");
                holder.iconView.setImageDrawable(null);
            } else if (item.getType() == ImContentType.SignIn.code()) {
                holder.contentText.setText(item.getContent());
                holder.blinkView.setVisibility(View.GONE);
                holder.statusText.setText("自律打卡");
                holder.iconView.setImageResource(R.mipmap.icon_free_clock);
            } else if (item.getType() == ImContentType.TaskQuery.code()) {
                // Here the user count is the number of places left, so 2 gives "还剩2个名额".
                holder.contentText.setText("还剩" + item.getUserCount() + "个名额");
                holder.blinkView.setVisibility(View.GONE);
                holder.statusText.setText("作业助批");
                holder.iconView.setImageResource(R.mipmap.icon_zuoyezhuli);
            } else {
                // Unknown types show the raw type number, so the row is still filled in.
                holder.contentText.setText("未匹配到类型：" + item.getType());
                holder.blinkView.setVisibility(View.GONE);
                holder.statusText.setText("");
                holder.iconView.setImageDrawable(null);
            }
            // Appends five spaces to whatever content text the branch set, so "3人正在学习" becomes
            // "3人正在学习     ". Using += turns the CharSequence into a String, which drops any
            // styling the text had.
            CharSequence text = holder.contentText.getText();
            for (int i = 0; i < 5; i++) {
                text += " ";
            }
            holder.contentText.setText(text);
            // The lambda captures this bind's item, so a recycled holder reports the entry it was
            // most recently bound to.
            holder.itemView.setOnClickListener(v -> {
                onItemClick(item, v);
            });
        }
    }

    /**
     * Passes the tap on only when a listener has been set.
     */
    private void onItemClick(RecommendInfo item, View view) {
        if (listener != null) {
            listener.onItemClicked(item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that receives the tapped entry.
     */
    public interface OnItemClickListener {
        void onItemClicked(RecommendInfo item);
    }

    /**
     * Holds the row's views, looked up once for each inflated layout.
     */
    static class StudyTimingViewHolder extends RecyclerView.ViewHolder {
        /**
         * 标题名称
         */
        private TextView titleText;
        private TextView contentText;
        /**
         * 闪烁动画
         */
        private View blinkView;
        /**
         * 头像
         */
        private ImageView avatarView;
        /**
         * logo图片
         */
        private ImageView iconView;

        private TextView statusText;

        StudyTimingViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            contentText = itemView.findViewById(R.id.tv_content);
            // A TextView must be in the selected state for marquee scrolling to run when its
            // layout uses that ellipsize mode.
            contentText.setSelected(true);
            TextView timeText = itemView.findViewById(R.id.tv_time);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            iconView = itemView.findViewById(R.id.iv_icon);
            blinkView = itemView.findViewById(R.id.view_blink);
            statusText = itemView.findViewById(R.id.tv_status);
        }
    }
}
