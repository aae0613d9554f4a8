package app.instant;

/**
 * Where an image load delivers its result: the loaded resource and the transition to show it
 * with.
 */
public interface LoadTarget<R> {

    void onResourceReady(R resource, ImageTransition<? super R> transition);
}
