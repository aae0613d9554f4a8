/*
 * Wraps a Toast so that on API 25 its view holds a context whose application context hands out
 * SafeWindowManager, which swallows errors when the toast window is added. makeText builds and
 * patches the toast; show displays it once and then drops it.
 */
package app.instant;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

final class SafeToast {
    private  Toast toast;

private SafeToast(Toast toast) {
    this.toast = toast;
}

public static SafeToast makeText(Context context, CharSequence text, int duration) {
    Toast toast = Toast.makeText(context, text, duration);
    injectContext(toast.getView(), new SafeToastAppContext(context));
    return new SafeToast(toast);
}

// 仅在 API 25 上通过反射替换Toast视图的Context
private static void injectContext(View view, Context context) {
    // Reflection failures are printed and ignored, which leaves the toast unpatched.
    if (view != null && context != null && Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
        try {
            Field mContextField = View.class.getDeclaredField("mContext");
            mContextField.setAccessible(true);
            mContextField.set(view, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

/**
 * A second call does nothing, because the toast reference is cleared after the first.
 */
public void show(){
    if(toast != null){
        toast.show();
        toast =null;
    }
}
}
