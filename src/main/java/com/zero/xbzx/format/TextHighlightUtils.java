/*
 * Sets a TextView's text, with a colour span over the first match of a given part.
 */
package com.zero.xbzx.format;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/** Shows a text with one part of it in another colour. */
public final class TextHighlightUtils {
    private TextHighlightUtils() {
    }

    /** The first occurrence of part is drawn in color; without one the text shows plain. */
    public static void highlight(TextView view, String text, int color, String part) {
        SpannableString spannable = new SpannableString(text);
        // A null or empty part skips the search. With text "total 50" and part "50", start is 6
        // and the span covers 6 to 8.
        int start = part == null || part.isEmpty() ? -1 : text.indexOf(part);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannable);
    }
}
