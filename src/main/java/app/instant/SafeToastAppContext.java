/*
 * Context wrapper whose getApplicationContext returns a new SafeToastContext around the real
 * application context on each call.
 */
package app.instant;

import android.content.Context;
import android.content.ContextWrapper;

final class SafeToastAppContext extends ContextWrapper {

    public SafeToastAppContext(Context base) {
        super(base);
    }

    @Override
    public Context getApplicationContext() {
        return new SafeToastContext(getBaseContext().getApplicationContext());
    }
}
