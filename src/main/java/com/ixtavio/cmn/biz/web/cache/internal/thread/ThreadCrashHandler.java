/*
 * Singleton uncaught-exception handler that logs the failing thread, or "null", together with the
 * throwable through LogTool. It then forwards the same thread and throwable to defaultHandler
 * whenever that field is non-null.
 */
package com.ixtavio.cmn.biz.web.cache.internal.thread;

import com.ixtavio.cmn.an.logan.LogTool;

/**
 * 线程异常捕获处理，统一打印异常日志。
 */
public final class ThreadCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ThreadCrashHandler";
    /**
     * Created eagerly during class initialisation, so getInstance needs no locking.
     */
    private static ThreadCrashHandler instance = new ThreadCrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * 私有构造函数，保证单例模式。
     */
    private ThreadCrashHandler() {
    }

    /**
     * 获取单例ThreadCrashHandler.
     *
     * @return ThreadCrashHandler
     */
    public static ThreadCrashHandler getInstance() {
        return instance;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        LogTool.e(TAG, "thread=" + (thread != null ? thread.toString() : "null"), throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
