/*
 * An EditText capped at MAX_LENGTH characters by a length input filter.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** A multi-line comment input that holds at most 300 characters. */
public class CommIndexEditText extends AppCompatEditText {
    public static final int MAX_LENGTH = 300;

    public CommIndexEditText(Context context) {
        this(context, null);
    }

    public CommIndexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces any filters set earlier, including one from an XML maxLength, so
        // this cap applies; typed or pasted text beyond 300 characters is cut off.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
    }
}
