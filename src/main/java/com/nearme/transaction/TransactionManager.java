package com.nearme.transaction;

import android.content.Context;

import app.instant.Component2;
import app.instant.ComponentHost;

import com.nearme.common.util.AppContextHolder;
import com.nearme.scheduler.Scheduler;
import com.nearme.scheduler.SchedulerProvider;

import java.util.concurrent.TimeUnit;

/**
 * Runs transactions on schedulers. The instance and the schedulers are the application's
 * "transaction" and "scheduler" components.
 */
public class TransactionManager implements Component2 {

    public static TransactionManager getInstance() {
        return (TransactionManager) host().getComponent("transaction");
    }

    public static SchedulerProvider getSchedulers() {
        return (SchedulerProvider) host().getComponent("scheduler");
    }

    private static ComponentHost host() {
        Context context = AppContextHolder.getAppContext();
        return (ComponentHost) context;
    }

    public void startTransaction(BaseTransaction transaction) {
        startTransaction(transaction, getSchedulers().getDefaultScheduler());
    }

    /**
     * Runs the transaction on the io scheduler.
     */
    public void runTask(BaseTransaction transaction) {
        startTransaction(transaction, getSchedulers().io());
    }

    public void startTransaction(BaseTransaction transaction, Scheduler scheduler) {
        startTransactionDelayed(transaction, scheduler, 0L, null);
    }

    /**
     * The transaction gets a worker of its own, released when the run ends or the transaction is
     * cancelled.
     */
    public void startTransactionDelayed(final BaseTransaction transaction, Scheduler scheduler,
            long delay, TimeUnit timeUnit) {
        final Scheduler.Worker worker = scheduler.createWorker();
        transaction.worker = worker;
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    transaction.run();
                } finally {
                    worker.cancel();
                }
            }
        }, delay, timeUnit);
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void release() {
    }

    @Override
    public String getName() {
        return "transaction";
    }
}
