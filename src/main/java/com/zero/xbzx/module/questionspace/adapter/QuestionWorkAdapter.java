/*
 * Displays a chat-style message list and picks a holder class for each message from its content
 * type and from whether its order number is 1. Messages are stored in BaseAdapter's data list. The
 * addDataList, addData and setDataList overrides each change that list and then send the matching
 * RecyclerView notification, so appends show as insertions and replacements redraw everything.
 * Binding is handed to each BaseHolder along with the AdapterCallback given at construction. Two
 * helpers scan the whole list: one gathers image paths or URLs, the other checks for an image with
 * order number 2.
 */
package com.zero.xbzx.module.questionspace.adapter;

import com.zero.xbzx.R;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.module.chat.page.adapter.listener.AdapterCallback;
import com.zero.xbzx.module.chat.page.adapter.holder.AudioReceiveHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.AudioSendHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.BaseHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.ImageReceiveHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.ImageSendHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.TextReceiveHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.TextSendHolder;
import com.zero.xbzx.module.chat.page.adapter.holder.TipsHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuestionWorkAdapter extends BaseAdapter<AoMessage, BaseHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder, so both
     * must use the same values. ORDER_TIPS and ORDER_UNKNOWN share the value 9, so unmatched
     * messages are built as tips rows.
     */
    private static final int ORDER_TEXT_SEND = 1;
    private static final int ORDER_TEXT_RECEIVE = 2;
    private static final int ORDER_IMAGE_SEND = 3;
    private static final int ORDER_IMAGE_RECEIVE = 4;
    private static final int ORDER_VOICE_SEND = 5;
    private static final int ORDER_VOICE_RECEIVE = 6;
    private static final int ORDER_TIPS = 9;
    private static final int ORDER_UNKNOWN = 9;

    /**
     * Passed to the audio holders when they are created.
     */
    private Activity activity;

    /**
     * Replaced with BaseAdapter's inflater at the start of each onCreateViewHolder call.
     */
    private LayoutInflater inflater;

    private AdapterCallback actionListener;

    public QuestionWorkAdapter(Activity activity, AdapterCallback actionListener) {
        super(activity);
        this.activity = activity;
        this.actionListener = actionListener;
    }

    @Override
    public void addDataList(@Nullable List<AoMessage> list) {
        // Null or empty input returns before any change or notification.
        if (list == null || list.size() <= 0) {
            return;
        }
        AoMessage first = null;
        // index is the last existing position, or -1 when the list is empty, which makes the
        // insert start 0. For example, 5 existing items plus 3 new ones gives
        // notifyItemRangeInserted(5, 3).
        int index = getDataList().size() - 1;
        if (index >= 0) {
            first = this.getData(index);
        }

        // new items are appended after the current last item
        int start = index + 1;

        Iterator<AoMessage> iterator = list.iterator();
        int cnt = 0;
        while (iterator.hasNext()) {
            AoMessage item = iterator.next();
            getDataList().add(item);
            cnt++;
        }
        // Since empty input already returned, cnt here equals the size of the incoming list.
        if (cnt > 0) {
            notifyItemRangeInserted(start, cnt);
        }
    }

    @Override
    public void addData(@Nullable AoMessage message) {
        if (message != null) {
            getDataList().add(message);
            // Notifies the new last position, which is the size minus one after the add.
            notifyItemInserted(getDataList().size() - 1);
        }
    }

    @Override
    public void addData(@Nullable AoMessage message, int position) {
        if (message != null) {
            // position must lie in 0..size, otherwise List.add throws IndexOutOfBoundsException
            // before any notification is sent.
            getDataList().add(position, message);
            notifyItemInserted(position);
        }
    }

    /**
     * Adds one entry per image message, in list order. It uses the local file path when that is
     * non-empty and the original URL otherwise. Every image message is expected to carry non-null
     * picInfo.
     */
    public ArrayList<String> getImageUrls() {

        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < getDataList().size(); i++) {
            AoMessage message = getData(i);
            if (message.getType() == ImContentType.Image) {
                if (TextUtils.isEmpty(message.getPicInfo().getLocalFilePath())) {
                    urls.add(message.getPicInfo().getOriginalUrl());
                } else {
                    urls.add(message.getPicInfo().getLocalFilePath());
                }
            }

        }
        return urls;
    }

    /**
     * Stops at the first image message with order number 2; returns false for an empty list.
     */
    public boolean hasOrderTwoImage() {
        for (int i = 0; i < getDataList().size(); i++) {
            AoMessage message = getData(i);
            if (message.getOrderNum() == 2 && message.getType() == ImContentType.Image) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // Each holder binds itself from the message, the shared callback and its adapter position.
        holder.bind(getData(position), actionListener, position);
    }


    @Override
    public int getItemViewType(int position) {
        int t = ORDER_UNKNOWN;
        AoMessage message = getData(position);
        final ImContentType type = message.getType();
        // Notice and system messages always become tips rows, whatever their order number.
        if (type == ImContentType.Notice || type == ImContentType.SystemMessage) {
            t = ORDER_TIPS;
        } else {
            // Order number 1 picks a receive layout and any other value picks a send layout. For
            // example, an image with orderNum 1 gives ORDER_IMAGE_RECEIVE (4), and with orderNum 2
            // it gives ORDER_IMAGE_SEND (3).
            final boolean T = message.getOrderNum() == 1;
            if (type == ImContentType.Text) {
                if (T) {
                    t = ORDER_TEXT_RECEIVE;
                } else {
                    t = ORDER_TEXT_SEND;
                }
            } else if (type == ImContentType.Image) {
                if (T) {
                    t = ORDER_IMAGE_RECEIVE;
                } else {
                    t = ORDER_IMAGE_SEND;
                }
            } else if (type == ImContentType.Voice) {
                if (T) {
                    t = ORDER_VOICE_RECEIVE;
                } else {
                    t = ORDER_VOICE_SEND;
                }
            } else if (type == ImContentType.Connect) {
                if (T) {
                    t = ORDER_TEXT_RECEIVE;
                } else {
                    t = ORDER_TEXT_SEND;
                }
            }
        }
        return t;

    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder holder;
        this.inflater = getLayoutInflater();

        switch (viewType) {
            case ORDER_TIPS:
                holder = new TipsHolder(inflater.inflate(R.layout.item_chat_tips, parent, false));
                break;
            case ORDER_TEXT_SEND:
                holder = new TextSendHolder(inflater.inflate(R.layout.item_chat_send_text, parent, false));
                break;
            case ORDER_TEXT_RECEIVE:
                holder = new TextReceiveHolder(inflater.inflate(R.layout.item_chat_receive_text, parent, false));
                break;
            case ORDER_IMAGE_SEND:
                holder = new ImageSendHolder(inflater.inflate(R.layout.item_chat_send_image, parent, false));
                break;
            case ORDER_IMAGE_RECEIVE:
                holder = new ImageReceiveHolder(inflater.inflate(R.layout.item_chat_receive_image, parent, false));
                break;
            case ORDER_VOICE_SEND:
                holder = new AudioSendHolder(inflater.inflate(R.layout.item_chat_send_voice, parent, false), activity);
                break;
            case ORDER_VOICE_RECEIVE:
                holder = new AudioReceiveHolder(inflater.inflate(R.layout.item_chat_receive_voice, parent, false), activity);
                break;
            // Any code not listed above gets a tips holder, so holder creation never ends without
            // a holder.
            default:
                holder = new TipsHolder(inflater.inflate(R.layout.item_chat_tips, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void setDataList(@Nullable List<AoMessage> list) {

        // The list is cleared before the null check, so passing null or an empty list empties the
        // adapter instead of being ignored.
        getDataList().clear();
        if (list == null || list.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            AoMessage item = list.get(i);

            getDataList().add(item);
        }
        notifyDataSetChanged();

    }
}
