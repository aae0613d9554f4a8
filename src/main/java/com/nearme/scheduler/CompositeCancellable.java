package com.nearme.scheduler;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds several cancellables and cancels them together. Once cancelled, anything added later is
 * cancelled at once.
 */
public class CompositeCancellable implements Cancellable {

    private final Set<Cancellable> members = new HashSet<>();
    private volatile boolean cancelled;

    public void add(Cancellable cancellable) {
        synchronized (this) {
            if (!cancelled) {
                members.add(cancellable);
                return;
            }
        }
        cancellable.cancel();
    }

    /**
     * Stops tracking the member without cancelling it.
     */
    public synchronized void remove(Cancellable cancellable) {
        members.remove(cancellable);
    }

    @Override
    public void cancel() {
        Cancellable[] toCancel;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            toCancel = members.toArray(new Cancellable[0]);
            members.clear();
        }
        for (Cancellable cancellable : toCancel) {
            cancellable.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
