/*
 * Keeps the app's chains typed as GlideRequest, so drawable(view).centerCrop().placeholder(id) can
 * go on without casts at the call site. Each override calls the RequestBuilder option and casts
 * its result back to this class. drawable(view) is where a request starts.
 */
package com.lanlatra.basic.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Glide's request of the app's generated API: the options the code sets keep this type.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so code outside this package starts requests from drawable(view).
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager manager, @NonNull Class<TranscodeType> transcodeClass,
                 @NonNull Context context) {
        super(glide, manager, transcodeClass, context);
    }

    /** A request for a drawable shown in a view. */
    @NonNull
    public static GlideRequest<Drawable> drawable(@NonNull View view) {
        // Glide.with(view) ties the request to the lifecycle of the screen holding the view.
        Context context = view.getContext();
        return new GlideRequest<>(Glide.get(context), Glide.with(view), Drawable.class, context);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> centerCrop() {
        // RequestBuilder declares its options with its own type, hence the cast back to this
        // class.
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }
}
