package app.instant;

/**
 * Addresses of the instant platform's server (the jits gateway).
 */
public class ApiUrls {
    static final String HOST = System.getProperty("platform.instant.url", "https://gateway-api.example");

    /**
     * Detail and status of one package.
     */
    public static String getInstantUrl(String pkg) {
        return HOST + "/jits/instant/" + pkg;
    }

    public static String getUpdateListUrl() {
        return HOST + "/jits/instant/detect";
    }

    public static String getWidgetUpdateUrl() {
        return HOST + "/jits/widget/update";
    }

    public static String getAuthUrl() {
        return HOST + "/jits/privilege";
    }
}
