/*
 * Listens for connectivity broadcasts on the application context and forwards the current network
 * status string to native code on the GL thread.
 */
package com.nearme.instant.game;

import app.instant.NetworkInfoHelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import org.elrarix.lib.ElrarixHelper;

public class NetworkStatusReceiver extends BroadcastReceiver {
    public void registerNetworkReceiver(Activity activity) {
        Context appContext = activity.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context, so unregisterNetworkReceiver must use that same
        // context, which it takes from the activity in the same way.
        appContext.registerReceiver(this, filter);
    }

    public void unregisterNetworkReceiver(Activity activity) {
        Context appContext = activity.getApplicationContext();
        appContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The status is read on the broadcast thread; only the native call is moved to the GL
        // thread.
        final String status = NetworkInfoHelper.getNetworkStatus(context);
        // 在GL线程中回调
        ElrarixHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JNI.nativeOnNetworkStatusChange(status);
            }
        });
    }
}
