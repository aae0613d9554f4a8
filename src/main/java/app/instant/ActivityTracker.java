/*
 * Forwards activity lifecycle events to a list of listeners: a resume is reported as foreground
 * and a stop as background, and every other lifecycle callback does nothing. The callbacks object
 * only works once registered with the Application. The caller must also fill the listeners list,
 * since both fields are public and set from outside.
 */
package app.instant;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;

public final class ActivityTracker {
    public Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public final void onActivityResumed(Activity activity) {
            // Fires on every activity resume, so moving between activities notifies again each
            // time. A null or empty list means nobody is notified.
            if (listeners != null && listeners.size() > 0) {
                for (ActivityListener listener : listeners) {
                    listener.onForeground(activity);
                }
            }
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public final void onActivityStarted(Activity activity) {

        }

        @Override
        public final void onActivityStopped(Activity activity) {
            if (listeners != null && listeners.size() > 0) {
                for (ActivityListener listener : listeners) {
                    listener.onBackground(activity);
                }
            }
        }

        @Override
        public final void onActivityPaused(Activity activity) {

        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public final void onActivityDestroyed(Activity activity) {

        }
    };

    public List<ActivityListener> listeners;
}
