/*
 * Static entry point holding a single current runtime: initRuntime releases any still-live
 * previous runtime with done, then creates and initialises a new one, and getRuntime hands it
 * back.
 */
package com.nearme.instant.game;

import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 即使游戏，运行时API
 */
public final class InstantGame {

    /**
     * Weak, so once callers drop the runtime it can be collected and getRuntime then returns null.
     */
    private static WeakReference<InstantGameRuntime> runtimeRef = null;

    /**
     * 初始化即使游戏运行时
     * 
     * @param android Context
     */
    public static void initRuntime(Context android, String crashDumpPkgName, Bundle initOptions, InstantGameRuntime.InitCallback cb) {
        if (runtimeRef != null) {
            InstantGameRuntime runtime = runtimeRef.get();
            if (runtime != null) {
                runtime.done();
            }
        }
        InstantGameRuntimeImpl runtime = new InstantGameRuntimeImpl();
        runtimeRef = new WeakReference<InstantGameRuntime>(runtime);
        try {
            runtime.init(android, crashDumpPkgName, initOptions, cb);
            // Any Exception thrown by init, or by onReady itself, is reported through onError.
            cb.onReady(runtime);
        } catch (Exception e) {
            cb.onError(e);
        }
    }

    public static InstantGameRuntime getRuntime() {
        if (runtimeRef != null) {
            return runtimeRef.get();
        }
        return null;
    }
}
