/*
 * Dispatches runnables either to a background task run by TransactionManager or to the main
 * thread; both methods ignore a null runnable.
 */
package com.nearme.play.sdk.utils;

import android.os.Looper;

import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.TransactionManager;

public class ThreadUtil {

    public static void runInBackground(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        BaseTransaction<?> transaction = new BaseTransaction<Void>() {
            @Override
            protected Void onTask() {
                runnable.run();
                // The task has no result, so onTask returns null for its Void type.
                return null;
            }
        };
        TransactionManager.getInstance().runTask(transaction);
    }

    public static void runOnMainThread(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs inline and finishes before this method returns;
        // from any other thread it is posted and runs later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            MessageDispatcher.getInstance().getMainHandler().post(runnable);
        }
    }
}
