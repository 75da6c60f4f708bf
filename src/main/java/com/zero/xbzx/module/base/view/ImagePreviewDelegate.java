/*
 * Fills the preview layout with a pager over the adapter's copy of the picture addresses and
 * reports which picture is current. setData must run before setCurrentIndex and rotate, because
 * both use the pager that setData finds. Before setData runs, getCurrentIndex falls back to 0 and
 * getCurrentUrl to null.
 */
package com.zero.xbzx.module.base.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.common.mvp.view.ViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture preview (layout activity_image_preview): the pictures side by side to swipe through,
 * the current one can be turned; save, turn and edit buttons.
 */
public class ImagePreviewDelegate extends ViewDelegate {
    private final List<String> urls = new ArrayList<>();
    private ViewPager pager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    public void setData(List<String> imageUrls, int selectIndex, boolean showEdit) {
        urls.clear();
        if (imageUrls != null) {
            urls.addAll(imageUrls);
        }
        findView(R.id.editPicTv).setVisibility(showEdit ? View.VISIBLE : View.GONE);
        pager = findView(R.id.image_preview_pager);
        pager.setAdapter(new ImageUrlPagerAdapter(urls));
        // Clamps the start index into the list. With 3 pictures, 5 becomes 2 and -1 becomes 0.
        // With no pictures, min gives -1 and max turns it into 0.
        pager.setCurrentItem(Math.max(0, Math.min(selectIndex, urls.size() - 1)));
    }

    public int getCurrentIndex() {
        return pager == null ? 0 : pager.getCurrentItem();
    }

    public void setCurrentIndex(int index) {
        pager.setCurrentItem(index);
    }

    public String getCurrentUrl() {
        return urls.isEmpty() ? null : urls.get(getCurrentIndex());
    }

    /** Turns the current picture a quarter to the right. */
    public void rotate() {
        // Finds the page by the Integer position tag that ImageUrlPagerAdapter sets. A page the
        // pager has not built gives null, and nothing turns. The modulo brings the angle back to 0
        // after four turns.
        View current = pager.findViewWithTag(getCurrentIndex());
        if (current != null) {
            current.setRotation((current.getRotation() + 90) % 360);
        }
    }
}
