package app.instant;

/**
 * The "StatisticInfoProvider" provider: the statistics ids of each game package.
 */
public interface StatisticInfoProvider {
    String getAppId(String pkgName);

    /**
     * Records the package's app info so later events carry its ids.
     */
    void recordPackage(String pkgName, String extData);

    String getAppCode(String extra);
}
