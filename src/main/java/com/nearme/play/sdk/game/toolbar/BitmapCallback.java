/*
 * Callback that hands back a loaded Bitmap, as used by ToolbarBridge.loadIcon.
 */
package com.nearme.play.sdk.game.toolbar;

import android.graphics.Bitmap;

public interface BitmapCallback {
    public void onBitmapLoaded(Bitmap bitmap);
}
