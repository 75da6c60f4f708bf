/*
 * Binds StudyGroup items to item_teacher_group rows. Each bind builds the preview line from the
 * group's last chat message through describe. The time comes from that message or, when there is
 * none, from the group's update time. The unread badge and the activity dot are set visible or
 * gone on every bind because holders are reused. Taps pass the bound group to an optional
 * listener.
 */
package com.zero.xbzx.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;

/**
 * The teacher's study groups, a row each: avatar, name, the last message and its time, the unread
 * count and the mark of a new activity. A tap goes to the OnGroupItemClickListener.
 */
public class TeacherGroupMessageListAdapter extends BaseAdapter<StudyGroup, TeacherGroupMessageListAdapter.ViewHolder> {
    private OnGroupItemClickListener listener;

    public TeacherGroupMessageListAdapter(Context context) {
        super(context);
    }

    public void setOnGroupItemClickListener(OnGroupItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.item_teacher_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StudyGroup group = getData(position);
        ImageLoader.loadImage(group.getAvatar(), holder.avatar, R.drawable.groups_avatar_default);
        holder.name.setText(group.getGroupName());
        StudyGroupChatMessage last = group.getLastChatMessage();
        holder.message.setText(last == null ? "" : describe(last));
        // Without a last message the preview is empty and the time falls back to the group's
        // update time.
        holder.time.setText(DateUtils.formatTime(last == null ? group.getUpdateTime() : last.getCreateTime()));
        // Hidden at zero. Above 99 the badge is capped, so 150 unread shows "99+" while 42 shows
        // "42".
        holder.unread.setVisibility(group.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(group.getUnReadCount() > 99 ? "99+" : String.valueOf(group.getUnReadCount()));
        holder.actionDot.setVisibility(group.isHaveUnReadAction() ? View.VISIBLE : View.GONE);
        // The listener is read at tap time, so one set after binding still gets taps. The group
        // passed is the one captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(group);
            }
        });
    }

    /** A message as one line: who said it and what (a picture or a recording by its kind). */
    private static String describe(StudyGroupChatMessage message) {
        String text;
        // Images and voice show fixed placeholders. Any other type uses the message text, with
        // null shown as empty.
        if (message.getType() == ImContentType.Image) {
            text = "[图片]";
        } else if (message.getType() == ImContentType.Voice) {
            text = "[语音]";
        } else {
            text = message.getMessage() == null ? "" : message.getMessage();
        }
        // Only text messages get the sender prefix, and only when the nickname is non-empty. For
        // example, a text "hi" becomes the nickname, a full-width colon, then "hi", while an image
        // from the same sender is just the image placeholder.
        if (message.getType() == ImContentType.Text && !TextUtils.isEmpty(message.getNickname())) {
            return message.getNickname() + "：" + text;
        }
        return text;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView message;
        final TextView time;
        final TextView unread;
        final View actionDot;

        ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.group_item_avatar);
            name = view.findViewById(R.id.group_item_name);
            message = view.findViewById(R.id.group_item_message);
            time = view.findViewById(R.id.group_item_time);
            unread = view.findViewById(R.id.group_item_unread);
            actionDot = view.findViewById(R.id.group_item_action_dot);
        }
    }

    public interface OnGroupItemClickListener {
        void onItemClick(StudyGroup item);
    }
}
