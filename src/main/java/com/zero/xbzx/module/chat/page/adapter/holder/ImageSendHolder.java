/*
 * A picture row for the user's own messages: MessageRowHolder with self true and kind IMAGE.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.view.View;

/** A picture of the user's own in a message list. */
public class ImageSendHolder extends MessageRowHolder {
    public ImageSendHolder(View itemView) {
        super(itemView, true, IMAGE);
    }
}
