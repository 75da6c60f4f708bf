/*
 * Overrides load only to return GlideRequest, so a chain started with GlideApp keeps the app's
 * request type through the load.
 */
package com.zero.xbzx.common.glide;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** A Glide request for a model (a URL, a resource), as GlideApp.with(..).load(..) makes it. */
public class GlideRequest<T> extends GlideRequestBuilder<T> {
    GlideRequest(Glide glide, RequestManager manager, Class<T> type, Context context) {
        super(glide, manager, type, context);
    }

    @NonNull
    @Override
    public GlideRequest<T> load(@Nullable Object model) {
        return (GlideRequest<T>) super.load(model);
    }
}
