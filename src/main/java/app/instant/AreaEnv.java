package app.instant;

/**
 * The config server URLs by area, from the settings (system properties) CLOUD_CONFIG_HOST, for
 * the default, and CLOUD_CONFIG_HOST_&lt;area&gt;; "" when not set.
 */
public class AreaEnv {
    /**
     * The URL of an area's config server, the default one for an empty area.
     */
    public static String configUrl(String area) {
        String key = area == null || area.isEmpty() ? "CLOUD_CONFIG_HOST" : "CLOUD_CONFIG_HOST_" + area.toUpperCase();
        return System.getProperty(key, "");
    }

    public static String cnUrl() {
        return configUrl("CN");
    }
}
