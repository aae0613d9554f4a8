/*
 * Keeps the current network name in the static ssid field and runs registered tasks when Android
 * reports a connectivity change. A single instance, created through the Singleton factory,
 * registers a receiver for the connectivity broadcast. Each broadcast starts a background
 * transaction that clears ssid, runs every listener under the shared lock and then calls
 * fetchNetSsid, which refills ssid on another background transaction. ssid and lock are static, so
 * a reader of ssid sees the value from the last fetch, or null between a change and its fetch.
 */
package app.instant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.nearme.common.util.Singleton;
import com.nearme.network.util.LogUtility;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.TransactionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;

public class NetStatusManager {

    private Context context;

    private static final Object lock = new Object();

    public static String ssid = null;

    private long lastChangeTime = 0;

    private static Singleton<NetStatusManager, Context> factory = new Singleton<NetStatusManager, Context>() {
        @Override
        protected NetStatusManager create(Context context) {
            return new NetStatusManager(context);
        }
    };

    /**
     * Instance field initializers, including receiver and listeners, run before this body even
     * though they appear later in the source, so receiver is ready when it is registered;
     * lastChangeTime is set just before registering and opens the five-second window that
     * isRecentlyRegistered checks.
     */
    private NetStatusManager(Context context) {
        this.context = context.getApplicationContext();
        LogUtility.info("NetStatusManager",
                "NetStatusManager::registerReceiver");
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            lastChangeTime = SystemClock.elapsedRealtime();
            this.context.registerReceiver(receiver,
                    intentFilter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static NetStatusManager getInstance(Context context) {
        return factory.getInstance(context);
    }

    private List<Task> listeners = new ArrayList<Task>();

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The work runs on the io scheduler rather than inside onReceive, so the listeners and
            // the SSID read do not run on the thread that delivers the broadcast.
            BaseTransaction baseTransation = new BaseTransaction() {
                @Override
                protected Object onTask() {
                    LogUtility.info("NetStatusManager",
                            "NetStatusManager::receive CONNECTIVITY_CHANGE");
                    // A broadcast handled inside the window is dropped, such as one Android may
                    // deliver right after registerReceiver; for example, registration at elapsed
                    // 10000 ms and handling at 14000 gives 4000 ≤ 5000, so it is ignored, while
                    // handling at 15001 goes ahead. lastChangeTime is never updated, so only
                    // broadcasts right after registration are skipped.
                    if (isRecentlyRegistered()) {
                        LogUtility.info("NetStatusManager",
                                "NetStatusManager::just registered, invalid");
                        return null;
                    }
                    // ssid is cleared under the same lock that fetchNetSsid uses, so a fetch
                    // already in progress finishes before the value is cleared and the next fetch
                    // reads it afresh.
                    synchronized (lock) {
                        ssid = null;
                        Iterator<Task> it = listeners.iterator();
                        while (it.hasNext()) {
                            Task task = it.next();
                            task.run();
                        }
                    }
                    NetStatusManager.getInstance(NetStatusManager.this.context).fetchNetSsid();
                    return null;
                }

                @Override
                public int compareTo(@Nonnull Object o) {
                    return 0;
                }
            };
            TransactionManager.getInstance().startTransaction(baseTransation, TransactionManager.getSchedulers().io());
        }

    };

    public void fetchNetSsid() {

        LogUtility.info("NetStatusManager",
                "NetStatusManager::startGetNetSSIDTask");

        BaseTransaction baseTransation = new BaseTransaction() {

            @Override
            protected Object onTask() {
                // ssid is checked once outside the lock and again inside it, so a fetch is skipped
                // while ssid is already set, and only one of several racing fetches does the read.
                if (TextUtils.isEmpty(ssid)) {
                    synchronized (lock) {
                        if (TextUtils.isEmpty(ssid)) {
                            long nowTime = System.currentTimeMillis();
                            String tempSSID = readNetSsid(context);
                            LogUtility.info("NetStatusManager",
                                    "NetStatusManager::getNetSSID#"
                                            + tempSSID + "#"
                                            + (System.currentTimeMillis() - nowTime));
                            ssid = tempSSID;
                        }
                    }
                }

                return null;
            }

            @Override
            public int compareTo(@Nonnull Object o) {
                return 0;
            }
        };
        TransactionManager.getInstance().startTransaction(baseTransation, TransactionManager.getSchedulers().io());
    }

    /**
     * Returns the Wi-Fi SSID when the active network is Wi-Fi and Wi-Fi is enabled, the network's
     * extra info for any other network type, and null when no network is available or any
     * exception occurs.
     */
    private String readNetSsid(Context context) {
        String ssid = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                    WifiManager wifiMananger = (WifiManager) this.context
                            .getApplicationContext().getSystemService(
                                    Context.WIFI_SERVICE);
                    if (wifiMananger.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                        WifiInfo wifiInfo = wifiMananger.getConnectionInfo();
                        ssid = wifiInfo == null ? null : wifiInfo
                                .getSSID();
                    }
                } else {
                    ssid = info.getExtraInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssid;
    }

    private boolean isRecentlyRegistered() {
        return SystemClock.elapsedRealtime() - lastChangeTime <= 5000;
    }

}
