/*
 * Bound service that takes preload requests as Messenger messages and runs each URI through the
 * handler registry's default handler. A request is a what=1 message with the URI under "uri", a
 * reply messenger in replyTo and a request id in arg2. The reply is a what=1 message with the code
 * in arg1, the same id in arg2 and the text under "result". The static connected flag, set by bind
 * and rebind and cleared by unbind and destroy, stops replies while no client is bound.
 */
package com.nearme.instant.dispatcher.preload;

import app.instant.CallbackHolder;
import app.instant.HandlerRegistry;
import app.instant.Logger2;
import app.instant.UriHandler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;

public class PreloadService extends Service {
    /**
     * Static, so every instance shares it; true from onBind or onRebind until onUnbind or
     * onDestroy.
     */
    private static boolean connected;
    private Messenger messenger;

    public PreloadService() {
        // Handler() binds to the looper of the constructing thread, so requests are handled on
        // that thread.
        MessageHandler handler = new MessageHandler();
        messenger = new Messenger(handler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        IBinder binder = null;
        if (messenger != null) {
            binder = messenger.getBinder();
            Logger2.debug("PreloadService", "onBind:" + binder);
            connected = true;
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        connected = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        connected = true;
    }

    @Override
    public void onDestroy() {
        connected = false;
        if (messenger != null) {
            messenger = null;
            System.gc();
        }
        super.onDestroy();
    }

    private static void preload(String uri, CallbackHolder.ResultCallback callback) {
        // Uses the default handler for the URI, with no deep-link, data, statistic or environment
        // maps, and the app's own package as the caller.
        UriHandler handler = HandlerRegistry.getInstance().findDefaultHandler(uri);
        Context ctx = AppContextHolder.getAppContext();
        handler.handle(ctx, uri, null, null, null, null, ctx.getPackageName(), System.currentTimeMillis(), "sdkPreload", callback);
    }

    private static class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                final String uri = msg.getData().getString("uri");
                if (TextUtils.isEmpty(uri)) {
                    Logger2.debug("PreloadService", "empty uri");
                    return;
                }
                // replyTo and arg2 are copied into finals because the callback may fire after
                // handleMessage has returned.
                final Messenger replyTo = msg.replyTo;
                final int requestId = msg.arg2;
                preload(uri, new CallbackHolder.ResultCallback() {

                    @Override
                    public void onResult(int resultCode, String message) {
                        if (replyTo == null) {
                            Logger2.debug("PreloadService", "messenger is null");
                            return;
                        }
                        try {
                            // Results produced while no client is bound are dropped.
                            if (!connected) {
                                return;
                            }
                            Message result = Message.obtain();
                            result.what = 1;
                            Bundle data = result.getData();
                            data.putString("result", message);
                            result.setData(data);
                            // arg2 echoes the request id so the client can find the matching
                            // callback.
                            result.arg2 = requestId;
                            result.arg1 = resultCode;
                            replyTo.send(result);
                        } catch (DeadObjectException e) {
                            Logger2.error("PreloadService", "send result", e);
                        } catch (RemoteException e) {
                            Logger2.error("PreloadService", "send result", e);
                        }
                    }
                });
            } else {
                Logger2.error("PreloadService", "unknown message:" + msg);
            }
        }
    }
}
