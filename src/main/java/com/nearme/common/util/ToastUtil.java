package com.nearme.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts from any thread.
 */
public class ToastUtil {
    private static ToastUtil instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ToastUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ToastUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtil(context);
        }
        return instance;
    }

    /**
     * Shows the text for the duration, {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}.
     */
    public void showToast(final String text, final int duration) {
        handler.post(() -> Toast.makeText(context, text, duration).show());
    }
}
