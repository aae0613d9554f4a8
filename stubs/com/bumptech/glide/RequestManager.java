package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for Glide's RequestManager: starts image requests of a context, for a Drawable (the
 * default) or a Bitmap. The one-letter methods are the names its callers use.
 */
public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, Bitmap.class);
    }

    public RequestBuilder<Drawable> asDrawable() {
        return new RequestBuilder<>(context, Drawable.class);
    }

    /** Same as asBitmap. */
    public RequestBuilder<Bitmap> h() {
        return asBitmap();
    }

    /** Same as asDrawable. */
    public RequestBuilder<Drawable> i() {
        return asDrawable();
    }

    /** Loads a url or file path (String), a Uri or a drawable resource id (Integer) as a Drawable. */
    public RequestBuilder<Drawable> load(Object model) {
        return asDrawable().load(model);
    }
}
