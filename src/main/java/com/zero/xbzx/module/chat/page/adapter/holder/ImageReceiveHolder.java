/*
 * A picture row for the other side: MessageRowHolder with self false and kind IMAGE.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.view.View;

/** A picture of the other side's in a message list. */
public class ImageReceiveHolder extends MessageRowHolder {
    public ImageReceiveHolder(View itemView) {
        super(itemView, false, IMAGE);
    }
}
