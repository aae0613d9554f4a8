package com.nearme.play.sdk.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 主线程 Handler 与一个共用的后台线程 Handler。
 */
public class HandlerUtil {

    private static volatile HandlerUtil instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler workerHandler;

    private HandlerUtil() {
        HandlerThread thread = new HandlerThread("HandlerUtil-worker");
        thread.start();
        workerHandler = new Handler(thread.getLooper());
    }

    public static HandlerUtil getInstance() {
        if (instance == null) {
            synchronized (HandlerUtil.class) {
                if (instance == null) {
                    instance = new HandlerUtil();
                }
            }
        }
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getWorkerHandler() {
        return workerHandler;
    }
}
