/*
 * Shows a short toast from any thread, always built with SafeToast on the main thread. show reads
 * the global app context and hands off to showToastWithContext when that context is an Activity.
 * showToastWithContext skips finishing or destroyed activities and falls back to show for any
 * other context, so the two never call each other in a loop.
 */
package app.instant;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.utils.ThreadUtil;

public class ToastUtil2 {

    public static void show(final String tips) {

        final Context appContext = AppContextHolder.getAppContext();
        // With no app context available, the message is dropped.
        if (appContext == null) {
            return;
        }

        if (appContext instanceof Activity) {
            showToastWithContext(appContext, tips);
        } else {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    SafeToast.makeText(appContext.getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
                }
            };
            // On the main thread the toast is shown at once; otherwise it is posted there.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                ThreadUtil.runOnMainThread(runnable);
            }
        }
    }

    public static void showToastWithContext(final Context context, final String tips) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    SafeToast.makeText(context.getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
                }
            };

            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                activity.runOnUiThread(runnable);
            }
        } else {
            // The given non-Activity context is not used; show reads the global app context
            // instead.
            show(tips);
        }
    }

}
