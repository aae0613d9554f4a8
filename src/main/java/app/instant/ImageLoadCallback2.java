package app.instant;

/**
 * Target of an image load that its caller writes in place: receives the loaded image once it is
 * ready.
 */
public interface ImageLoadCallback2<Z> extends LoadTarget<Z> {
}
