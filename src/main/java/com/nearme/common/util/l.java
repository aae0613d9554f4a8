package com.nearme.common.util;

/**
 * A lazily made single instance: a(p) makes it on the first b(p) call.
 */
public abstract class l<T, P> {
    private volatile T instance;

    protected abstract T a(P p);

    public final T b(P p) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = a(p);
                }
            }
        }
        return instance;
    }
}
