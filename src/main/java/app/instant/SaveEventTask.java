/*
 * Meant to run once per event. The event is written to the database before the check message is
 * queued, so the thread that takes the message finds the event already stored.
 */
package app.instant;

import android.content.Context;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 保存事件: stores one event, then asks the check queue to check its label.
 */
public class SaveEventTask implements Runnable {
    private final Context context;
    private final StatisticsEventBean bean;
    private final ConcurrentLinkedQueue<CheckMessage> checkQueue;

    public SaveEventTask(Context context, StatisticsEventBean bean, ConcurrentLinkedQueue<CheckMessage> checkQueue) {
        this.context = context;
        this.bean = bean;
        this.checkQueue = checkQueue;
    }

    @Override
    public void run() {
        EventDbManager.getInstance(context).saveEvent(bean);
        // notifyAll wakes threads waiting on the queue's monitor, and it may only be called while
        // holding that monitor.
        synchronized (checkQueue) {
            checkQueue.add(new CheckMessage(2, bean.getLabel(), null));
            checkQueue.notifyAll();
        }
    }
}
