package com.bumptech.glide.load.engine;

/** Stand-in for Glide's GlideException: why an image could not be loaded. */
public final class GlideException extends Exception {

    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
