/*
 * Passes every system service request through unchanged except the window manager, which is
 * returned wrapped in a new SafeWindowManager on each request, so toast window additions go
 * through its guarded addView.
 */
package app.instant;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

// 返回包装后的WindowManager，拦截Toast添加窗口时的异常
final class SafeToastContext extends ContextWrapper {

    public SafeToastContext(Context base) {
        super(base);
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.WINDOW_SERVICE.equals(name)) {
            return new SafeWindowManager((WindowManager) getBaseContext().getSystemService(name));
        }
       return super.getSystemService(name);
    }
}
