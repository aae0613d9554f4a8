package com.oplus.ortc;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: thread helpers.
 */
public class ThreadUtils {

    /**
     * Runs callable on handler's thread ahead of what is queued there and waits for its result.
     */
    public static <V> V invokeAtFrontUninterruptibly(Handler handler, Callable<V> callable) {
        Object[] result = new Object[1];
        RuntimeException[] failure = new RuntimeException[1];
        CountDownLatch done = new CountDownLatch(1);
        handler.postAtFrontOfQueue(() -> {
            try {
                result[0] = callable.call();
            } catch (Exception e) {
                failure[0] = new RuntimeException(e);
            }
            done.countDown();
        });
        awaitUninterruptibly(done);
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        V value = (V) result[0];
        return value;
    }

    /**
     * Waits for the latch, keeping the thread's interrupt for after.
     */
    public static void awaitUninterruptibly(CountDownLatch latch) {
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
