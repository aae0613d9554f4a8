/*
 * Forwards resume and pause of one chosen activity to a listener, using the application-wide
 * activity callbacks. init records the activity and registers the shared instance; only callbacks
 * for that exact activity reach the listener, and its destruction drops the reference.
 */
package app.instant;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the SDK's lifecycle listener when the game activity comes to the front and leaves it.
 */
public class LifecycleObserver implements Application.ActivityLifecycleCallbacks {
    /**
     * One shared observer, so the unregister in init finds the same object it registered before.
     */
    private static final LifecycleObserver instance = new LifecycleObserver();
    private Activity gameActivity;
    private LifecycleListener listener;

    public interface LifecycleListener {
        void onResume(Activity activity);

        void onPause(Activity activity);
    }

    public static LifecycleObserver getInstance() {
        return instance;
    }

    /**
     * Watches activity; registering twice for the same application is harmless.
     */
    public void init(Activity activity) {
        gameActivity = activity;
        // Unregistering first keeps the observer registered once, so each resume or pause is not
        // delivered twice.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public void setListener(LifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Identity check: other activities of the same application are ignored, and with no
        // listener set the event is dropped.
        if (activity == gameActivity && listener != null) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == gameActivity && listener != null) {
            listener.onPause(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == gameActivity) {
            // Clearing the reference lets the destroyed activity be collected and stops later
            // callbacks from matching it.
            gameActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
