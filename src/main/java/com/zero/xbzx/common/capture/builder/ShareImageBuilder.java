/*
 * Draws a view onto a white bitmap and, when an output path is set, writes the bitmap there, then
 * reports the outcome through the callback. The callback must be set before share, since every
 * outcome goes through it; build only returns the builder. For a full page, the view is measured
 * with unbounded height, laid out at that height and scrolled to the top for drawing. Afterwards
 * it gets back its shown height and scroll position.
 */
package com.zero.xbzx.common.capture.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.zero.xbzx.common.capture.callback.ShareCallback;
import com.zero.xbzx.common.utils.BitmapUtils;

import java.io.File;

/**
 * Makes a share picture of a view: what shows of it, or the whole page of a scrolling view (its
 * full scroll height), written to the output path.
 */
public class ShareImageBuilder {
    private View view;
    private boolean fullPage;
    private String outputPath;
    private ShareCallback callback;

    public ShareImageBuilder(Context context) {
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setFullPage(boolean fullPage) {
        this.fullPage = fullPage;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public ShareImageBuilder build() {
        return this;
    }

    public void share() {
        // A width of 0 means the view has no size yet, and createBitmap rejects a zero width.
        if (view == null || view.getWidth() == 0) {
            callback.onFail(-1, "nothing to draw");
            return;
        }
        int height = view.getHeight();
        // Saved so the view can return to its shown size after the full-page layout.
        final int shownHeight = height;
        final int scrollX = view.getScrollX();
        final int scrollY = view.getScrollY();
        if (fullPage) {
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Never smaller than the shown height: an 800 px view whose content measures 2400 px
            // draws 2400 px, while one measuring 500 px draws 800 px.
            height = Math.max(height, view.getMeasuredHeight());
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getTop() + height);
            view.scrollTo(0, 0);
        }
        // Math.max keeps a height of 0 from reaching createBitmap, which rejects it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        if (fullPage) {
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(shownHeight, View.MeasureSpec.EXACTLY));
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getTop() + shownHeight);
            view.scrollTo(scrollX, scrollY);
        }
        // With a null path nothing is written and saved stays false, but success is still
        // reported.
        boolean saved = outputPath != null && BitmapUtils.saveBitmap(bitmap, new File(outputPath));
        if (outputPath != null && !saved) {
            // Code -1 means there was nothing to draw; -2 means the write failed.
            callback.onFail(-2, "cannot write " + outputPath);
            return;
        }
        callback.onSuccess(bitmap, saved);
    }
}
