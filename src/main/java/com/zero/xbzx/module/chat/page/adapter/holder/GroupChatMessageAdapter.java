/*
 * Sorts each StudyGroupChatMessage into one of three row kinds by content type and binds all of
 * them in this adapter. It uses plain view holders and looks up their views on every bind. Sided
 * messages go through bindMessage, while cards and notices are filled inline. Every tap is
 * forwarded to the GroupChatHolderCallback. Group-manage notices show two action buttons until one
 * is used; actedOn remembers those notices by id, and resetActionView redraws so the buttons hide.
 * A voice message plays through a new MediaPlayer registered with MediaPlaybackManager under the
 * row's position.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zero.xbzx.module.chat.message.MediaPlaybackManager;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatHolderCallback;

import java.util.ArrayList;

/**
 * A study group's chat: messages (text, picture, voice) on the sender's side, notices in the
 * middle (a member joining offers the owner its two actions), and task cards. Taps go to the
 * GroupChatHolderCallback.
 */
public class GroupChatMessageAdapter extends BaseAdapter<StudyGroupChatMessage, RecyclerView.ViewHolder> {
    /**
     * View type numbers, which also choose the layout in onCreateViewHolder.
     */
    private static final int TYPE_MESSAGE = 1;
    private static final int TYPE_NOTICE = 2;
    private static final int TYPE_CARD = 3;
    private final GroupChatHolderCallback callback;
    /**
     * The group whose owner's username marks the messages that get labelled with groupRealName.
     */
    private final StudyGroup group;
    /**
     * Read at bind time. The setter does not notify, so rows already shown keep the old label
     * until they rebind.
     */
    private String groupRealName;
    /**
     * Given only to the row at position 0. Every other row gets 0 top padding.
     */
    private int firstItemTopPadding;
    /** The join notice whose actions were used (they show no longer). */
    private final java.util.Set<String> actedOn = new java.util.HashSet<>();

    public GroupChatMessageAdapter(Context context, StudyGroup group, GroupChatHolderCallback callback) {
        super(context);
        this.group = group;
        this.callback = callback;
    }

    /** The owner's real name, shown by the owner's messages. */
    public void setGroupRealName(String realName) {
        this.groupRealName = realName;
    }

    public void setFirstItemTopPadding(int padding) {
        firstItemTopPadding = padding;
    }

    /** Puts the message's new state (sent, failed, withdrawn) in its row. */
    public void updateMessage(StudyGroupChatMessage message) {
        // Matching relies on the message's equals. A message not in the list is ignored, not
        // added. The non-null payload lets RecyclerView rebind the same holder in place.
        int index = dataList.indexOf(message);
        if (index >= 0) {
            dataList.set(index, message);
            notifyItemChanged(index, "");
        }
    }

    /** The pictures of the chat, oldest first. */
    public ArrayList<String> getImagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (StudyGroupChatMessage message : dataList) {
            // For picture messages, the message text holds the address. Empty ones are skipped, so
            // positions in this list can differ from message positions.
            if (message.getType() == ImContentType.Image && !TextUtils.isEmpty(message.getMessage())) {
                paths.add(message.getMessage());
            }
        }
        return paths;
    }

    /** Hides the actions of the join notices acted on. */
    public void resetActionView() {
        // A full redraw, so every notice rebinds and rereads actedOn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        ImContentType type = getData(position).getType();
        // Welcome replies count as ordinary messages and get a bubble.
        if (type == ImContentType.Text || type == ImContentType.Image || type == ImContentType.Voice
                || type == ImContentType.WelcomeCallBack) {
            return TYPE_MESSAGE;
        } else if (type == ImContentType.SignIn || type == ImContentType.SignInEvent || type == ImContentType.TaskSign
                || type == ImContentType.TaskSignEvent || type == ImContentType.TaskQuery || type == ImContentType.TaskQueryEvent
                || type == ImContentType.TimeStudy || type == ImContentType.TimeStudyEvent || type == ImContentType.TalkMessage
                || type == ImContentType.TalkMessageEvent || type == ImContentType.TaskTimeInvite) {
            // The task and sign-in types and their event forms share the card layout. cardTitle
            // tells them apart.
            return TYPE_CARD;
        }
        // Everything else, group-manage notices included, becomes a centred notice.
        return TYPE_NOTICE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_MESSAGE ? R.layout.item_group_chat_message
                : viewType == TYPE_CARD ? R.layout.item_group_chat_card : R.layout.item_group_chat_notice;
        // An empty anonymous subclass, because ViewHolder is abstract. All binding is done by the
        // adapter.
        return new RecyclerView.ViewHolder(getLayoutInflater().inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StudyGroupChatMessage message = getData(position);
        View item = holder.itemView;
        // Padding is set on every bind, so a recycled holder does not keep the first row's top
        // padding.
        item.setPadding(item.getPaddingLeft(), position == 0 ? firstItemTopPadding : 0, item.getPaddingRight(),
                item.getPaddingBottom());
        // The type is recomputed from the position rather than read from the holder.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_MESSAGE) {
            bindMessage(item, message, position);
        } else if (viewType == TYPE_CARD) {
            ((TextView) item.findViewById(R.id.chat_card_title)).setText(cardTitle(message.getType()));
            ((TextView) item.findViewById(R.id.chat_card_content)).setText(message.getMessage());
            ((TextView) item.findViewById(R.id.chat_card_sender)).setText(message.getNickname());
            // The card tap always passes 0 as its second argument.
            item.setOnClickListener(v -> callback.onCardClick(message, 0));
        } else {
            ((TextView) item.findViewById(R.id.chat_notice_text)).setText(message.getMessage());
            // Actions show only for group-manage notices not yet acted on, and the container is
            // hidden otherwise. The listeners below are still set on every notice.
            boolean actions = message.getType() == ImContentType.GroupManage && !actedOn.contains(message.getId());
            item.findViewById(R.id.chat_notice_actions).setVisibility(actions ? View.VISIBLE : View.GONE);
            TextView welcome = item.findViewById(R.id.chat_notice_welcome);
            TextView scroll = item.findViewById(R.id.chat_notice_scroll);
            // Each tap records the notice id before calling back and passes the button's own
            // label, so the callback can tell the two actions apart. The buttons stay visible
            // until a redraw such as resetActionView.
            welcome.setOnClickListener(v -> {
                actedOn.add(message.getId());
                callback.onActionClick(welcome.getText().toString(), message);
            });
            scroll.setOnClickListener(v -> {
                actedOn.add(message.getId());
                callback.onActionClick(scroll.getText().toString(), message);
            });
        }
    }

    private void bindMessage(View item, StudyGroupChatMessage message, int position) {
        // The side comes from the message itself, not from the view type. One layout serves both
        // sides, and the row's gravity moves the content.
        boolean mine = message.isMyChat();
        ((LinearLayout) item.findViewById(R.id.chat_message_row)).setGravity(mine ? Gravity.END : Gravity.START);
        ImageView avatar = item.findViewById(R.id.chat_message_avatar);
        ImageLoader.loadImage(message.getAvatar(), avatar, R.drawable.groups_avatar_default);
        avatar.setOnClickListener(v -> callback.onUserClick(message));
        TextView nickname = item.findViewById(R.id.chat_message_nickname);
        // The owner is matched by username. The real name replaces the nickname only when the
        // usernames match and a real name has been set.
        boolean owner = group != null && TextUtils.equals(message.getUsername(), group.getUsername());
        nickname.setText(owner && !TextUtils.isEmpty(groupRealName) ? groupRealName : message.getNickname());
        ((TextView) item.findViewById(R.id.chat_message_time)).setText(DateUtils.formatTime(message.getCreateTime()));
        TextView text = item.findViewById(R.id.chat_message_text);
        ImageView image = item.findViewById(R.id.chat_message_image);
        // The text view shows for every non-picture message, including voice, which shows its
        // length there.
        text.setVisibility(message.getType() == ImContentType.Image ? View.GONE : View.VISIBLE);
        image.setVisibility(message.getType() == ImContentType.Image ? View.VISIBLE : View.GONE);
        text.setBackgroundResource(mine ? R.drawable.groups_bubble_mine : R.drawable.groups_bubble_other);
        if (message.getType() == ImContentType.Image) {
            ImageLoader.loadImage(message.getMessage(), image, R.drawable.groups_avatar_default);
            image.setOnClickListener(v -> callback.onImageClick(image, message.getMessage(), false));
        } else if (message.getType() == ImContentType.Voice) {
            // The duration is rounded to whole seconds and formatted with the groups_chat_voice
            // string, so 7.4 becomes 7.
            text.setText(context.getString(R.string.groups_chat_voice, Math.round(message.getDuration())));
            text.setOnClickListener(v -> play(message, position));
        } else {
            text.setText(message.getMessage());
            // The listener is cleared so a reused row that once held a voice message does not play
            // on tap.
            text.setOnClickListener(null);
        }
        // The long-press passes the message and the pressed view to the callback.
        text.setOnLongClickListener(v -> {
            callback.onMessageLongClick(message, v);
            return true;
        });
        TextView state = item.findViewById(R.id.chat_message_state);
        // State 0 hides the marker. On the user's own messages, state 2 shows "!" and any other
        // non-zero state shows "…".
        state.setVisibility(mine && message.getSendState() != 0 ? View.VISIBLE : View.GONE);
        state.setText(message.getSendState() == 2 ? "!" : "…");
        // Only a tap in state 2 reaches onMessageClick. The state is read at tap time from the
        // message that was bound.
        state.setOnClickListener(v -> {
            if (message.getSendState() == 2) {
                callback.onMessageClick(message);
            }
        });
    }

    private void play(StudyGroupChatMessage message, int position) {
        try {
            // Each tap creates a new player with the message text as its data source. Playback
            // starts once the asynchronous preparation finishes.
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(message.getMessage());
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
            // MediaPlaybackManager is told to pause the others before this player is registered
            // under the row's position.
            MediaPlaybackManager.getInstance().pauseOthers(position);
            MediaPlaybackManager.getInstance().register(position, player, null, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each type and its event form share a title. Any card type not listed here, TalkMessage and
     * its event included, gets the last title.
     */
    private static String cardTitle(ImContentType type) {
        if (type == ImContentType.SignIn || type == ImContentType.SignInEvent) {
            return "自律打卡";
        } else if (type == ImContentType.TaskSign || type == ImContentType.TaskSignEvent) {
            return "作业清零";
        } else if (type == ImContentType.TaskQuery || type == ImContentType.TaskQueryEvent) {
            return "作业助批";
        } else if (type == ImContentType.TimeStudy || type == ImContentType.TimeStudyEvent) {
            return "计时学习";
        } else if (type == ImContentType.TaskTimeInvite) {
            return "计时邀请";
        }
        return "话题讨论";
    }
}
