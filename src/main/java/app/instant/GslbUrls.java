package app.instant;

import com.nearme.common.util.AppContextHolder;
import com.nearme.network.util.NetAppUtil;

public class GslbUrls {
    /**
     * Evaluated once, when the class loads. The app version, region and the settings (system
     * properties gslb.server.url and gslb.server.global.url) at that moment fix these values for
     * the process.
     */
    public static final String defaultHost = (NetAppUtil.getAppVersion() == 0 ?
            "gslb-cn.host.example" : "cn-store-test.host.example");
    public static final String globalHost =
            (AppContextHolder.isGlobalRegion() ? "gslb-gl.host.example" : defaultHost);
    public final static String defaultUrl = System.getProperty("gslb.server.url", "https://" + defaultHost) + "/gslb/d/v2";
    public final static String globalUrl =
            (AppContextHolder.isGlobalRegion() ? System.getProperty("gslb.server.global.url", "https://gslb-gl.host.example") + "/gslb/d/v2" : defaultUrl);
}
