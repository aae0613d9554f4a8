/*
 * Wraps ShieldModelClient for one package name and runs each read, write and clear on the IO
 * thread pool, so callers never block. Results of load arrive through LoadCallback on that worker
 * thread. Failures are logged and swallowed, so a failed load reports onNoStrategy and a failed
 * save or clear is silent.
 */
package com.ixtavio.mobad.qa.service.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.tp.ThreadPoolTool;

public class ShieldCache
{

    /**
     * Key for the stored strategy; an empty value disables save and load.
     */
    private String pkgName;

    private ShieldModelClient client;

    /**
     * Exactly one method is called per load that reaches the IO task, and it runs on the worker
     * thread, not the caller's.
     */
    public interface LoadCallback {

        void onNoStrategy();

        void onLoaded(ShieldEntity entity, int version);
    }

    public ShieldCache(Context context, String pkgName) {
        this.pkgName = pkgName;
        // The application context is used so the cache does not hold an activity alive.
        client = new ShieldModelClient(context.getApplicationContext());
    }

    /**
     * Unlike save and load, this does not check pkgName; the model's preference lookup returns
     * null for an empty name and the clear does nothing.
     */
    public void clear() {
        ThreadPoolTool.executeIOTask(new Runnable() {
            @Override
            public void run() {
                try {
                    client.clearStrategy(pkgName);
                } catch (Exception e) {
                    LogTool.d("", "clear fail");
                }
            }
        });
    }

    public void save(final ShieldEntity strategy) {
        // With no package there is nowhere to store the strategy, so a null strategy or empty name
        // is ignored.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        if (strategy != null) {
            ThreadPoolTool.executeIOTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        client.writeStrategy(pkgName, strategy);
                    } catch (Exception e) {
                        LogTool.e("ShieldCache", "", e);
                    }
                }
            });
        }
    }

    /**
     * If pkgName is empty this returns without invoking the callback at all, so callers waiting on
     * it get no notification.
     */
    public void load(final LoadCallback callback) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        ThreadPoolTool.executeIOTask(new Runnable() {
            @Override
            public void run() {
                // Stays null when the bridge call throws, so an error is reported to the callback
                // the same way as no stored strategy.
                ShieldEntity strategy = null;
                try {
                    strategy = client.readStrategy(pkgName);
                } catch (Exception e) {
                    LogTool.e("ShieldCache", "", e);
                }
                if (strategy == null) {
                    LogTool.d("ShieldCache", "read Shield Strategy is null");
                    if (callback != null) {
                        callback.onNoStrategy();
                    }
                } else {

                    if (callback != null) {
                        // The stored version is passed alongside so the receiver can compare it
                        // without reading the entity.
                        callback.onLoaded(strategy, strategy.version);
                    }
                }
            }
        });
    }

}
