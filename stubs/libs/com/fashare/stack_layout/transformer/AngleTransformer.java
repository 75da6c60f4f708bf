// Stand-in for StackLayout's AngleTransformer (com.fashare.stack_layout): the dragged top card
// tilts towards the side it goes.
package com.fashare.stack_layout.transformer;

import android.view.View;

import com.fashare.stack_layout.StackLayout;

public class AngleTransformer extends StackLayout.PageTransformer {
    @Override
    public void transformPage(View view, float position, boolean isSwipeLeft) {
        view.setRotation(position < 0 ? 15 * position * (isSwipeLeft ? 1 : -1) : 0);
    }
}
