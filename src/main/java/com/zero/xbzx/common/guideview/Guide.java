/*
 * Puts a guide overlay on an activity's decor view. show finds the target, cuts a padded hole for
 * it and a hole for any uncovered view, and places each page relative to the target's unpadded
 * rectangle. It then adds and focuses the mask, starts the enter animation and tells the listener.
 * The mask closes on a tap or the back key as the builder's flags allow. dismiss forgets the mask
 * at once but removes it only after the exit animation.
 */
package com.zero.xbzx.common.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide over an activity: a dark mask with a hole around the highlighted view, and the guide's
 * pages placed next to it. Made by {@link GuideBuilder}.
 */
public class Guide {
    private final GuideBuilder builder;
    /**
     * Positions are measured only in show, so set this before calling show.
     */
    private boolean checkLocationInWindow = true;
    private boolean cancelable = true;
    private MaskView maskView;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /** true: the highlight is placed by the views' window positions, false: by their screen positions. */
    public void setShouldCheckLocInWindow(boolean inWindow) {
        checkLocationInWindow = inWindow;
    }

    public void setCheckLocationInWindow(boolean inWindow) {
        setShouldCheckLocInWindow(inWindow);
    }

    /** false: neither the back key nor a tap outside the highlight dismisses the guide. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isShowing() {
        return maskView != null && maskView.getParent() != null;
    }

    public void show(Activity activity) {
        // A show while the guide is already up is ignored, so masks never stack.
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // targetView takes priority over targetViewId; if neither finds a view, no hole is cut and
        // pages are placed from the decor's top-left corner.
        View target = builder.targetView != null ? builder.targetView : activity.findViewById(builder.targetViewId);
        maskView = new MaskView(activity);
        // overlayTarget leaves the target under the mask with no hole, though a tap inside its
        // rectangle still dismisses the guide.
        if (target != null && !builder.overlayTarget) {
            RectF rect = locate(decor, target);
            // Padding widens only the hole: a 100×40 view with 8 px padding on every side gets a
            // 116×56 hole.
            rect.left -= builder.paddingLeft;
            rect.top -= builder.paddingTop;
            rect.right += builder.paddingRight;
            rect.bottom += builder.paddingBottom;
            maskView.holes.add(rect);
        }
        View uncovered = builder.uncoveredViewId == View.NO_ID ? null : activity.findViewById(builder.uncoveredViewId);
        if (uncovered != null) {
            maskView.holes.add(locate(decor, uncovered));
        }
        // Measured again because the padded rectangle was changed in place; pages and the tap area
        // use the unpadded one.
        RectF anchor = target != null ? locate(decor, target) : new RectF();
        maskView.target = anchor;
        LayoutInflater inflater = LayoutInflater.from(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        for (GuidePage page : builder.pages) {
            View view = page.createView(inflater);
            if (view == null) {
                continue;
            }
            // Page padding and offsets are in dp: at density 3, a padding of 10 becomes 30 px.
            int padding = Math.round(page.getPadding() * density);
            view.setPadding(padding, padding, padding, padding);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            float top = page.getShape() == GuidePage.SHAPE_TOP_LEFT ? anchor.top : anchor.bottom;
            // Clamped at 0: an anchor left of 20 with an offset of -15 at density 2 gives -10, so
            // the margin becomes 0.
            params.leftMargin = Math.max(0, Math.round(anchor.left + page.getOffsetX() * density));
            params.topMargin = Math.max(0, Math.round(top + page.getOffsetY() * density));
            maskView.addView(view, params);
        }
        decor.addView(maskView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.requestFocus();
        if (builder.enterAnimation != 0) {
            maskView.startAnimation(AnimationUtils.loadAnimation(activity, builder.enterAnimation));
        }
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        // Cleared before the exit animation, so isShowing is false and a repeated dismiss returns
        // early while the old mask fades out.
        final MaskView view = maskView;
        maskView = null;
        long delay = 0;
        if (builder.exitAnimation != 0) {
            Animation exit = AnimationUtils.loadAnimation(view.getContext(), builder.exitAnimation);
            view.startAnimation(exit);
            delay = exit.getDuration();
        }
        // The delay is the exit animation's length, or 0 when there is none; the parent check
        // covers a mask that was already detached.
        view.postDelayed(() -> {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }, delay);
        // onDismiss runs at once, before the mask leaves the screen.
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    private RectF locate(View parent, View view) {
        int[] parentAt = new int[2];
        int[] viewAt = new int[2];
        if (checkLocationInWindow) {
            parent.getLocationInWindow(parentAt);
            view.getLocationInWindow(viewAt);
        } else {
            parent.getLocationOnScreen(parentAt);
            view.getLocationOnScreen(viewAt);
        }
        // Both positions come from the same source, so their difference is the view's offset
        // within the decor: a view at (40, 300) in a decor at (0, 0) gets left 40 and top 300.
        float left = viewAt[0] - parentAt[0];
        float top = viewAt[1] - parentAt[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    /** The mask: dark everywhere but the holes; it takes the taps and the back key. */
    private class MaskView extends FrameLayout {
        final List<RectF> holes = new ArrayList<>();
        RectF target = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        MaskView(Context context) {
            super(context);
            // ViewGroups skip onDraw by default, and this turns it back on so the mask paints.
            setWillNotDraw(false);
            setFocusable(true);
            setFocusableInTouchMode(true);
            paint.setColor(Color.argb(builder.alpha, 0, 0, 0));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            // EVEN_ODD leaves each hole inside the full rectangle unfilled, but where two holes
            // overlap the area is filled again.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (RectF hole : holes) {
                path.addRoundRect(hole, builder.corner, builder.corner, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // a mask that lets taps through sees only their start
            if (event.getAction() == (builder.interceptTouch ? MotionEvent.ACTION_UP : MotionEvent.ACTION_DOWN)) {
                boolean onTarget = target.contains(event.getX(), event.getY());
                // With autoDismiss any tap closes the guide; otherwise a tap inside the unpadded
                // target always closes it, and a tap outside closes it only when outsideCancelable
                // and cancelable are both set.
                if (builder.autoDismiss || onTarget || (builder.outsideCancelable && cancelable)) {
                    dismiss();
                }
            }
            // false lets the gesture fall through to the views below, so a tapped target also
            // receives its click.
            return builder.interceptTouch;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                    && cancelable) {
                dismiss();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }
}
