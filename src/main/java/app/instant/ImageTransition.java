package app.instant;

/**
 * The transition with which a loaded image of type {@code R} is shown; handed to
 * {@link ImageLoadCallback2#onResourceReady} with the image.
 */
public interface ImageTransition<R> {
}
