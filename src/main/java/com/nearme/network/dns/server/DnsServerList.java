/*
 * Holds the process-wide list of DNS servers. The static initializer first reads a list saved
 * under one key in a disk key-value cache; when nothing is stored, it builds four default entries
 * on port 53 and sorts them. getServers hands out that same list object, and sortAndPersist
 * re-sorts it in place and writes it back under the same cache key.
 */
package com.nearme.network.dns.server;

import app.instant.KeyValueStore;
import app.instant.NetworkInitializer;

import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.network.util.LogUtility;

import java.util.ArrayList;
import java.util.Collections;

public class DnsServerList {

    /**
     * Shared by every caller of getServers; sortAndPersist locks on this list object while it
     * sorts and saves.
     */
    private static ArrayList<DnsServer> servers;
    /**
     * Set by openDiskCache on its first successful open; it stays null after a failed open, so the
     * next call tries again.
     */
    private static KeyValueStore diskCache;

    private static ArrayList<DnsServer> loadFromDisk() {
        KeyValueStore kv = openDiskCache("PUBLIC_DNS_SERVER_DISK_CACHE");
        if (kv != null) {
            // Returns whatever object is stored under the key, with an unchecked cast; null when
            // nothing has been saved yet.
            return (ArrayList<DnsServer>) kv.get("KEY_PUBLIC_DNS");
        }

        return null;
    }

    public static ArrayList<DnsServer> getServers() {
        return servers;
    }

    // Opens the disk cache once (15 MB) and reuses it afterwards
    private static KeyValueStore openDiskCache(String cacheName) {
        if (!TextUtils.isEmpty(cacheName)) {
            try {
                if (diskCache == null) {
                    // Only the name from the first successful call is used; later calls get this
                    // same store whatever name they pass.
                    diskCache = NetworkInitializer.getCacheFactory().getFlaggedCache(cacheName, 15728640, false, false);
                }
                return diskCache;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    private static void saveToDisk(ArrayList<DnsServer> datas) {
        KeyValueStore kv = openDiskCache("PUBLIC_DNS_SERVER_DISK_CACHE");
        if (kv != null) {
            kv.put("KEY_PUBLIC_DNS", datas);
        }
    }

    static {
        servers = loadFromDisk();
        LogUtility.info("dns", "disk cache:"+servers);

        // Null means either the cache could not be opened or nothing was saved under the key.
        if (null == servers) {
            DnsServer dns1 = new DnsServer("114 DNS", "114.114.114.114", 53);
            DnsServer dns2 = new DnsServer("Google DNS", "8.8.8.8", 53);
            DnsServer dnsAli1 = new DnsServer("PdoMo DNS 1", "203.0.113.1", 53);
            DnsServer dnsAli2 = new DnsServer("PdoMo DNS 2", "203.0.113.2", 53);

            servers = new ArrayList<>();
            // The add order only matters for servers that compare equal, because the stable sort
            // below keeps their relative order.
            if (AppContextHolder.isOverseas()) {
                servers.add(dns2);
                servers.add(dns1);
            } else {
                servers.add(dns1);
                servers.add(dns2);
            }
            servers.add(dnsAli1);
            servers.add(dnsAli2);

            Collections.sort(servers);
        }
    }

    public static void sortAndPersist() {
        // Holding the list's monitor keeps two sortAndPersist calls from interleaving their sort
        // and save.
        synchronized (servers) {
            Collections.sort(servers);
            saveToDisk(servers);
        }
    }
}
