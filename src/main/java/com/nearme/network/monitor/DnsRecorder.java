/*
 * Turns one resolved address list into one debug line: the first entry's host name, an arrow, then
 * every address joined by commas.
 */
package com.nearme.network.monitor;

import android.util.Log;

import java.net.InetAddress;
import java.util.List;

/**
 * Writes the addresses a monitored call resolved to the log.
 */
public class DnsRecorder {

    public static void record(List<InetAddress> addresses) {
        // A null or empty list logs nothing, which also keeps get(0) below from failing.
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (InetAddress address : addresses) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(address.getHostAddress());
        }
        Log.d("dns", addresses.get(0).getHostName() + " -> " + sb);
    }
}
