package com.heytap.usercenter.accountsdk.imageload;

import android.graphics.Bitmap;

/**
 * Told how an image load ended.
 */
public interface ImageLoadCallback {

    boolean onLoadFailed();

    boolean onResourceReady(Bitmap resource);
}
