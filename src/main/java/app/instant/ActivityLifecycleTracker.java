/*
 * Forwards Android activity lifecycle events to one optional PayLifecycleCallback while logging
 * every event through PayLog. A process-wide instance comes from getInstance, and setCallback
 * replaces any earlier callback. Only resume and destroy reach the callback, as onStart and
 * onFinish.
 */
package app.instant;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenrenia.pay.callback.PayLifecycleCallback;
import com.nearme.common.util.Singleton;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * The Singleton helper builds the tracker lazily on the first getInstance call, and create
     * ignores its Void argument.
     */
    private static Singleton<ActivityLifecycleTracker, Void> instance = new Singleton<ActivityLifecycleTracker, Void>() {
        @Override
        protected ActivityLifecycleTracker create(Void aVoid) {
            return new ActivityLifecycleTracker();
        }
    };
    /**
     * Only one listener is held. Null turns forwarding off, and each setCallback call replaces the
     * previous listener.
     */
    private PayLifecycleCallback callback;

    public void setCallback(PayLifecycleCallback callback) {
        this.callback = callback;
    }

    private ActivityLifecycleTracker() {

    }

    public static ActivityLifecycleTracker getInstance() {
        return instance.getInstance(null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        PayLog.log("onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        PayLog.log("onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PayLog.log("onActivityResumed");
        // Every resumed activity triggers onStart, so returning to an activity fires it again, not
        // only on the first start.
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PayLog.log("onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        PayLog.log("onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        PayLog.log("onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        PayLog.log("onActivityDestroye");
        if (callback != null) {
            callback.onFinish();
        }
    }
}
