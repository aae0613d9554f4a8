package app.instant;

import java.util.Map;

/**
 * The "statistics" provider: takes events for a package and hands out the resolver that picks
 * the statistics SDK version.
 */
public interface StatisticsProvider {
    void recordEvent(String pkg, String appid, String eventcode, long timestamp, Map<String, String> fields);

    void reportEventAsync(String pkg, String appid, String eventcode, long timestamp, Map<String, String> fields);

    String getAppCode();

    StringResolver getStatResolver();
}
