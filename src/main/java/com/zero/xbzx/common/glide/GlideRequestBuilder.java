package com.zero.xbzx.common.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * A Glide request with the app's short names: R(res) the placeholder, I(res) the error picture.
 * Its settings return it as this type, so they chain.
 */
public class GlideRequestBuilder<T> extends RequestBuilder<T> {
    protected GlideRequestBuilder(Glide glide, RequestManager manager, Class<T> type, Context context) {
        super(glide, manager, type, context);
    }

    public GlideRequestBuilder<T> R(int placeholderRes) {
        return (GlideRequestBuilder<T>) placeholder(placeholderRes);
    }

    public GlideRequestBuilder<T> I(int errorRes) {
        return (GlideRequestBuilder<T>) error(errorRes);
    }

    @NonNull
    @Override
    public GlideRequestBuilder<T> apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<T>) super.apply(options);
    }
}
