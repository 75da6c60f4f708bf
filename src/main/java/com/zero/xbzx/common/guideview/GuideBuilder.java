/*
 * Collects a guide's settings through chained setters that each store one field and return the
 * builder, then hands the builder to a new Guide in createGuide or build. The fields are
 * package-private so that Guide can read them. Alias setters only forward to the primary setter,
 * so both names write the same field and the last call of either wins.
 */
package com.zero.xbzx.common.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a guide: the view it highlights (a view, or the id of one in the activity), the mask's
 * alpha, the highlight's corner and padding, the pages shown next to it and how it is dismissed.
 * Several setters are the same setting under the names the callers use.
 */
public class GuideBuilder {
    /** Told when the guide is shown and when it is dismissed. */
    public interface GuideListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    /**
     * View.NO_ID marks that no id was given.
     */
    int targetViewId = View.NO_ID;
    /**
     * Defaults to 150 of 255, a partly see-through mask; setAlpha keeps the value within 0 to 255.
     */
    int alpha = 150;
    /**
     * Corner radius in px of the highlight; 0 unless set.
     */
    int corner;
    /**
     * The four paddings are independent fields, and setHighTargetPadding writes all four. Call it
     * before any one-side setter: padding 8 then left 0 gives left 0 and 8 on the other sides,
     * while the reverse order gives 8 on every side.
     */
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    /**
     * Animation resource ids; 0 means none was set.
     */
    int enterAnimation;
    int exitAnimation;
    /**
     * Defaults to true, as do outsideCancelable and interceptTouch; overlayTarget defaults to
     * false.
     */
    boolean autoDismiss = true;
    boolean overlayTarget;
    boolean outsideCancelable = true;
    boolean interceptTouch = true;
    /**
     * View.NO_ID means no extra view is left uncovered.
     */
    int uncoveredViewId = View.NO_ID;
    GuideListener listener;
    /**
     * The list is final, so the same list object is kept; pages only accumulate, because nothing
     * here removes them.
     */
    final List<GuidePage> pages = new ArrayList<>();

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /** The highlighted view by id, looked up in the activity when no view is set. */
    public GuideBuilder setTargetViewId(int id) {
        targetViewId = id;
        return this;
    }

    public GuideBuilder setTargetId(int id) {
        return setTargetViewId(id);
    }

    /** The mask's alpha, 0 (clear) to 255 (black). */
    public GuideBuilder setAlpha(int alpha) {
        // Clamps instead of rejecting: 300 becomes 255 and -20 becomes 0.
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    public GuideBuilder setHighTargetCorner(int px) {
        corner = px;
        return this;
    }

    /** Room (px) between the view and the edge of the highlight, on every side. */
    public GuideBuilder setHighTargetPadding(int px) {
        // One chained assignment sets all four sides and overwrites any earlier one-side values.
        paddingLeft = paddingTop = paddingRight = paddingBottom = px;
        return this;
    }

    public GuideBuilder setHighlightPadding(int px) {
        return setHighTargetPadding(px);
    }

    public GuideBuilder setHighTargetPaddingLeft(int px) {
        paddingLeft = px;
        return this;
    }

    public GuideBuilder setHighlightPaddingLeft(int px) {
        return setHighTargetPaddingLeft(px);
    }

    public GuideBuilder setHighTargetPaddingTop(int px) {
        paddingTop = px;
        return this;
    }

    public GuideBuilder setHighlightPaddingTop(int px) {
        return setHighTargetPaddingTop(px);
    }

    public GuideBuilder setHighTargetPaddingRight(int px) {
        paddingRight = px;
        return this;
    }

    public GuideBuilder setHighTargetPaddingBottom(int px) {
        paddingBottom = px;
        return this;
    }

    public GuideBuilder setHighlightPaddingBottom(int px) {
        return setHighTargetPaddingBottom(px);
    }

    public GuideBuilder setEnterAnimationId(int animRes) {
        enterAnimation = animRes;
        return this;
    }

    public GuideBuilder setEnterAnimationRes(int animRes) {
        return setEnterAnimationId(animRes);
    }

    public GuideBuilder setExitAnimationId(int animRes) {
        exitAnimation = animRes;
        return this;
    }

    public GuideBuilder setExitAnimationRes(int animRes) {
        return setExitAnimationId(animRes);
    }

    /** true: any tap dismisses the guide. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /** true: the mask covers the highlighted view too. */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    /** true: a tap outside the highlight dismisses the guide. */
    public GuideBuilder setOutsideCancelable(boolean cancelable) {
        outsideCancelable = cancelable;
        return this;
    }

    public GuideBuilder setOutsideTouchable(boolean touchable) {
        return setOutsideCancelable(touchable);
    }

    /** false: taps go through the mask to the views under it. */
    public GuideBuilder setInterceptTouch(boolean intercept) {
        interceptTouch = intercept;
        return this;
    }

    /** A view of the activity (by id) that the mask leaves uncovered, as it does the highlight. */
    public GuideBuilder setOverlayLayoutRes(int viewId) {
        uncoveredViewId = viewId;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder setGuideListener(GuideListener listener) {
        return setOnVisibilityChangedListener(listener);
    }

    public GuideBuilder addComponent(GuidePage page) {
        // Appends at the end; the same page added twice is stored twice.
        pages.add(page);
        return this;
    }

    public Guide createGuide() {
        // Each call makes a new Guide; build makes the same call under another name.
        return new Guide(this);
    }

    public Guide build() {
        return createGuide();
    }
}
