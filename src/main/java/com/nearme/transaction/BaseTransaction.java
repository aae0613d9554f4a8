package com.nearme.transaction;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A unit of work that TransactionManager runs on a scheduler. onTask does the work and reports
 * its outcome through notifySuccess or notifyFailed, which hand it to the listener.
 */
public abstract class BaseTransaction<T> implements Runnable, Comparable {

    private static final AtomicInteger ID_SEQUENCE = new AtomicInteger();

    public enum Priority {
        HIGH,
        NORMAL
    }

    private final int id = ID_SEQUENCE.incrementAndGet();
    private final int type;
    private final Priority priority;
    private String tag;
    private volatile boolean canceled;
    private ResultListener<T> listener;
    /**
     * The worker this transaction runs on; cancelling the transaction stops it.
     */
    volatile com.nearme.scheduler.Cancellable worker;

    public BaseTransaction() {
        this(0, Priority.NORMAL);
    }

    /**
     * @param type passed to the listener as the first argument of every callback
     */
    public BaseTransaction(int type, Priority priority) {
        this.type = type;
        this.priority = priority;
    }

    protected abstract T onTask();

    @Override
    public void run() {
        if (canceled) {
            return;
        }
        try {
            onTask();
        } catch (Throwable t) {
            Log.w("transaction", this + " failed", t);
            notifyFailed(0, t);
        }
    }

    /**
     * Sends the result to the listener, unless the transaction was cancelled.
     */
    protected void notifySuccess(T result, int code) {
        ResultListener<T> l = listener;
        if (l != null && !canceled) {
            l.onTransactionSuccess(type, id, code, result);
        }
    }

    protected void notifyFailed(int code, Object reason) {
        ResultListener<T> l = listener;
        if (l != null && !canceled) {
            l.onTransactionFailed(type, id, code, reason);
        }
    }

    public void setListener(ResultListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Runs this transaction on the default scheduler.
     */
    public void start() {
        TransactionManager.getInstance().startTransaction(this);
    }

    public void cancel() {
        canceled = true;
        com.nearme.scheduler.Cancellable w = worker;
        if (w != null) {
            w.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public int getId() {
        return id;
    }

    public int getTag() {
        return type;
    }

    /**
     * Names the transaction in logs, usually by the tag of the request it sends.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Higher priority first; within a priority, the older transaction first.
     */
    public int comparePriority(BaseTransaction<T> other) {
        int byPriority = priority.compareTo(other.priority);
        return byPriority != 0 ? byPriority : Integer.compare(id, other.id);
    }

    @Override
    public int compareTo(Object other) {
        return comparePriority((BaseTransaction<T>) other);
    }

    @Override
    public String toString() {
        return getClass().getName() + "#" + id + (tag != null ? "[" + tag + "]" : "");
    }
}
