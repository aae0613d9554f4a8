/*
 * Caches the active network type in a static field. The value -100 means unknown and forces a
 * refresh on the next isWifiConnected call, and -1 means no network is connected.
 * NetworkStateReceiver refreshes the value on every broadcast it gets. Until a refresh happens,
 * the first computed value is kept.
 */
package app.instant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nearme.common.util.AppContextHolder;

/**
 * 获取网络状态信息
 */
public class NetworkStateHelper {

	private static int networkType = -100;
	
	public static boolean isWifiConnected() {
		if (networkType == -100) {
			refreshNetworkType();
		}
		
		return networkType == ConnectivityManager.TYPE_WIFI;
	}

	private static void refreshNetworkType() {
		ConnectivityManager connMgr = (ConnectivityManager) AppContextHolder.getAppContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// With no ConnectivityManager, the cached value stays unchanged.
		if (connMgr != null) {
			try {
				NetworkInfo netInfo = connMgr.getActiveNetworkInfo(); 
				if (netInfo != null && netInfo.isConnected()) {  
					networkType = netInfo.getType();
				} else {
					networkType = -1;
				}
                LogUtil2.debug("xch", "refreshState: " + networkType);
			} catch (Exception e) {
				e.printStackTrace();
				// 状态未知
				networkType = -100;
			}
		}
	}
	
	public static class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshNetworkType();
		}
	}
}
