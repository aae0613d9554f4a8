/*
 * Client side of a Messenger link to PreloadService, reached through a lazily created singleton
 * that starts binding as soon as it is built. preloadUrl sends a what=1 message carrying the URL
 * and, when a callback is given, an id under which the callback waits in callbacks. ResultHandler
 * takes the service's reply, removes the callback by the id in arg2, and passes on the code and
 * result text. Sends made while unconnected are deferred and retried. When the service dies, every
 * waiting callback gets code 2 and a new bind starts.
 */
package com.nearme.instant.dispatcher.preload;

import app.instant.CallbackHolder;
import app.instant.InstantUrlHelper;
import app.instant.Logger2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.nearme.common.util.AppContextHolder;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PreloadManager {
    // 0: not bound, 1: binding, 2: connected
    private int state = 0;
    /**
     * Set on connection and cleared on disconnect; null means sends must be deferred.
     */
    private Messenger mServiceMessenger;
    private Messenger mClientMessenger;
    private final Context context = AppContextHolder.getAppContext();
    private final ResultHandler handler = new ResultHandler();
    /**
     * Waiting callbacks keyed by request id; every access synchronizes on the array itself.
     */
    private final SparseArray<CallbackHolder.ResultCallback> callbacks = new SparseArray<>();
    /**
     * Sends deferred from the main thread, run and cleared on connection; copy-on-write, so tasks
     * can be added while the list is being iterated.
     */
    private List<Runnable> pendingTasks = new CopyOnWriteArrayList<>();

    private PreloadManager() {
        bindService(context, connection);
    }

    public static PreloadManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        /**
         * Built on the first getInstance call; class initialization ensures this happens once.
         */
        private static PreloadManager instance = new PreloadManager();
    }

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Resets state to 0 first, so the bindService call below actually starts a new bind.
            connection.onServiceDisconnected(null);
            // Fails every waiting callback with code 2 on the handler's thread, then empties the
            // array so late replies find nothing.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (callbacks) {
                        for (int i = 0; i < callbacks.size(); i++) {
                            CallbackHolder.ResultCallback callback = callbacks.valueAt(i);
                            if (callback != null) {
                                callback.onResult(2, "service disconnected");
                            }
                        }
                        callbacks.clear();
                    }
                }
            });
            bindService(context, connection);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            state = 2;
            mServiceMessenger = new Messenger(service);
            mClientMessenger = new Messenger(handler);
            try {
                // Links binder death to deathRecipient so callbacks are failed and a rebind
                // starts.
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                Logger2.debug("PreloadManager", "linkToDeath", e);
            }
            // Replays the sends deferred while disconnected; each now finds mServiceMessenger set.
            Iterator<Runnable> iterator = pendingTasks.iterator();

            while (iterator.hasNext()) {
                Runnable runnable = iterator.next();
                runnable.run();
            }
            pendingTasks.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            state = 0;
            mServiceMessenger = null;
            mClientMessenger = null;
        }
    };

    private void bindService(Context context, ServiceConnection connection) {
        // Binds only from state 0, so a bind that is in progress or already connected is not
        // repeated.
        if (state == 0) {
            state = 1;
            context.bindService(new Intent(context, PreloadService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Removes the callback and returns it, so a reply is delivered at most once; returns null if
     * no callback waits under that id.
     */
    private CallbackHolder.ResultCallback takeCallback(int id) {
        synchronized (callbacks) {
            CallbackHolder.ResultCallback callback = callbacks.get(id);
            callbacks.remove(id);
            return callback;
        }
    }

    private class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the result code, and arg2 carries the request id set in preloadUrl.
            if (msg.what == 1) {
                CallbackHolder.ResultCallback callback = takeCallback(msg.arg2);
                if (callback != null) {
                    Bundle data = msg.getData();
                    String message = data != null ? data.getString("result") : null;
                    callback.onResult(msg.arg1, message);
                }
            } else {
                Logger2.error("PreloadManager", "unknown message:" + msg);
            }
        }
    }

    public void preloadUrl(String url, CallbackHolder.ResultCallback callback) {
        InstantUrlHelper.UrlInfo urlInfo = InstantUrlHelper.parseUrl(url);
        // A URL with no last segment is rejected at once with code 2, and nothing is sent.
        if (TextUtils.isEmpty(urlInfo.getLastSegment())) {
            Logger2.error("PreloadManager", "invalid url");
            if (callback != null) {
                callback.onResult(2, "invalid url");
            }
            return;
        }
        Message message = Message.obtain();
        message.what = 1;
        Bundle data = message.getData();
        data.putString("uri", urlInfo.getUrl());
        message.setData(data);
        if (callback != null) {
            // The callback's hashCode serves as the request id that the service echoes in arg2;
            // without a callback, arg2 stays 0 and no reply is matched.
            int id = callback.hashCode();
            synchronized (callbacks) {
                callbacks.put(id, callback);
            }
            message.arg2 = id;
        }
        sendMessage(message);
    }

    /**
     * Without a connection the send is wrapped in a retry task. On the main thread the task waits
     * in pendingTasks for onServiceConnected; on other threads it is posted to handler and tried
     * again there.
     */
    private void sendMessage(final Message message) {
        Messenger serviceMessenger = mServiceMessenger;
        if (serviceMessenger == null) {
            Logger2.debug("PreloadManager", "mServiceMessenger is null");
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    sendMessage(message);
                }
            };
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                pendingTasks.add(task);
            } else {
                handler.post(task);
            }
        } else {
            try {
                // replyTo tells the service where to send the result, namely ResultHandler.
                message.replyTo = mClientMessenger;
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                // A failed send completes the request's callback with code 2 and the exception
                // message.
                if (message.what == 1) {
                    CallbackHolder.ResultCallback callback = takeCallback(message.arg2);
                    if (callback != null) {
                        callback.onResult(2, e.getMessage());
                    }
                }
            }
        }
    }
}
