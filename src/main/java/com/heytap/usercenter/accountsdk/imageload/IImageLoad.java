/*
 * Declares the image loading that the host app supplies to the account and VIP pages. Images load
 * from a url into a view, at a requested size, with a placeholder drawable or asset id, or into a
 * callback. resume and pause let the loader follow the page lifecycle.
 */
package com.heytap.usercenter.accountsdk.imageload;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The image loader the host app hands to the account and VIP pages.
 */
public interface IImageLoad {

    void loadView(Activity activity, String url, int width, int height, ImageView imageView, int assetId);

    void loadView(Activity activity, String url, int width, int height, ImageView imageView);

    void loadView(Context context, String url, int width, Drawable drawable, ImageView imageView);

    void loadView(Context context, String url, int width, ImageView imageView);

    void loadView(Context context, String url, int width, int height, ImageView imageView);

    /**
     * ImageLoadManager calls this form with the view's current width and height, which are 0
     * before layout, and with its error image id as assetId.
     */
    void loadView(Context context, String url, int width, int height, ImageView imageView, int assetId);

    void loadView(Context context, String url, TextView textView);

    void loadLister(Context context, String url, ImageLoadCallback callback);

    <T> void setCircularImage(ImageView imageView, T model, boolean placeholder, int drawableId);

    void resume(Context context);

    void pause(Context context);
}
