package com.bumptech.glide;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Glide's entry point: gives a RequestManager that loads images for a context.
 */
public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        if (context instanceof android.app.Activity && ((android.app.Activity) context).isDestroyed()) {
            throw new IllegalArgumentException("You cannot start a load for a destroyed activity");
        }
        return new RequestManager(context);
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }
}
