package com.platform.usercenter.uws.view.observer;

import android.os.SystemClock;

import com.platform.usercenter.uws.manager.UwsServiceManager;
import com.platform.usercenter.uws.service.interfaces.IUwsStatisticService;
import com.platform.usercenter.uws.view.UwsWebExtFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches how long a UWS page stays open and hands the stay to the product's statistic service
 * when the page goes.
 */
public class UwsMonitorObserver extends UwsBaseObserver {
    private final UwsWebExtFragment mFragment;
    private final long mCreateTime = SystemClock.elapsedRealtime();

    public UwsMonitorObserver(UwsWebExtFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Called before the page's web view is destroyed, while its url can still be read.
     */
    public void onPreDestroy() {
        IUwsStatisticService service = UwsServiceManager.getInstance().getStatisticService(mFragment.getProductId());
        if (service == null) {
            return;
        }
        Map<String, String> extMap = new HashMap<>();
        extMap.put("url", mFragment.mWebView == null ? "" : String.valueOf(mFragment.mWebView.getUrl()));
        extMap.put("duration", String.valueOf(SystemClock.elapsedRealtime() - mCreateTime));
        service.onStatistic("UwsWebExtFragment", "page_stay", extMap, false);
    }
}
