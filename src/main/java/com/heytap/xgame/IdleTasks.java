/*
 * Defers work until the calling thread's message queue has no pending messages, by wrapping the
 * callback in an IdleHandler added to Looper.myQueue(). It must be called on a thread that has a
 * Looper.
 */
package com.heytap.xgame;

import android.os.Looper;
import android.os.MessageQueue;

public class IdleTasks {
    public static void runWhenIdle(InitCallback initCallback) {
        Looper.myQueue().addIdleHandler(new IdleHandlerAdapter(initCallback));
    }

    private static class IdleHandlerAdapter implements MessageQueue.IdleHandler {
        private InitCallback callback;

        public IdleHandlerAdapter(InitCallback initCallback) {
            callback = initCallback;
        }

        @Override
        public boolean queueIdle() {
            callback.handlerInitialize();
            // Returning false removes the handler after its first run, so each callback runs only
            // once.
            return false;
        }
    }

    public interface InitCallback {
        void handlerInitialize();
    }
}
