package app.instant;

/**
 * Addresses of the instant platform's server (the jits gateway).
 */
public class ApiUrls {
    /**
     * Read at each call, so the setting can change while the app runs.
     */
    static String host() {
        return System.getProperty("platform.instant.url", "https://gateway-api.example");
    }

    /**
     * Detail and status of one package.
     */
    public static String getInstantUrl(String pkg) {
        return host() + "/jits/instant/" + pkg;
    }

    public static String getUpdateListUrl() {
        return host() + "/jits/instant/detect";
    }

    public static String getWidgetUpdateUrl() {
        return host() + "/jits/widget/update";
    }

    public static String getAuthUrl() {
        return host() + "/jits/privilege";
    }
}
