/*
 * Shows short or long toasts from a string or a string resource, each through the application
 * context of the given Context. A resource id is resolved with the given context's resources.
 */
package app.instant;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showShortToast(Context context, String toast) {
        Toast.makeText(context.getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context.getApplicationContext(), context.getResources().getString(resId), Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, String toast) {
        Toast.makeText(context.getApplicationContext(), toast, Toast.LENGTH_LONG).show();
    }
}
