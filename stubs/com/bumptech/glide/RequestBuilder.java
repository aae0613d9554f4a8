/*
 * Every request decodes its source anew, with none of the memory or disk cache Glide keeps. A new
 * into on the same ImageView does not cancel an earlier load, so a slower earlier load can land
 * after a later one.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.instant.LoadTarget;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Glide's RequestBuilder: loads one image (from http(s), a file, a content or
 * android.resource uri, or a drawable resource id) off the main thread, decodes it and hands it
 * to an ImageView or a target on the main thread. An ImageView shows the placeholder meanwhile
 * and keeps it on failure. The one-letter methods are the names its callers use.
 */
public class RequestBuilder<R> {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(4);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final Class<R> resourceClass;
    private Object model;
    private RequestOptions options = new RequestOptions();
    private RequestListener<R> listener;

    RequestBuilder(Context context, Class<R> resourceClass) {
        this.context = context;
        this.resourceClass = resourceClass;
    }

    public RequestBuilder<R> load(Object model) {
        this.model = model;
        return this;
    }

    /** Same as load. */
    public RequestBuilder<R> a(String url) {
        return load(url);
    }

    /** Applies the options (placeholder, scaling). */
    public RequestBuilder<R> a(RequestOptions options) {
        this.options = options;
        return this;
    }

    /** Sets the listener told of the load's success or failure before the target. */
    public RequestBuilder<R> a(RequestListener<R> listener) {
        this.listener = listener;
        return this;
    }

    public void into(ImageView view) {
        if (options.placeholderId != 0) {
            view.setImageResource(options.placeholderId);
        }
        if (options.fitCenter) {
            // Glide's fitCenter resizes the image itself; here only the view's scale type is set.
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        start(resource -> {
            if (resource instanceof Bitmap) {
                view.setImageBitmap((Bitmap) resource);
            } else {
                view.setImageDrawable((Drawable) resource);
            }
        });
    }

    /** Same as into(ImageView). */
    public void a(ImageView view) {
        into(view);
    }

    public <Y extends LoadTarget<R>> Y into(Y target) {
        // The transition argument is always null here.
        start(resource -> target.onResourceReady(resource, null));
        return target;
    }

    /** Same as into(target). */
    public <Y extends LoadTarget<R>> Y a(Y target) {
        return into(target);
    }

    private void start(java.util.function.Consumer<R> onReady) {
        final Object source = model;
        LOADER.execute(() -> {
            R resource = null;
            Exception failure = null;
            try {
                resource = decode(source);
            } catch (Exception e) {
                failure = e;
            }
            final R result = resource;
            final GlideException error = result == null
                    ? new GlideException("Failed to load resource " + source, failure) : null;
            MAIN.post(() -> {
                if (error != null) {
                    if (listener != null) {
                        // Unlike Glide, a failure never reaches the target, and the listener's
                        // return value is not used.
                        listener.onLoadFailed(error, source, null, true);
                    }
                } else if (listener == null || !listener.onResourceReady(result, source, null, DataSource.REMOTE, true)) {
                    onReady.accept(result);
                }
            });
        });
    }

    private R decode(Object source) throws Exception {
        Drawable drawable = null;
        Bitmap bitmap = null;
        if (source instanceof Integer) {
            drawable = context.getDrawable((Integer) source);
        } else if (source != null) {
            String text = source.toString();
            try (InputStream in = open(text)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        }
        if (resourceClass == Bitmap.class) {
            if (bitmap == null && drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
            return resourceClass.cast(bitmap);
        }
        if (drawable == null && bitmap != null) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return resourceClass.cast(drawable);
    }

    private InputStream open(String source) throws Exception {
        if (source.startsWith("http://") || source.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            return connection.getInputStream();
        }
        if (source.startsWith("content:") || source.startsWith("android.resource:") || source.startsWith("file:")) {
            return context.getContentResolver().openInputStream(Uri.parse(source));
        }
        return new FileInputStream(new File(source));
    }
}
