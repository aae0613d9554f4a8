package com.nearme.scheduler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes daemon threads named by the given prefix and a running number, e.g. "CokaIO-3".
 */
public class CokaThreadFactory implements ThreadFactory {

    private final String prefix;
    private final AtomicLong counter = new AtomicLong();

    public CokaThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, prefix + counter.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
