/*
 * Adapts Glide to the UnicornImageLoader interface, so that library's images are fetched
 * asynchronously as bitmaps and handed back through its ImageLoaderListener.
 */
package com.tellevo.nananzui.user.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

public class GlideImageLoader implements UnicornImageLoader {

    private Context context;

    public GlideImageLoader(Context context) {
        // Only the application context is kept, so the loader does not hold on to the Activity
        // that created it.
        this.context = context.getApplicationContext();
    }

    @Nullable
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        // The target is sized to the requested width and height, and Glide decodes the image as a
        // Bitmap rather than a Drawable.
        Glide.with(context).load(uri).asBitmap().into(new SimpleTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                // The listener may be null, in which case the result is dropped without any
                // callback.
                if (listener != null) {
                    listener.onLoadComplete(bitmap);
                }
            }

            @Override
            public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                if (listener != null) {
                    listener.onLoadFailed(exception);
                }
            }
        });
    }
}
