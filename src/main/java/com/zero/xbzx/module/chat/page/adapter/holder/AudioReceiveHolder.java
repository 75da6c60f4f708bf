/*
 * Sets up a MessageRowHolder as the other side's row, passing false for self and the VOICE kind.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.app.Activity;
import android.view.View;

/** A voice message of the other side's in a message list. */
public class AudioReceiveHolder extends MessageRowHolder {
    public AudioReceiveHolder(View itemView, Activity activity) {
        super(itemView, false, VOICE);
    }
}
