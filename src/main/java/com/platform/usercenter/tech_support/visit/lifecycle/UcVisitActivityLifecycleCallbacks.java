/*
 * Bridges Android activity lifecycle callbacks to UcVisitLifecycleManager. Created, resumed,
 * paused and pre-destroyed events are forwarded. On creation, a fragment callback is attached to
 * each FragmentActivity, so fragment pages are tracked through the same manager. Started, stopped,
 * save-state and destroyed events are not used.
 */
package com.platform.usercenter.tech_support.visit.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.platform.usercenter.tech_support.visit.UcVisitManager;
import com.platform.usercenter.tools.log.UCLogUtil;

public class UcVisitActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private UcVisitLifecycleManager mLifecycleManager;

    public UcVisitActivityLifecycleCallbacks(@NonNull UcVisitLifecycleManager lifecycleManager) {
        mLifecycleManager = lifecycleManager;
    }

    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (null == activity) return;
        mLifecycleManager.onActivityPreCreated(activity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (null == activity) return;
        mLifecycleManager.onActivityCreated(activity);
        //为该Activity注册Fragment生命周期回调
        if (activity instanceof FragmentActivity) {
            final FragmentActivity fragmentActivity = (FragmentActivity) activity;
            // Passing true registers the callback recursively, so child fragments nested inside
            // this activity's fragments are reported too.
            fragmentActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new UcVisitFragmentLifecycleCallback(mLifecycleManager), true);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // The boxed Long stays null when debug is off, which is how the block below knows whether
        // to time the call.
        Long startNanos = null;
        if (UcVisitManager.getInstance().debug()) {
            startNanos = System.nanoTime();
        }
        mLifecycleManager.onResumeActivity(activity);
        if (null != startNanos) {
            long consumeTime = System.nanoTime() - startNanos;
            // Logs the elapsed nanoseconds of the manager's resume handling, at error level and
            // only in debug mode.
            UCLogUtil.e("UcVisit onResumeActivity consume time :" + consumeTime + "ns");
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        mLifecycleManager.pauseActivity(activity);
    }

    @Override
    public void onActivityPreDestroyed(@NonNull Activity activity) {
        mLifecycleManager.preDestroyActivity(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

}
