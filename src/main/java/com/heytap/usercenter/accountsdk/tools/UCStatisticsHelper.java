package com.heytap.usercenter.accountsdk.tools;

import com.heytap.usercenter.accountsdk.UCDispatcherManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the statistics events of the account SDK.
 */
public final class UCStatisticsHelper {

    /** Statistics id of the account SDK's events. */
    private static final String STAT_ID = "3012";
    private static final String CATEGORY_ID = "sdk_log";

    private UCStatisticsHelper() {
    }

    /**
     * One event: a log tag, an event id and its key-value details, sent by {@link #statistics()}.
     */
    public static class StatBuilder {

        private final Map<String, String> info = new HashMap<>();
        private String eventId;

        public StatBuilder logTag(String logTag) {
            info.put("logTag", logTag);
            return this;
        }

        public StatBuilder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public StatBuilder putInfo(String key, String value) {
            info.put(key, value);
            return this;
        }

        public void statistics() {
            UCDispatcherManager.getInstance().onStatistics(STAT_ID, CATEGORY_ID, eventId, new HashMap<>(info));
        }
    }
}
