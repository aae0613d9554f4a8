package com.nearme.common.util;

/**
 * A lazily made single instance: create(p) makes it on the first getInstance(p) call.
 */
public abstract class LazyInstance<T, P> {
    private volatile T instance;

    protected abstract T create(P p);

    public final T getInstance(P p) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create(p);
                }
            }
        }
        return instance;
    }
}
