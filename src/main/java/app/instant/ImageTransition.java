package app.instant;

/**
 * The transition with which a loaded image of type {@code R} is shown; handed to
 * {@link LoadTarget#onResourceReady} with the image.
 */
public interface ImageTransition<R> {
}
