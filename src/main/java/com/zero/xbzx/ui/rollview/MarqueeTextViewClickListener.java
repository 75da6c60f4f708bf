/*
 * Single callback that MarqueeTextView calls with itself when it is tapped.
 */
package com.zero.xbzx.ui.rollview;

import android.view.View;

/** Hears a tap on the text a MarqueeTextView shows. */
public interface MarqueeTextViewClickListener {
    void onClick(View view);
}
