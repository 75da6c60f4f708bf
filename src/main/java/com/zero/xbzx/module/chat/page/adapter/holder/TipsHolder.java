/*
 * Shows a notice row: bind puts the message's text into its one TextView and sets no tap handling.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.module.chat.page.adapter.listener.AdapterCallback;

/** A notice in the middle of a message list. */
public class TipsHolder extends BaseHolder {
    private final TextView text;

    public TipsHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.chat_notice_text);
    }

    @Override
    public void bind(AoMessage message, AdapterCallback callback, int position) {
        text.setText(message.getMessage());
    }
}
