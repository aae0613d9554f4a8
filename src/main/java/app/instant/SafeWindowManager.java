/*
 * WindowManager that forwards each call to a delegate. The exception is addView, which catches
 * BadTokenException and any other Throwable, logs it and returns, so the view is simply not added
 * and the caller sees no error.
 */
package app.instant;

import android.graphics.Region;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

final class SafeWindowManager implements WindowManager {
    private final WindowManager delegate;

    public SafeWindowManager(WindowManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public Display getDefaultDisplay() {
        return delegate.getDefaultDisplay();
    }

    @Override
    public void removeViewImmediate(View view) {
        delegate.removeViewImmediate(view);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        try {
            // Every addView call is logged before it is delegated.
            Log.d("safeToast", "WindowManager's addView(view, params) has been hooked.");
            delegate.addView(view, params);
        } catch (BadTokenException e) {
            Log.e("safeToast", "toast make badTokenException");
        } catch (Throwable t) {
            Log.e("safeToast", "toast make throwableException");
        }
    }

    /**
     * This method and the other forwarding methods are not guarded, so their exceptions reach the
     * caller.
     */
    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        delegate.updateViewLayout(view, params);
    }

    @Override
    public void removeView(View view) {
        delegate.removeView(view);
    }

    @Override
    public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
        delegate.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    @Override
    public Region getCurrentImeTouchRegion() {
        return delegate.getCurrentImeTouchRegion();
    }
}
