/*
 * On a connectivity broadcast, starts an update check when a network is connected. It does so only
 * after the CTA check passes and the app game has been used. Sticky replays delivered at
 * registration are ignored. checkUpgrade(true) applies UpdatePrefs' four-hour throttle, so
 * repeated network changes do not each start a check.
 */
package app.instant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * WIFI或移动网络变更广播接收器
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (isInitialStickyBroadcast()) {
			return;
		}
        if(!CtaManager.getInstance().passCta(context)){
            LogUtil2.warn("NetworkChangeReceiver", "cta not pass,return");
            return;
        }
		if (!Prefs.hasUsedAppGame()) {
			LogUtil2.warn("NetworkChangeReceiver", "app have not been used");
			return;
		}


		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo netInfo = connMgr.getActiveNetworkInfo();  
			if (netInfo != null && netInfo.isConnected()) {
                UpdateManager.getInstance(context).checkUpgrade(true);
                LogUtil2.debug("NetworkChangeReceiver", "onReceive: checkUpgrade");
			}
		}
	}
}
