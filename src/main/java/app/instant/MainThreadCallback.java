/*
 * Wraps a CommonCallback so results are delivered on the UI thread. onResult logs every code, then
 * runs the wrapped callback inline when already on the main looper, and otherwise posts it through
 * the activity's runOnUiThread. When either the activity or the callback is null, the result is
 * only logged.
 */
package app.instant;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

public class MainThreadCallback implements CommonCallback {
    private Activity activity;
    private CommonCallback callback;

    private MainThreadCallback(Activity activity, CommonCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResult(final int code, final String msg) {
        Log.d("CommonCallback", "CommonCallback code=" + code + ", msg=" + msg);
        if (callback != null && activity != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    callback.onResult(code, msg);
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                activity.runOnUiThread(runnable);
            }

        }
    }

    public static MainThreadCallback create(Activity activity, CommonCallback callback) {
        return new MainThreadCallback(activity, callback);
    }
}
