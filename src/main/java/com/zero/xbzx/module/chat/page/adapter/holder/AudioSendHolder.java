/*
 * Sets up a MessageRowHolder as this side's row, passing true for self and the VOICE kind.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.app.Activity;
import android.view.View;

/** A voice message of the user's own in a message list. */
public class AudioSendHolder extends MessageRowHolder {
    public AudioSendHolder(View itemView, Activity activity) {
        super(itemView, true, VOICE);
    }
}
