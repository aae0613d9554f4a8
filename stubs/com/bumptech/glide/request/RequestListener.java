package com.bumptech.glide.request;

import app.instant.LoadTarget;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

/**
 * Stand-in for Glide's RequestListener: told of a load's failure or result first; returning true
 * means it handled it, and the target is not given the result.
 */
public interface RequestListener<R> {

    boolean onLoadFailed(GlideException e, Object model, LoadTarget<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, LoadTarget<R> target, DataSource dataSource, boolean isFirstResource);
}
