/*
 * Runs background network diagnostics for a host and port, at most once per two-minute window
 * across all callers. The synchronized probe reads the current network state and starts a
 * captive-portal check when on Wi-Fi. It then starts a ping of the host, a socket connect to the
 * host and port, and socket connects to each fixed probe endpoint that differs from the target.
 * Each check runs on its own new thread, times itself with elapsedRealtime and reports only
 * through debug logging, so the caller gets no result. The only shared state is lastCheckTime,
 * which is guarded by the class lock that probe holds.
 */
package com.nearme.network.monitor;

import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.util.LogUtility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class NetDetector {
	/**
	 * Start time of the last run in elapsedRealtime milliseconds, zero until the first run; it is
	 * read and written only inside synchronized probe.
	 */
	private static long lastCheckTime;

	/**
	 * Extra endpoints that get a socket check on every run, unless one equals the probed host and
	 * port.
	 */
	private static HostPort[] probeHosts = {
			new HostPort("203.0.113.10", 80),
			new HostPort("203.0.113.10", 443)
	};

	/**
	 * An empty or null host returns before lastCheckTime changes, so the next valid call can still
	 * run. As a throttle example, a first run at 1,000 ms blocks a call at 100,000 ms (99,000 is
	 * not above 120,000), while a call at 121,001 ms runs.
	 */
	public synchronized static void probe(String host, int port) {
		if (TextUtils.isEmpty(host)) {
			return;
		}

		long now = SystemClock.elapsedRealtime();
		// run the checks at most once every two minutes
		if (lastCheckTime <= 0 || (now - lastCheckTime) > 2 * 60 * 1000) {
			// The stamp is set before the asynchronous checks start, so the window counts from
			// when checks are launched, not from when they finish.
			lastCheckTime = now;

			NetworkUtil.NetworkState nsdStat = getNetworkState();
			// A null state or any name other than "wifi" (compared case-insensitively) skips the
			// captive-portal check.
			if (nsdStat != null && "wifi".equalsIgnoreCase(nsdStat.getName())) {
				checkWifiAuth();
			}

			pingHost(host);
			checkSocket(host, port);

			if (probeHosts != null && probeHosts.length > 0) {
				for (int k = 0; k < probeHosts.length; k++) {
					HostPort hp = probeHosts[k];
					// An endpoint is skipped only when both host and port match, so a target on
					// port 443 still checks the same host's port 80 entry.
					if (!host.equals(hp.host) || port != hp.port) {
						checkSocket(hp.host, hp.port);
					}
				}
			}
		}
	}
	
	private static class HostPort {
		public String host;
		public int port;

		HostPort(String host, int port) {
			this.host = host;
			this.port = port;
		}
	}

	/**
	 * The state is logged through NetStateMonitor.describeState before being returned; probe
	 * allows for a null result.
	 */
	public static NetworkUtil.NetworkState getNetworkState() {
		NetworkUtil.NetworkState ns = NetworkUtil.getCurrentNetworkState(AppContextHolder.getAppContext());
		LogUtility.debugConditional("NetDetector", "BasicNetInfo: " + NetStateMonitor.describeState(ns), false);
		return ns;
	}

	private static void checkWifiAuth() {
		Thread t = new Thread("NetDetector-CheckWifi") {
			@Override
			public void run() {
				long stime = SystemClock.elapsedRealtime();

				HttpURLConnection con = null;
				try {
					con = (HttpURLConnection) new URL("http://conn-check.example/generate_204").openConnection();
					// Redirects are not followed, so a portal redirect shows up as its own status
					// code instead of the target page's.
					con.setInstanceFollowRedirects(false);
					con.setConnectTimeout(10 * 1000);
					con.setReadTimeout(10 * 1000);
					con.setUseCaches(false);
					// A failed package lookup throws here and is logged by the Throwable handler
					// as a failed check.
					PackageInfo pinfo = AppContextHolder.getAppContext().getPackageManager().getPackageInfo(AppContextHolder.getAppContext().getPackageName(), 0);
					con.setRequestProperty("User-Agent", "STORE/" + pinfo.versionCode);

					// This sends the request; for statuses of 400 or above HttpURLConnection
					// throws here, so those end in the failure branch.
					con.getInputStream();

					// anything other than 204 means a captive portal answered
					int responseCode = con.getResponseCode();
					if (responseCode != 204) {
						LogUtility.debugConditional("NetDetector", "check WIFI succ, need auth, cost: " + (SystemClock.elapsedRealtime() - stime), false);
					}
					else{
						LogUtility.debugConditional("NetDetector", "check WIFI succ, not need auth, cost: " + (SystemClock.elapsedRealtime() - stime), false);
					}
				}
			 	catch (Throwable e) {
					LogUtility.debugConditional("NetDetector", "check WIFI fail, cost: " + (SystemClock.elapsedRealtime() - stime) + " error: " + NetError.getErrorFromException(e, true), false);
				}
				finally {
					if (con != null) {
						con.disconnect();
					}
				}
			}
		};
		t.start();
	}


	private static void pingHost(final String host) {
		Thread t = new Thread("NetDetector-Ping") {
			@Override
			public void run() {
				long stime = SystemClock.elapsedRealtime();

				Process p = null;
				BufferedReader br = null;
				try {
					// The command asks for three echo requests with a ten-second overall deadline.
					String cmd = "ping -c 3 -w 10 " + host;
					p = Runtime.getRuntime().exec(cmd);
					br = new BufferedReader(new InputStreamReader(p.getInputStream()));

					String line;
					// Output is read to the end before waitFor, so the process cannot block on a
					// full output pipe; each line is logged.
					while ((line = br.readLine()) != null) {
						LogUtility.debugConditional("NetDetector", line, false);
					}

					int stat = p.waitFor();
					if (stat == 0) {
						LogUtility.debugConditional("NetDetector", "ping " + host + " succ, cost: " + (SystemClock.elapsedRealtime() - stime), false);
					}
					else {
						LogUtility.debugConditional("NetDetector", "ping " + host + " fail, cost: " + (SystemClock.elapsedRealtime() - stime), false);
					}
				}
			 	catch (Throwable e) {
					LogUtility.debugConditional("NetDetector", "ping " + host + " error, cost: " + (SystemClock.elapsedRealtime() - stime) + " msg: " + NetError.getErrorFromException(e, false), false);
				}
			 	finally {
					// destroy ends the process if an exception interrupted reading before it
					// exited.
					if (p != null) {
						p.destroy();
					}
					if (br != null) {
						try {
							br.close();
						}
						catch (Throwable e2) {

						}
					}
				}
			}
		};
		t.start();
	}

	private static void checkSocket(final String host, final int port) {
		Thread t = new Thread("NetDetector-CheckSocket") {
			@Override
			public void run() {
				long stime = SystemClock.elapsedRealtime();
				Socket socket = null;
				try {
					// The constructor resolves the name, so the logged cost includes lookup time
					// and a lookup failure surfaces at connect.
					InetSocketAddress addr = new InetSocketAddress(host, port);
					socket = new Socket();
					// Only reachability and elapsed time matter, so the socket is closed in
					// finally right after a successful connect.
					socket.connect(addr, 10 * 1000);

					LogUtility.debugConditional("NetDetector", "checkSocketConn host: " + host + " port: " + port + " succ, cost: " + (SystemClock.elapsedRealtime() - stime), false);
				}
			 	catch (Throwable e) {
					LogUtility.debugConditional("NetDetector", "checkSocketConn host: " + host + " port: " + port + " faile, cost: " + (SystemClock.elapsedRealtime() - stime) + " error: " + NetError.getErrorFromException(e, false), false);
				}
			 	finally {
					if (socket != null) {
						try {
							socket.close();
						}
						catch (Throwable e) {

						}
					}
				}
			}
		};
		t.start();
	}
}
