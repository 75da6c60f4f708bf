/*
 * Wraps Glide for the app's image views, and every overload comes down to one of three loads: a
 * plain load, a load with a placeholder, or a rounded load. With a placeholder, an empty URL sets
 * the resource directly and starts no request, while a real URL shows the placeholder during
 * loading and after a failure. The rounded loads attach a RoundedCorners transform to the request,
 * and when there is no URL the placeholder goes through that same transform.
 */
package com.zero.xbzx.common;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zero.xbzx.widget.CornerShape;
import com.zero.xbzx.widget.RoundCorners;

/** Loads pictures (by URL) into image views with Glide; an empty URL shows the placeholder. */
public final class ImageLoader {
    private ImageLoader() {
    }

    /** Without a placeholder: an empty URL clears the view. */
    public static void load(String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            // Without this, a reused view would keep showing whatever picture it last held.
            view.setImageDrawable(null);
            return;
        }
        // Glide.with(view) ties the request to the view's lifecycle, and into(view) replaces any
        // earlier request on the same view.
        Glide.with(view).load(url).into(view);
    }

    public static void loadImage(String url, ImageView view, int placeholderRes) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholderRes);
            return;
        }
        Glide.with(view).load(url).placeholder(placeholderRes).error(placeholderRes).into(view);
    }

    /** A user's avatar; an empty URL or a failure shows the default one given. */
    public static void loadAvatar(String url, ImageView view, int defaultRes) {
        loadImage(url, view, defaultRes);
    }

    public static void load(String url, ImageView view, int placeholderRes) {
        loadImage(url, view, placeholderRes);
    }

    public static void loadImageWithDefault(String url, ImageView view, int placeholderRes) {
        loadImage(url, view, placeholderRes);
    }

    /** Loads the URL with no placeholder (an empty URL leaves the view as it is). */
    public static void loadImage(String url, ImageView view) {
        // Unlike load(url, view), an empty URL does not clear the view here, so an earlier picture
        // stays.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(view).load(url).into(view);
        }
    }

    public static void loadImageRes(int res, ImageView view) {
        view.setImageResource(res);
    }

    /** Rounds the corners by radiusPx (all four: the only shape there is). */
    public static void loadRoundImage(String url, ImageView view, int radiusPx, RoundCorners.CornerShape shape,
                                      int placeholderRes) {
        // RoundedCorners needs a positive radius, so 0 or a negative radius becomes 1 px.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(Math.max(1, radiusPx)));
        if (TextUtils.isEmpty(url)) {
            // The placeholder is loaded as the request itself, so the same rounding applies to it.
            Glide.with(view).load(placeholderRes).apply(options).into(view);
            return;
        }
        Glide.with(view).load(url).apply(options).placeholder(placeholderRes).error(placeholderRes).into(view);
    }

    /** Rounds the corners by radiusPx; an empty URL shows the placeholder, rounded too. */
    public static void loadRoundImage(String url, ImageView view, int radiusPx, CornerShape.Corners corners,
                                      int placeholderRes) {
        loadRoundImage(url, view, radiusPx, RoundCorners.CornerShape.ALL, placeholderRes);
    }

    public static void loadRoundedImage(String url, ImageView view, int radiusPx, CornerShape.Corners corners,
                                        int placeholderRes) {
        loadRoundImage(url, view, radiusPx, corners, placeholderRes);
    }

    public static void loadRoundedImage(String url, ImageView view, float radiusPx, CornerShape.Corners corners,
                                        int placeholderRes) {
        // The float radius is rounded to the nearest pixel: 4.5f becomes 5 and 4.4f becomes 4.
        loadRoundImage(url, view, Math.round(radiusPx), corners, placeholderRes);
    }

    public static void load(String url, ImageView view, int radiusPx, CornerShape.Corners corners,
                            int placeholderRes) {
        loadRoundImage(url, view, radiusPx, corners, placeholderRes);
    }

    /** Rounds the corners by radiusPx, with no placeholder. */
    public static void load(String url, ImageView view, int radiusPx, CornerShape.Corners corners) {
        // A resource of 0 is what Glide's placeholder and error options hold when none is set.
        loadRoundImage(url, view, radiusPx, corners, 0);
    }
}
