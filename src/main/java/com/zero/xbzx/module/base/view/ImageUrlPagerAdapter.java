/*
 * Builds one ImageView per page from the address list and loads the picture into it through
 * ImageLoader. destroyItem removes the view when the pager releases the page. The list is held,
 * not copied, so the page count always follows the owner's list.
 */
package com.zero.xbzx.module.base.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zero.xbzx.common.ImageLoader;

import java.util.List;

/** Pictures to swipe through, loaded from their addresses; each page is tagged with its position. */
public class ImageUrlPagerAdapter extends PagerAdapter {
    private final List<String> urls;

    public ImageUrlPagerAdapter(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is its own view, which is how the pager matches keys to views.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        // The position tag lets ImagePreviewDelegate.rotate find this page with findViewWithTag.
        image.setTag(position);
        ImageLoader.loadImage(urls.get(position), image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
