package app.instant;

import android.graphics.drawable.Drawable;

/**
 * Target of an image load that its caller writes in place: receives the loaded image once it is
 * ready.
 */
public interface ImageLoadCallback2<Z> extends LoadTarget<Z> {

    /**
     * The loaded image is released and must no longer be shown; the placeholder may take its
     * place. Targets that keep nothing leave this empty.
     */
    default void onLoadCleared(Drawable placeholder) {
    }
}
