/*
 * Provides one shared pair of handlers: one on the main looper and one on a background
 * HandlerThread, each created on first request. sendDelayed stores a single callback and posts a
 * message to the main handler. Whichever handler next receives a message passes it to that
 * callback once and then clears it. There is only one callback slot, so calling sendDelayed again
 * before the first message fires replaces the earlier callback.
 */
package com.nearme.play.sdk.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class MessageDispatcher {
    private static volatile MessageDispatcher instance = null;
    private Handler mainHandler = null;
    /**
     * Shared by both handlers and cleared after one use; a message that arrives while it is null
     * is consumed with no action.
     */
    private Handler.Callback pendingCallback = null;
    private HandlerThread workerThread = null;
    private Handler workerHandler = null;

    public static MessageDispatcher getInstance() {
        if (MessageDispatcher.instance == null) {
            synchronized (MessageDispatcher.class) {
                if (MessageDispatcher.instance == null) {
                    MessageDispatcher.instance = new MessageDispatcher();
                }
            }
        }
        return MessageDispatcher.instance;
    }

    private MessageDispatcher() {
    }

    public Handler getMainHandler() {
        if (this.mainHandler == null) {
            synchronized (MessageDispatcher.class) {
                if (this.mainHandler == null) {
                    this.mainHandler = new Handler(Looper.getMainLooper(), this.mainCallback);
                }
            }
        }
        return this.mainHandler;
    }

    /**
     * The main-thread handler, for work that touches views.
     */
    public Handler getHandler() {
        return getMainHandler();
    }

    /**
     * Starts the thread before building the handler, because the handler needs the thread's
     * looper; getLooper waits until that looper is ready.
     */
    public Handler getWorkerHandler() {
        if (this.workerThread == null) {
            synchronized (MessageDispatcher.class) {
                if (this.workerThread == null) {
                    this.workerThread = new HandlerThread("engine_play_sdl_thread");
                    this.workerThread.start();
                }
            }
        }
        if (this.workerHandler == null) {
            synchronized (MessageDispatcher.class) {
                if (this.workerHandler == null) {
                    workerHandler = new Handler(workerThread.getLooper(), this.workerCallback);
                }
            }
        }
        return workerHandler;
    }
    /**
     * The delay is in milliseconds. The callback is stored before posting, so the message cannot
     * be handled before the callback is set.
     */
    public  void  sendDelayed(Message msg, int giftPlayTime, Handler.Callback cb) {
        Handler handler = getMainHandler();
        pendingCallback = cb;
        handler.sendMessageDelayed(msg, giftPlayTime);
    }

    /**
     * Removes every pending main-handler message with the same what, but leaves the stored
     * callback in place, so the next message handled still goes to it.
     */
    public void  removeMessages2(Message msg) {
        getMainHandler().removeMessages(msg.what);
    }
    private Handler.Callback mainCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (pendingCallback != null) {
                pendingCallback.handleMessage(msg);
                pendingCallback = null;
            }
            // Returning true stops Handler from also calling its own handleMessage.
            return true;
        }
    };

    private Handler.Callback workerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (pendingCallback != null) {
                pendingCallback.handleMessage(msg);
                pendingCallback = null;
            }
            return true;
        }
    };
}
