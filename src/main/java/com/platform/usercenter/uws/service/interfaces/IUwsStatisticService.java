package com.platform.usercenter.uws.service.interfaces;

import java.util.Map;

/**
 * Receives the statistics events of the web pages.
 */
public interface IUwsStatisticService {

    void onStatistic(String componentName, String eventId, Map<String, String> extMap, boolean logcatEnable);
}
