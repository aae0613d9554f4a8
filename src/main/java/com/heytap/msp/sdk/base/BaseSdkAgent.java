/*
 * A process-wide singleton holding the SDK's shared state. AbsSdkAgent.execute registers each
 * Request and its Callback through putBizCallback. The answer later reaches notifyInnerCallback,
 * which removes that entry, parses the data, shows the result to every hook and then delivers it
 * to the callback, posting to the main thread when the callback asks. getContext registers an
 * activity tracker the first time it sees an Application context, and getTopActivity reads what
 * that tracker recorded.
 */
package com.heytap.msp.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.result.BaseErrorCode;
import com.heytap.msp.sdk.base.callback.Callback;
import com.heytap.msp.sdk.base.callback.HookCallback;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.AppUtils;
import com.heytap.msp.sdk.base.common.util.DeviceUtils;
import com.heytap.msp.sdk.base.common.util.JsonUtil;
import com.platform.usercenter.BaseApp;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Shared state of the MSP SDK: the app context, the activity in front, the callbacks waiting for
 * their answers and the hooks that see every answer first.
 */
public final class BaseSdkAgent {

    private static final String TAG = "BaseSdkAgent";
    private static final BaseSdkAgent INSTANCE = new BaseSdkAgent();

    /**
     * Keyed by the Request object. An entry lives from putBizCallback until its answer arrives or
     * a remove call drops it, so a call whose answer never comes stays here.
     */
    private final Map<Request, PendingCall> pendingCalls = new ConcurrentHashMap<>();
    /**
     * The copy-on-write set lets hooks be added while notifyInnerCallback iterates, and adding the
     * same hook object twice keeps a single entry.
     */
    private final Set<HookCallback<BizResponse>> hookCallbacks = new CopyOnWriteArraySet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly so the tracked activity can still be collected. It starts empty, so
     * getTopActivity returns null until an activity resumes after tracking has begun.
     */
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    /**
     * Set once the tracker is registered, so later getContext calls do not register it again.
     */
    private boolean lifecycleRegistered;
    private String ssoId;

    private BaseSdkAgent() {
    }

    public static BaseSdkAgent getInstance() {
        return INSTANCE;
    }

    /**
     * The application context the user-center code was started with.
     */
    public Context getContext() {
        // Read on every call; if BaseApp.mContext is null or is not an Application, nothing is
        // registered and the next call tries again.
        Context context = BaseApp.mContext;
        if (!lifecycleRegistered && context instanceof Application) {
            lifecycleRegistered = true;
            ((Application) context).registerActivityLifecycleCallbacks(new TopActivityTracker());
        }
        return context;
    }

    /**
     * The activity in front, null when none is (or when it is gone).
     */
    public Activity getTopActivity() {
        // Called for its side effect of registering the tracker, so the very first call may still
        // return null because no resume has been seen yet.
        getContext();
        return topActivity.get();
    }

    public void setSsoId(String ssoId) {
        this.ssoId = ssoId;
        // Logs only whether an id was set or cleared, never the id itself; a null or empty id
        // counts as cleared.
        MspLog.d(TAG, "sso id " + (TextUtils.isEmpty(ssoId) ? "cleared" : "set"));
    }

    /**
     * Whether the MSP app, which serves the calls of the modules, is installed.
     */
    public boolean isInstallAppCustom(Context context) {
        return DeviceUtils.isSupport(context, AppUtils.MSP_APP_PACKAGE);
    }

    public void putHookCallbackCache(HookCallback<BizResponse> hookCallback) {
        hookCallbacks.add(hookCallback);
    }

    /**
     * Keeps the callback until the answer to the request arrives; the data is read as dataClass.
     */
    public void putBizCallback(Request request, Callback callback, Class<?> dataClass) {
        // A second put with the same Request replaces the earlier callback.
        pendingCalls.put(request, new PendingCall(callback, dataClass));
    }

    public void removeBizCallback(Callback callback) {
        // Compares by identity and drops every pending entry that holds this callback; removing
        // through the iterator of a ConcurrentHashMap view is allowed while other threads add.
        Iterator<PendingCall> iterator = pendingCalls.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().callback == callback) {
                iterator.remove();
            }
        }
    }

    public void removeAllBizCallbacks() {
        pendingCalls.clear();
    }

    /**
     * Hands the answer to the hooks and then to the request's callback: code 0 with readable
     * data is a success, anything else a failure.
     */
    @SuppressWarnings("unchecked")
    public void notifyInnerCallback(Request request, Response response) {
        // Removing the entry first means each request is answered at most once. A null request, or
        // one with no pending entry, still reaches the hooks but no callback.
        PendingCall call = request == null ? null : pendingCalls.remove(request);
        Object data = null;
        int code = response.getCode();
        String message = response.getMessage();
        // Parses only when the code is 0 and both a data class and data exist; e.g. code 0 with no
        // data still gives a success, with null data.
        if (code == BaseErrorCode.SUCCESS && call != null && call.dataClass != null && response.getData() != null) {
            try {
                data = JsonUtil.jsonToBean(response.getData(), call.dataClass);
            } catch (RuntimeException e) {
                // A RuntimeException while parsing turns a success into ERROR_RESPONSE_PARSE
                // (10002), so the callback gets callFailure rather than a half-read object.
                code = BaseErrorCode.ERROR_RESPONSE_PARSE;
                message = "response data can not be read: " + e.getMessage();
            }
        }
        BizResponse bizResponse = new BizResponse<>(code, message, data);
        // Hooks run synchronously on the calling thread before the callback, even when the
        // callback itself is posted to the main thread.
        for (HookCallback<BizResponse> hook : hookCallbacks) {
            hook.onHook(request, bizResponse);
        }
        if (call == null || call.callback == null) {
            return;
        }
        final Callback callback = call.callback;
        final int finalCode = code;
        final String finalMessage = message;
        // Captures final copies of code and message, because the parse step above may have changed
        // both.
        Runnable deliver = () -> {
            if (finalCode == BaseErrorCode.SUCCESS) {
                callback.callSuccess(bizResponse);
            } else {
                callback.callFailure(finalCode, finalMessage);
            }
        };
        // Posts only when the callback wants the main thread and this is a different thread. On
        // the main thread, or for a NoMainThreadCallback, delivery happens before
        // notifyInnerCallback returns.
        if (callback.needMainThread() && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(deliver);
        } else {
            deliver.run();
        }
    }

    /**
     * Pairs a callback with the class its response data is parsed into.
     */
    private static final class PendingCall {
        final Callback callback;
        final Class<?> dataClass;

        PendingCall(Callback callback, Class<?> dataClass) {
            this.callback = callback;
            this.dataClass = dataClass;
        }
    }

    /**
     * Remembers the last resumed activity.
     */
    private final class TopActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume replaces the reference, so the most recently resumed activity is the one
            // tracked.
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clears only when the paused activity is the one tracked, so a pause that arrives
            // after another activity's resume does not wipe the newer one.
            if (topActivity.get() == activity) {
                topActivity = new WeakReference<>(null);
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

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
