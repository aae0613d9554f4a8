package com.heytap.usercenter.accountsdk;

import java.util.Map;

/**
 * Receives the statistics events of the account and VIP code.
 */
public interface UCIStatisticsDispatcher {

    void onStatistics(String sID, String categoryID, String eventID, Map<String, String> map);
}
