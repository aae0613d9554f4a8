/*
 * Static entry points that start an AppInfoTransaction or a BatchUpdateTransaction through
 * TransactionRunner, plus a result callback interface.
 */
package app.instant;

import com.nearme.instant.base.app.update.BatchUpdateTransaction;

public class TaskLauncher {
    public TaskLauncher() {
    }

    public static void runTask(String s) {
        TransactionRunner.startTransaction(new AppInfoTransaction(s, 0L));
    }

    public static void runUpdateTask() {
        TransactionRunner.startTransaction(new BatchUpdateTransaction());
    }

    public interface Callback2 {
        public void onResult(RemoteAppInfo appInfo);

        public void onReady();
    }
}
