/*
 * Sorts each AoMessage into one of four row kinds by its content type and sender, builds the
 * matching holder, and binds it through BaseHolder.bind with the shared AdapterCallback. isSelf
 * decides the side by comparing the message's order number with the one this app side uses, so the
 * teacher and student builds lay out the same messages mirrored. The adapter also answers
 * questions about the chat from dataList: what this side has sent, whether pictures outnumber
 * corrections, and which picture addresses go to a viewer. updateData and removeLast edit dataList
 * directly and notify only the rows they touch.
 */
package com.zero.xbzx.module.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.AudioInfo;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.entities.RemarksInfo;
import com.zero.xbzx.api.chat.model.entities.VideoInfo;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.chat.holder.ReceiveEvaluateHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.BaseHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.MessageRowHolder;
import com.zero.xbzx.module.chat.page.adapter.listener.AdapterCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a 1:1 answer chat: the student's on the left, the teacher's on the right (orderNum
 * 1 and 2), notices in the middle and the evaluation card at the end of an answered question.
 * Text, pictures, voice, video and homework remarks each show in their own part of a row.
 */
public class TeacherImMessageAdapter extends BaseAdapter<AoMessage, RecyclerView.ViewHolder> {
    /**
     * View type numbers. TYPE_LEFT and TYPE_RIGHT also choose the left or right message layout.
     */
    private static final int TYPE_NOTICE = 0, TYPE_LEFT = 1, TYPE_RIGHT = 2, TYPE_EVALUATE = 3;
    private final String userId;
    private final AdapterCallback callback;
    /**
     * Handed to the evaluation holder on every bind. setGroup redraws all rows so that a card
     * already on screen picks up the new group.
     */
    private AoGroup group;
    /**
     * Read by MessageHolder.bind. setVip does not notify, so rows already on screen change only
     * when they are next bound.
     */
    private boolean vip;

    public TeacherImMessageAdapter(Context context, String userId, AdapterCallback callback) {
        super(context);
        this.userId = userId;
        this.callback = callback;
    }

    public void setGroup(AoGroup group) {
        this.group = group;
        notifyDataSetChanged();
    }

    /** Whether the student is a VIP member (its messages carry the mark). */
    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /** Whether this side of the chat sent the message. */
    private static boolean isSelf(AoMessage message) {
        // The teacher side owns order number 2 and the student side owns 1. In the teacher app, a
        // message with orderNum 2 returns true and one with 1 returns false.
        return message.getOrderNum() == (AppConfig.isTeacher() ? 2 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        AoMessage message = getData(position);
        ImContentType type = message.getType();
        // The evaluation type is checked first, so it never gets a side.
        if (type == ImContentType.ToEvaluate) {
            return TYPE_EVALUATE;
        }
        if (type == ImContentType.Text || type == ImContentType.Image || type == ImContentType.Voice
                || type == ImContentType.Video || type == ImContentType.Comment) {
            // Only these five content types get a sided bubble. Every other type falls through to
            // a centred notice.
            return isSelf(message) ? TYPE_RIGHT : TYPE_LEFT;
        }
        return TYPE_NOTICE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The boolean passed to MessageHolder matches the layout's side. It decides whether the
        // send state shows and whether the VIP mark can show.
        switch (viewType) {
            case TYPE_EVALUATE:
                return new ReceiveEvaluateHolder(getLayoutInflater().inflate(R.layout.item_chat_evaluate, parent, false));
            case TYPE_LEFT:
                return new MessageHolder(getLayoutInflater().inflate(R.layout.item_chat_message_left, parent, false), false);
            case TYPE_RIGHT:
                return new MessageHolder(getLayoutInflater().inflate(R.layout.item_chat_message_right, parent, false), true);
            default:
                return new NoticeHolder(getLayoutInflater().inflate(R.layout.item_chat_notice, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The evaluation holder must get the group before bind, because bind receives only the
        // message, the callback and the position.
        if (holder instanceof ReceiveEvaluateHolder) {
            ((ReceiveEvaluateHolder) holder).setGroup(group);
        }
        ((BaseHolder) holder).bind(getData(position), callback, position);
    }

    /** Puts the stored message in place of the shown one with its id (or adds it when none shows). */
    public void updateData(AoMessage message) {
        // indexOf relies on AoMessage's equals to find the shown row. With no match, addData
        // appends the message. Otherwise only that one row is redrawn.
        int index = dataList.indexOf(message);
        if (index < 0) {
            addData(message);
        } else {
            dataList.set(index, message);
            notifyItemChanged(index);
        }
    }

    public void removeLast() {
        if (!dataList.isEmpty()) {
            dataList.remove(dataList.size() - 1);
            // After the removal, the old last index equals the new size, so that is the position
            // reported. With 5 rows, index 4 goes and notifyItemRemoved(4) follows.
            notifyItemRemoved(dataList.size());
        }
    }

    /** Whether the teacher sent a picture (the explaining picture the answer needs). */
    public boolean isTipsShowing() {
        return sent(ImContentType.Image);
    }

    /** Whether the teacher sent a video (the explaining video the answer needs). */
    public boolean isRecording() {
        return sent(ImContentType.Video);
    }

    /**
     * Looks for a message of the given type from this side whose send state is not 2. A failed
     * send, the state that offers a resend, does not count, while a message still sending does.
     */
    private boolean sent(ImContentType type) {
        for (AoMessage message : dataList) {
            if (message.getType() == type && isSelf(message) && message.getSendState() != 2) {
                return true;
            }
        }
        return false;
    }

    /** A homework correction: the student sent more pictures than the teacher corrected. */
    public boolean hasUnobtainedCorrection() {
        // Counts picture messages per side over the whole chat. 3 student pictures against 2
        // teacher pictures give true, and 2 against 2 give false. Picture messages without any
        // address still count.
        int students = 0, teachers = 0;
        for (AoMessage message : dataList) {
            if (message.getType() == ImContentType.Image) {
                if (isSelf(message)) {
                    teachers++;
                } else {
                    students++;
                }
            }
        }
        return students > teachers;
    }

    /** Every picture of the chat, in order (for the picture viewer). */
    public ArrayList<String> getSelectedImages() {
        // Takes the pictures of both sides. A picture message with neither an original URL nor a
        // local path is skipped, so positions in this list need not match message positions.
        ArrayList<String> urls = new ArrayList<>();
        for (AoMessage message : dataList) {
            String url = pictureOf(message);
            if (message.getType() == ImContentType.Image && url != null) {
                urls.add(url);
            }
        }
        return urls;
    }

    /** The student's pictures (the question's or the homework's). */
    public ArrayList<String> getPicUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (AoMessage message : dataList) {
            String url = pictureOf(message);
            // Keeps only pictures not from this side, which in the teacher app means the
            // student's.
            if (message.getType() == ImContentType.Image && !isSelf(message) && url != null) {
                urls.add(url);
            }
        }
        return urls;
    }

    private static String pictureOf(AoMessage message) {
        PicInfo info = message.getPicInfo();
        if (info == null) {
            return null;
        }
        // Prefers the uploaded original. A message without one falls back to its local file path,
        // whatever that holds.
        return !TextUtils.isEmpty(info.getOriginalUrl()) ? info.getOriginalUrl() : info.getLocalFilePath();
    }

    /** A notice in the middle of the chat (system, robot, withdrawn, progress). */
    static class NoticeHolder extends BaseHolder {
        private final TextView text;

        NoticeHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.chat_notice_text);
        }

        @Override
        public void bind(AoMessage message, AdapterCallback callback, int position) {
            text.setText(message.getMessage());
        }
    }

    /** A message of one side: its text, picture, voice, video or remark, and its send state. */
    class MessageHolder extends BaseHolder {
        /**
         * True for this side's rows. The value is fixed per holder because each side has its own
         * view type, and holders are reused only within a type.
         */
        private final boolean self;
        private final TextView time;
        private final ImageView avatar;
        private final TextView text;
        private final ImageView image;
        private final TextView voice;
        private final TextView state;
        private final TextView vipMark;

        MessageHolder(View itemView, boolean self) {
            super(itemView);
            this.self = self;
            time = itemView.findViewById(R.id.chat_time);
            avatar = itemView.findViewById(R.id.chat_avatar);
            text = itemView.findViewById(R.id.chat_text);
            image = itemView.findViewById(R.id.chat_image);
            voice = itemView.findViewById(R.id.chat_voice);
            state = itemView.findViewById(R.id.chat_send_state);
            vipMark = itemView.findViewById(R.id.chat_vip);
        }

        @Override
        public void bind(AoMessage message, AdapterCallback callback, int position) {
            // A create time of 0 or less leaves the time blank instead of formatting it.
            time.setText(message.getCreateTime() > 0 ? DateUtils.formatTime(message.getCreateTime()) : "");
            // Every content part is hidden first because holders are reused across content types.
            // The branch below then shows only the part this message needs.
            text.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            voice.setVisibility(View.GONE);
            // landVideo stays null in layouts that have no land_video view.
            if (landVideo != null) {
                landVideo.setVisibility(View.GONE);
            }
            vipMark.setVisibility(!self && vip ? View.VISIBLE : View.GONE);
            ImContentType type = message.getType();
            if (type == ImContentType.Image) {
                String url = pictureOf(message);
                image.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(url, image);
                // url is taken once at bind time, so the click reports the address shown. self
                // tells the callback which side sent the picture.
                image.setOnClickListener(v -> callback.onImageClick(image, url, self));
            } else if (type == ImContentType.Video) {
                VideoInfo video = message.getVideoInfo();
                image.setVisibility(View.VISIBLE);
                landVideo.setVisibility(View.VISIBLE);
                // Only the thumbnail is shown, so a tap on it does nothing here. The long-press
                // set below still applies.
                image.setOnClickListener(null);
                if (video != null) {
                    // Uses the thumbnail URL first and the local thumbnail path otherwise, the
                    // same order pictureOf uses.
                    ImageLoader.loadImage(!TextUtils.isEmpty(video.getThumbUrl()) ? video.getThumbUrl() : video.getLocalThumbPath(), image);
                }
            } else if (type == ImContentType.Voice) {
                AudioInfo audio = message.getAudioInfo();
                voice.setVisibility(View.VISIBLE);
                // Parses the duration string and rounds it to whole seconds with a trailing quote
                // mark. "12.6" shows as 13", and an unreadable value shows as 0".
                voice.setText(audio == null ? "" : Math.round(parse(audio.getDuration())) + "\"");
                // Playback is handed to MessageRowHolder.play with the audio info, which may be
                // null here, and the row's position.
                voice.setOnClickListener(v -> MessageRowHolder.play(audio, position));
            } else if (type == ImContentType.Comment) {
                RemarksInfo remarks = message.getRemarksInfo();
                text.setVisibility(View.VISIBLE);
                // Shows the remark's title and content on two lines after a fixed prefix. A
                // missing remark shows empty text.
                text.setText(remarks == null ? "" : "作业点评：" + remarks.getTitle() + "\n" + remarks.getContent());
            } else {
                text.setVisibility(View.VISIBLE);
                text.setText(message.getMessage());
            }
            // The send state only shows on this side's rows. State 1 shows a label with no action.
            // State 2 shows a label whose tap passes this message to onResendClick. Any other
            // state hides the label. The listener is cleared or replaced on every bind, so a
            // reused row never resends an earlier message.
            if (self && message.getSendState() == 1) {
                state.setVisibility(View.VISIBLE);
                state.setText("发送中");
                state.setOnClickListener(null);
            } else if (self && message.getSendState() == 2) {
                state.setVisibility(View.VISIBLE);
                state.setText("重发");
                state.setOnClickListener(v -> callback.onResendClick(message));
            } else {
                state.setVisibility(View.GONE);
            }
            // The long-press goes on whichever part is visible for the type. Remarks and all
            // text-like messages use the text view.
            View bubble = type == ImContentType.Image || type == ImContentType.Video ? image
                    : type == ImContentType.Voice ? voice : text;
            bubble.setOnLongClickListener(v -> {
                callback.onMessageLongClick(message, v, position, self);
                return true;
            });
            // Only the other side's avatar reports the message. This side's avatar has no action.
            avatar.setOnClickListener(self ? null : v -> callback.onReportClick(message));
        }

        /**
         * A null or non-numeric duration becomes 0 instead of throwing.
         */
        private double parse(String duration) {
            try {
                return duration == null ? 0 : Double.parseDouble(duration);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
