/*
 * Forwards support-library fragment events to UcVisitLifecycleManager. Pre-creation and resume
 * both reach the manager, and pause does not. The manager treats pre-creation as a resume, so a
 * fragment is added to the chain at pre-creation and again on every resume.
 */
package com.platform.usercenter.tech_support.visit.lifecycle;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class UcVisitFragmentLifecycleCallback extends FragmentManager.FragmentLifecycleCallbacks {

    private UcVisitLifecycleManager mLifecycleManager;

    public UcVisitFragmentLifecycleCallback(@NonNull UcVisitLifecycleManager lifecycleManager) {
        mLifecycleManager = lifecycleManager;
    }


    @Override
    public void onFragmentPreCreated(@NonNull FragmentManager fm,
                                     @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        super.onFragmentPreCreated(fm, f, savedInstanceState);
        mLifecycleManager.onFragmentPreCreated(f);
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm,
                                  @NonNull Fragment f) {
        super.onFragmentResumed(fm, f);
        mLifecycleManager.onResumeFragment(f);
    }

    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm,
                                 @NonNull Fragment f) {
        // Only the superclass is called; the manager's onPauseFragment is not invoked.
        super.onFragmentPaused(fm, f);
    }

}
