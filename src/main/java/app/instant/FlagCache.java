/*
 * Keeps one boolean per int app id in a single shared ConcurrentHashMap, so any thread may read or
 * set flags; an id never set reads as false.
 */
package app.instant;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide on/off flags by app id, all off at first.
 */
public class FlagCache {
    private static final FlagCache INSTANCE = new FlagCache();

    private final Map<Integer, Boolean> flags = new ConcurrentHashMap<>();

    public static FlagCache getInstance() {
        return INSTANCE;
    }

    public boolean getFlag(int appId) {
        Boolean flag = flags.get(appId);
        return flag != null && flag;
    }

    public void setFlag(int appId, boolean flag) {
        flags.put(appId, flag);
    }
}
