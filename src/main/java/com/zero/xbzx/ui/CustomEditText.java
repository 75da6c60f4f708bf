/*
 * A compat EditText whose setNumLength caps how many characters can be entered.
 */
package com.zero.xbzx.ui;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** A text field whose input is limited to a number of characters. */
public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** At most length characters can be entered. */
    public void setNumLength(int length) {
        // Replaces every filter set before, including any from the layout, with this single length
        // filter. The filter acts only on new input, so text already longer than length is not
        // cut.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }
}
