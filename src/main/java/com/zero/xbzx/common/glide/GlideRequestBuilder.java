/*
 * Overrides apply only to return GlideRequestBuilder instead of the base RequestBuilder, so
 * options such as a transform can be applied mid-chain without losing the app's type. GlideRequest
 * builds on it through the protected constructor.
 */
package com.zero.xbzx.common.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;

/** A Glide request; apply returns it as this type, so it chains. */
public class GlideRequestBuilder<T> extends RequestBuilder<T> {
    protected GlideRequestBuilder(Glide glide, RequestManager manager, Class<T> type, Context context) {
        super(glide, manager, type, context);
    }

    @NonNull
    @Override
    public GlideRequestBuilder<T> apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<T>) super.apply(options);
    }
}
