package app.instant;

/**
 * Target of an image load: receives the loaded image once it is ready.
 */
public interface ImageLoadCallback2<Z> extends LoadTarget<Z> {

    void onResourceReady(Z resource, ImageTransition<? super Z> transition);
}
