package app.instant;

import com.nearme.common.util.AppContextHolder;

/**
 * Addresses of the instant platform's server, on the global or the domestic host by region.
 */
public class ApiUrls {
    private static String getHost() {
        return AppContextHolder.isGlobalRegion()
                ? "https://jits-gl.service.example" : "https://jits-cn.service.example";
    }

    /**
     * Detail and status of one package.
     */
    public static String getInstantUrl(String pkg) {
        return getHost() + "/jits/v1/instant/" + pkg;
    }

    public static String getUpdateListUrl() {
        return getHost() + "/jits/v1/instant/detect";
    }

    public static String getWidgetUpdateUrl() {
        return getHost() + "/jits/v1/widget/update";
    }

    public static String getAuthUrl() {
        return getHost() + "/jits/v1/privilege";
    }
}
