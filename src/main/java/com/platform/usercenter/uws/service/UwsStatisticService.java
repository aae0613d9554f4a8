package com.platform.usercenter.uws.service;

import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.data.UwsConstant;
import com.platform.usercenter.uws.service.interfaces.IUwsStatisticService;

import java.util.Map;

/**
 * The bridge's own statistics service: it writes the event to the log when asked. Products extend
 * it to send the events on.
 */
public class UwsStatisticService implements IUwsStatisticService {

    @Override
    public void onStatistic(String componentName, String eventId, Map<String, String> extMap, boolean logcatEnable) {
        if (logcatEnable) {
            UCLogUtil.i(UwsConstant.TAG, componentName + " " + eventId + " " + extMap);
        }
    }
}
