/*
 * Names each thread with the given prefix, an underscore and a per-factory counter starting at 1,
 * for example "cache_1" then "cache_2". It gives every thread normal priority and the shared
 * ThreadCrashHandler.
 */
package com.ixtavio.cmn.biz.web.cache.internal.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程的命名工厂类
 */
public final class NamedThreadFactory implements ThreadFactory {
    private String namePrefix;
    private AtomicInteger threadCounter;

    /**
     * 构造器.
     *
     * @param threadName 线程名
     */
    public NamedThreadFactory(String threadName) {
        namePrefix = threadName + "_";
        threadCounter = new AtomicInteger(0);
    }

    @Override
    public final Thread newThread(Runnable r) {
        // incrementAndGet keeps numbers unique when several threads request new threads at once.
        Thread ret = new Thread(r, namePrefix + threadCounter.incrementAndGet());
        ret.setUncaughtExceptionHandler(ThreadCrashHandler.getInstance());
        ret.setPriority(Thread.NORM_PRIORITY);
        return ret;
    }
}
