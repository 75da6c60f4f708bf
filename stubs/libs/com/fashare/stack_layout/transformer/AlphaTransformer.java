// Stand-in for StackLayout's AlphaTransformer (com.fashare.stack_layout): the dragged top card fades.
package com.fashare.stack_layout.transformer;

import android.view.View;

import com.fashare.stack_layout.StackLayout;

public class AlphaTransformer extends StackLayout.PageTransformer {
    @Override
    public void transformPage(View view, float position, boolean isSwipeLeft) {
        view.setAlpha(position < 0 ? 1 + position / 2 : 1);
    }
}
