/*
 * Starts BaseTransaction tasks on the TransactionManager from ServiceLocator, either at once on
 * the default scheduler, after a delay, or on the background scheduler. Three of the four methods
 * attach their own listener, which cancels the task on success or on failure unless it is already
 * canceled. startTransactionWithListener attaches the caller's callback instead and adds no
 * cancel. Each method sets the listener before handing the task to the manager.
 */
package app.instant;

import com.nearme.scheduler.SchedulerProvider;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.RequestCallback;
import com.nearme.transaction.TransactionManager;

import java.util.concurrent.TimeUnit;

public class TransactionRunner {


    public static void startTransaction(BaseTransaction task) {
        final TransactionManager transactionManager = ServiceLocator.getTransactionManager();
        final SchedulerProvider executeScheduler = ServiceLocator.getScheduler();
        // This listener takes the task's listener slot, so success or failure only leads to a
        // cancel and no result reaches the caller.
        task.setListener(new RequestCallback() {
            @Override
            public void onTransactionFailed(int requestType, int responseCode, int taskStatus, Object result) {
                if (task != null && !task.isCanceled()) {
                    task.cancel();
                }
            }

            @Override
            public void onTransactionSuccess(int requestType, int resultCode, int completeStatus, Object result) {
                if (task != null && !task.isCanceled()) {
                    task.cancel();
                }
            }
        });
        transactionManager.startTransaction(task, executeScheduler.getDefaultScheduler());
    }

    /**
     * The caller's callback becomes the listener and no cancel is added, so ending the task after
     * its result is up to that callback.
     */
    public static void startTransactionWithListener(BaseTransaction task, RequestCallback requestCallback) {
        task.setListener(requestCallback);
        TransactionManager transactionManager = ServiceLocator.getTransactionManager();
        SchedulerProvider executeScheduler = ServiceLocator.getScheduler();
        transactionManager.startTransaction(task, executeScheduler.getDefaultScheduler());
    }

    public static void startDelayedTransaction(BaseTransaction task, long delay) {
        final TransactionManager transactionManager = ServiceLocator.getTransactionManager();
        final SchedulerProvider executeScheduler = ServiceLocator.getScheduler();
        task.setListener(new RequestCallback() {
            @Override
            public void onTransactionFailed(int requestType, int responseCode, int taskStatus, Object result) {
                if (task != null && !task.isCanceled()) {
                    task.cancel();
                }
            }

            @Override
            public void onTransactionSuccess(int requestType, int resultCode, int completeStatus, Object result) {
                if (task != null && !task.isCanceled()) {
                    task.cancel();
                }
            }
        });
        // delay is read as milliseconds, so a delay of 1500 starts the task about 1.5 seconds
        // later on the default scheduler.
        transactionManager.startTransactionDelayed(task, executeScheduler.getDefaultScheduler(), delay, TimeUnit.MILLISECONDS);
    }

    public static void startBackgroundTransaction(BaseTransaction task) {
        final TransactionManager transactionManager = ServiceLocator.getTransactionManager();
        final SchedulerProvider executeScheduler = ServiceLocator.getScheduler();
        task.setListener(new RequestCallback() {
            @Override
            public void onTransactionFailed(int requestType, int responseCode, int taskStatus, Object result) {
                if (task != null && !task.isCanceled()) {
                    task.cancel();
                }
            }

            @Override
            public void onTransactionSuccess(int requestType, int resultCode, int completeStatus, Object result) {
                if (task != null && !task.isCanceled()) {
                    task.cancel();
                }
            }
        });
        // Uses the same cancel-on-result listener as startTransaction, but runs the task on the
        // background scheduler instead of the default one.
        transactionManager.startTransaction(task, executeScheduler.getBackgroundScheduler());
    }
}
