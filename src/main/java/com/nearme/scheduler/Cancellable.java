package com.nearme.scheduler;

/**
 * A piece of scheduled work, or a holder of such work, that can be stopped.
 */
public interface Cancellable {

    void cancel();

    boolean isCancelled();
}
