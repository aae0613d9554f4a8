package com.heytap.usercenter.accountsdk;

import android.content.Context;

import com.platform.usercenter.tools.thread.BackgroundExecutor;

import java.util.Map;

/**
 * Holds the dispatchers the host app hands to the account SDK and the executor its tasks run on.
 */
public final class UCDispatcherManager {

    private static final UCDispatcherManager INSTANCE = new UCDispatcherManager();

    private final AsyncTaskExecutor asyncTaskExecutor = new AsyncTaskExecutor();
    private UCIStatisticsDispatcher statisticsDispatcher;
    private UCIInstantDispatcher instantDispatcher;
    private UCIOapsDispatcher oapsDispatcher;

    private UCDispatcherManager() {
    }

    public static UCDispatcherManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the statistics dispatcher; the context is not needed for that.
     */
    public void register(Context context, UCIStatisticsDispatcher dispatcher) {
        this.statisticsDispatcher = dispatcher;
    }

    public void registInstantDispatcher(UCIInstantDispatcher dispatcher) {
        this.instantDispatcher = dispatcher;
    }

    public void registOapsDispatcher(UCIOapsDispatcher dispatcher) {
        this.oapsDispatcher = dispatcher;
    }

    /**
     * Hands the event to the registered statistics dispatcher; without one it is dropped.
     */
    public void onStatistics(String sID, String categoryID, String eventID, Map<String, String> map) {
        if (statisticsDispatcher != null) {
            statisticsDispatcher.onStatistics(sID, categoryID, eventID, map);
        }
    }

    public AsyncTaskExecutor getAsyncTaskExecutor() {
        return asyncTaskExecutor;
    }

    /**
     * Runs the SDK's work in the background and its results on the main thread.
     */
    public static final class AsyncTaskExecutor {

        public void runOnAsyncExecutor(Runnable runnable) {
            BackgroundExecutor.runOnWorkThread(runnable);
        }

        public void runOnMainThread(Runnable runnable) {
            BackgroundExecutor.runOnUiThread(runnable);
        }
    }
}
