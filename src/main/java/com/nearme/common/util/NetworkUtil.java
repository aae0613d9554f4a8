/*
 * Reads the active network through ConnectivityManager, describes it as a NetworkState, and passes
 * connectivity broadcasts on to listeners. The first addNetworkStateListener call registers one
 * receiver on the application context; each broadcast reads the state anew, stores it in lastState
 * and hands it to every listener. getNetworkState returns that stored state and reads the network
 * directly until a broadcast has arrived.
 */
package com.nearme.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the network the device is on and tells listeners when it changes.
 */
public class NetworkUtil {
    /**
     * Copy-on-write, so the receiver can iterate while another thread adds listeners, with no lock
     * and no ConcurrentModificationException.
     */
    private static final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The receiver writes it on the main thread and any thread may read it, hence volatile; it
     * stays null until the first broadcast.
     */
    private static volatile NetworkState lastState;
    /**
     * Guarded by the class lock of addNetworkStateListener; nothing here sets it back to false.
     */
    private static boolean receiverRegistered;

    /**
     * One network: name is "unavailable", "wifi" or the mobile generation ("2g", "3g", "4g",
     * "5g", "mobile"); detail is the network's subtype name; extra its extra info (the APN or
     * the SSID); operator the mobile operator's name.
     */
    public static class NetworkState {
        private final String name;
        private final String detail;
        private final String extra;
        private final String operator;

        NetworkState(String name, String detail, String extra, String operator) {
            this.name = name;
            this.detail = detail;
            this.extra = extra;
            this.operator = operator;
        }

        public String getName() {
            return name;
        }

        public String getDetail() {
            return detail;
        }

        public String getExtra() {
            return extra;
        }

        public String getOperator() {
            return operator;
        }
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(NetworkState newState);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiNetwork(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The state last seen by the change listener, or the current one when nothing was seen yet.
     */
    public static NetworkState getNetworkState(Context context) {
        // Read once into a local, so the null check and the return see the same value.
        NetworkState state = lastState;
        return state != null ? state : getCurrentNetworkState(context);
    }

    /**
     * Reads the state now.
     */
    public static NetworkState getCurrentNetworkState(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // No active network, or one not yet connected, maps to "unavailable" with empty fields
        // rather than null.
        if (info == null || !info.isConnected()) {
            return new NetworkState("unavailable", "", "", "");
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            // Wifi gets no operator, and extra is whatever getExtraInfo returns, which may be
            // null.
            return new NetworkState("wifi", info.getTypeName(), info.getExtraInfo(), "");
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Within this method, only mobile networks ask TelephonyManager for the operator name.
        String operator = telephony == null ? "" : telephony.getNetworkOperatorName();
        return new NetworkState(mobileGeneration(info.getSubtype()), info.getSubtypeName(), info.getExtraInfo(), operator);
    }

    /**
     * Adds a listener; the first one starts watching connectivity broadcasts.
     */
    public static synchronized void addNetworkStateListener(NetworkStateListener listener) {
        listeners.add(listener);
        // Later listeners just join the list, and the receiver that is already registered serves
        // them.
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        // The receiver is registered on the application context, so it lives with the process
        // rather than with any activity.
        AppContextHolder.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The state is read inside the callback rather than taken from the intent's
                // extras, so listeners get the same form as getCurrentNetworkState.
                NetworkState state = getCurrentNetworkState(context);
                lastState = state;
                for (NetworkStateListener each : listeners) {
                    each.onNetworkStateChanged(state);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing or no network is active; callers treat both cases as
        // disconnected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Maps a TelephonyManager network type to a generation label, e.g. NETWORK_TYPE_LTE gives "4g"
     * and NETWORK_TYPE_HSPAP gives "3g"; any type not listed, NETWORK_TYPE_UNKNOWN included, gives
     * "mobile".
     */
    private static String mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }
}
