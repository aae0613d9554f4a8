/*
 * Forwards statistics from the UWS statistic service to UCDispatcherManager under the fixed "3012"
 * code. The component name, event id and extra map pass through unchanged, and the logcatEnable
 * flag is not used.
 */
package com.synerel;

import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.platform.usercenter.uws.service.UwsStatisticService;
import com.platform.usercenter.uws.service.interfaces.IUwsStatisticService;

import java.util.Map;

public class StatisticServiceImpl extends UwsStatisticService implements IUwsStatisticService {

    @Override
    public void onStatistic(String componentName, String eventId, Map<String, String> extMap, boolean logcatEnable) {
        UCDispatcherManager.getInstance().onStatistics("3012",
                componentName,
                eventId,
                extMap);
    }
}
