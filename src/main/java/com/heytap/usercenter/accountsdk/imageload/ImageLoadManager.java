package com.heytap.usercenter.accountsdk.imageload;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads the images of the account and VIP pages through the loader the host app installed. Until
 * one is installed the views show their placeholder only.
 */
public final class ImageLoadManager {

    private static final ImageLoadManager INSTANCE = new ImageLoadManager();

    private IImageLoad imageLoad;

    private ImageLoadManager() {
    }

    public static ImageLoadManager getInstance() {
        return INSTANCE;
    }

    public void setInstall(IImageLoad imageLoad) {
        this.imageLoad = imageLoad;
    }

    /**
     * Shows the placeholder (when not 0), then loads the url over it.
     */
    public void loadView(Context context, String url, int placeholderId, ImageView imageView) {
        loadView(context, url, placeholderId, placeholderId, imageView);
    }

    /**
     * Shows the placeholder (when not 0), then loads the url over it; the error image stands when
     * the load fails.
     */
    public void loadView(Context context, String url, int placeholderId, int errorId, ImageView imageView) {
        if (placeholderId != 0) {
            imageView.setImageResource(placeholderId);
        }
        if (imageLoad != null) {
            imageLoad.loadView(context, url, imageView.getWidth(), imageView.getHeight(), imageView, errorId);
        }
    }
}
