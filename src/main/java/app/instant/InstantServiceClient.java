/*
 * Keeps a lazily created, process-wide binding to a remote IServer service and pushes host strings
 * to it. Construction starts binding; the ServiceConnection stores the proxy, links a death
 * recipient and replays any host queued while disconnected on a background transaction.
 * setDeliverHost may drop a request for an unupdated system app shortly after a guide pass time,
 * and otherwise hands off to deliverHost, which sends at once when connected or queues and
 * rebinds. The string "cln" means clear rather than set.
 */
package app.instant;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.common.util.AppContextHolder;
import com.nearme.transaction.BaseTransaction;

public class InstantServiceClient {
    public static final String TAG = "ajg";
    private static volatile InstantServiceClient instance;
    /**
     * connectState holds one of these; WAITING makes bindService2 skip new bind requests until a
     * connect or disconnect callback changes it.
     */
    private static final int CONNECT_STATE_OFF = 4;
    private static final int CONNECT_STATE_ON = 2;
    private static final int CONNECT_STATE_WAITING = 1;
    private IServer server = null;
    private int connectState = CONNECT_STATE_OFF;
    private boolean hostPending = false;
    private String pendingHost;
    private int appFlags = -1;

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Binder death takes the same path as a normal disconnect, resetting state and sending
            // event 201.
            serviceConnection.onServiceDisconnected(null);
        }
    };

    public static InstantServiceClient getInstance() {
        // Double-checked locking; the volatile field makes the fully constructed instance visible
        // to other threads.
        if (instance == null) {
            synchronized (InstantServiceClient.class) {
                if (instance == null) {
                    instance = new InstantServiceClient();
                }
            }
        }
        return instance;
    }

    private InstantServiceClient() {
        // serviceConnection is an instance field initialised before this constructor body runs, so
        // it is already non-null here although it is declared below.
        bindService2();
    }

    private void bindService2() {
        try {
            // Binds only when no proxy is held and no bind is in flight; any exception is printed
            // and swallowed.
            if ((server == null) && (connectState != CONNECT_STATE_WAITING)) {
                Logger2.info(TAG, "start connect service");
                connectState = CONNECT_STATE_WAITING;
                Intent serviceIntent = new Intent();
                ComponentName cn = new ComponentName("com.oppo.instant.local.service",
                        "com.nearme.instant.server.ServerService"
                );
                serviceIntent.setComponent(cn);
                AppContextHolder.getAppContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            server = IServer.Stub.asInterface(iBinder);
            connectState = CONNECT_STATE_ON;
            try {
                // Links binder death to deathRecipient so a dead service resets the connection
                // state; a failure to link is printed and ignored.
                iBinder.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            handleConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            connectState = CONNECT_STATE_OFF;
            server = null;
            ServiceLocator.getEventService().sendEvent(201);
        }
    };

    private void handleConnected() {
        Logger2.info(TAG, "on service connected");
        if (hostPending) {
            TransactionRunner.startBackgroundTransaction(
                    new BaseTransaction<Object>() {
                        @Override
                        protected Object onTask() {
                            Logger2.info(TAG, "set host when connect:" + pendingHost);
                            updateHost(pendingHost);
                            pendingHost = null;
                            return null;
                        }
                    }
            );
        }
    }

    public int getConnectState() {
        return connectState;
    }

    private void updateHost(String host) {
        Logger2.info(TAG, "updateHost:" + host);
        // A null or empty host does nothing; "cln" clears the host, and any other value is sent as
        // the new host.
        if (!TextUtils.isEmpty(host)) {
            if ("cln".equals(host)) {
                clearHost();
            } else {
                sendHost(host);
            }
        }
    }

    public void setDeliverHost(boolean fromActivate, String url) {
        Logger2.debug(TAG, "setDeliverHost:" + url);
        if (!fromActivate && !"cln".equals(url)) {
            try {
                int flags = getAppFlags();
                Log.d(TAG, "application info flags: " + flags);
                // The time gate applies only to a system app with no installed update, and never
                // to activation or clear requests.
                if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        && (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                    long time = System.currentTimeMillis();
                    long devicesGuidePassTime = Prefs.getPreDevicesGuidePassTime();
                    // A cached pass time of 0 falls back to DeviceGuideUtil, and a nonzero result
                    // is cached in Prefs.
                    if (devicesGuidePassTime == 0) {
                        devicesGuidePassTime = DeviceGuideUtil.readPassTime();
                        if (devicesGuidePassTime != 0) {
                            Prefs.setPreDevicesGuidePassTime(devicesGuidePassTime);
                        }
                    }
                    Log.d(TAG, "currentTime: " + time);
                    Log.d(TAG, "devicesGuidePassTime: " + devicesGuidePassTime);
                    // Five days is 432,000,000 ms; for a pass time one day ago the difference is
                    // 86,400,000, below the limit, so nothing is delivered. A pass time still 0
                    // gives a huge difference, so the host is delivered.
                    if (time - devicesGuidePassTime < 5 * 24 * 60 * 60 * 1000L) {
                        return;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If package info is unavailable the gate is skipped and the host is still
                // delivered.
                e.printStackTrace();
            }
        }
        deliverHost(url);
    }

    private void deliverHost(String url) {
        Logger2.debug(TAG, "setDeliverHost:" + url);
        // When connected, updateHost runs synchronously on the caller's thread; otherwise the host
        // replaces any earlier queued one and a bind is attempted.
        if (CONNECT_STATE_ON == getConnectState()) {
            updateHost(url);
        } else {
            pendingHost = url;
            hostPending = true;
            bindService2();
        }
    }


    private boolean sendHost(String host) {
        // Reads the field once so a concurrent disconnect that nulls it cannot strike between
        // check and use; returns false when disconnected or on RemoteException.
        IServer server = this.server;
        if (server != null) {
            try {
                return server.setHost(host);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean clearHost() {
        IServer server = this.server;
        if (server != null) {
            try {
                return server.clearHost();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private int getAppFlags() throws PackageManager.NameNotFoundException {
        // -1 marks the flags as not loaded yet; they are read from the package manager once and
        // then cached.
        if (appFlags == -1) {
            ApplicationInfo applicationInfo = AppContextHolder.getAppContext().getPackageManager()
                    .getApplicationInfo(AppContextHolder.getAppContext().getPackageName(), 0);
            appFlags = applicationInfo.flags;
        }
        return appFlags;
    }
}
