/*
 * A text row for the user's own messages: MessageRowHolder with self true and kind TEXT.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.view.View;

/** A text of the user's own in a message list. */
public class TextSendHolder extends MessageRowHolder {
    public TextSendHolder(View itemView) {
        super(itemView, true, TEXT);
    }
}
