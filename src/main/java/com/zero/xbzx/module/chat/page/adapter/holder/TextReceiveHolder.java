/*
 * A text row for the other side: MessageRowHolder with self false and kind TEXT.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.view.View;

/** A text of the other side's in a message list. */
public class TextReceiveHolder extends MessageRowHolder {
    public TextReceiveHolder(View itemView) {
        super(itemView, false, TEXT);
    }
}
