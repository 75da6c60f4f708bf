/*
 * Starts Glide requests as GlideRequest, the app's own request type. with keeps Glide's
 * RequestManager for the context, and each load builds a new Drawable GlideRequest over that
 * manager and hands it the model.
 */
package com.zero.xbzx.common.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** The app's entry to Glide: GlideApp.with(context).load(model) gives a GlideRequest. */
public final class GlideApp {
    private GlideApp() {
    }

    public static Requests with(Context context) {
        return new Requests(context);
    }

    /** Makes the requests of one context. */
    public static final class Requests {
        private final Context context;
        private final RequestManager manager;

        Requests(Context context) {
            this.context = context;
            // Glide.with binds requests to the context's lifecycle, so an activity's requests stop
            // when the activity is destroyed.
            this.manager = Glide.with(context);
        }

        public GlideRequest<Drawable> load(Object model) {
            return new GlideRequest<>(Glide.get(context), manager, Drawable.class, context).load(model);
        }
    }
}
