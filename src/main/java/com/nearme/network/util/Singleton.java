/*
 * Lazily builds one value per instance with double-checked locking; later calls ignore their
 * argument, and all subclasses share the Singleton.class lock.
 */
package com.nearme.network.util;

public abstract class Singleton<T, P> {
    private volatile T instance;

    protected abstract T create(P p);

    public final T getInstance(P p) {
        if (instance == null) {
            synchronized (Singleton.class) {
                if (instance == null)
                    instance = create(p);
            }
            return instance;
        }
        return instance;
    }
}
