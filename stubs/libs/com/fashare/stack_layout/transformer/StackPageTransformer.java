// Stand-in for StackLayout's StackPageTransformer (com.fashare.stack_layout): the cards under the
// top one are drawn a little smaller and lower.
package com.fashare.stack_layout.transformer;

import android.view.View;

import com.fashare.stack_layout.StackLayout;

public class StackPageTransformer extends StackLayout.PageTransformer {
    @Override
    public void transformPage(View view, float position, boolean isSwipeLeft) {
        float depth = Math.max(position, 0);
        view.setScaleX(1 - 0.08f * depth);
        view.setScaleY(1 - 0.08f * depth);
        view.setTranslationY(depth * 12 * view.getResources().getDisplayMetrics().density);
    }
}
