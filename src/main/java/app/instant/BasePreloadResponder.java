/*
 * Base for preload handlers that run timeouts on a dedicated thread: each instance starts its own
 * HandlerThread, and a message with what 1000 and a Runnable as obj runs that Runnable there when
 * delivered.
 */
package app.instant;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

public abstract class BasePreloadResponder extends BasePreloadGuard {
    protected Handler handler;
    public BasePreloadResponder(){
        HandlerThread handlerThread = new HandlerThread("preload-thread");
        handlerThread.start();
        handler = new PreloadHandler(handlerThread.getLooper());
    }

    protected int validateUrl(String url) {
        // Null or empty URLs give code 3; anything else passes as 0.
        if (TextUtils.isEmpty(url)) {
            return 3;
        }
        return 0;
    }

    protected abstract static class ResultTask<T> implements Runnable{
        protected T result;
    }
    private static class PreloadHandler extends Handler {
        public PreloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                Logger2.warn("BasePreloadResponder", "preload timeout");
                ((Runnable)msg.obj).run();
            }
        }
    }

}
