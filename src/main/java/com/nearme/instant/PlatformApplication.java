package com.nearme.instant;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import app.instant.ServiceLocator;

/**
 * Base Application of the platform. onCreate runs the init hooks in a fixed order: platform,
 * dependencies, runtime properties, then the main-process hook in the main process or the
 * package-process hook in every other process (the game slots, ads ...). When the hooks are done
 * it raises the startup event (100) that StartupGate waits for.
 */
public abstract class PlatformApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initPlatform();
        initDependencies();
        initRuntimeProperties();
        if (getPackageName().equals(currentProcessName())) {
            initMainProcess();
        } else {
            initForPackageProcess();
        }
        ServiceLocator.getEventService().sendEvent(100);
    }

    /**
     * First hook, before anything else of the process is set up.
     */
    protected void initPlatform() {
    }

    /**
     * Registers the handlers and callbacks the other hooks rely on.
     */
    protected void initDependencies() {
    }

    /**
     * Sets the process-wide properties, the network engine and the providers.
     */
    protected void initRuntimeProperties() {
    }

    protected void initMainProcess() {
    }

    protected void initForPackageProcess() {
    }

    private String currentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return getPackageName();
    }
}
