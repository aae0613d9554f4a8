package com.bumptech.glide.request;

/**
 * Stand-in for Glide's RequestOptions: the placeholder shown while an image loads and whether it
 * is scaled to fit the view. The one-letter methods are the names its callers use.
 */
public class RequestOptions {
    /** Drawable resource shown meanwhile, or 0. */
    public int placeholderId;
    public boolean fitCenter;

    /** Sets the placeholder drawable resource. */
    public RequestOptions a(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    /** Scales the image to fit inside the view, keeping its aspect ratio. */
    public RequestOptions f() {
        fitCenter = true;
        return this;
    }
}
