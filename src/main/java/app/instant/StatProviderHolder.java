/*
 * A process-wide holder of two statistics reporters, one for each statistics SDK, both made when
 * the class loads and handed out through the getters.
 */
package app.instant;

import com.nearme.instant.base.statis.interfaces.StatisReporter;

/**
 * Holds the two statistics reporters: the legacy (1.0) SDK and the track (3.0) SDK.
 */
public class StatProviderHolder {
    /**
     * Built eagerly, so every caller shares the same two reporter instances.
     */
    private static final StatProviderHolder instance = new StatProviderHolder();
    private final StatisReporter secondaryStat = new NearMeStatsAdapter();
    private final StatisReporter tertiaryStat = new StatsSdk3Adapter();

    public static StatProviderHolder getInstance() {
        return instance;
    }

    public StatisReporter getSecondaryStat() {
        return secondaryStat;
    }

    public StatisReporter getTertiaryStat() {
        return tertiaryStat;
    }
}
