package app.instant;

import com.nearme.network.util.NetAppUtil;

/**
 * Keeps the HTTP DNS answers of the servers and the network's remote config current.
 */
public class NearMeServerHelper {

    /**
     * Runs after every response: with HTTP DNS on, asks for a refresh of the answers, which
     * HttpDnsManager allows once per ten minutes and skips while the cache is fresh; and checks
     * the remote config, which RemoteConfig also does at most once per ten minutes.
     */
    public static void checkUpdate() {
        if (NetAppUtil.isEnabled()) {
            HttpDnsManager.getInstance().tryNormalUpdate(0);
        }
        RemoteConfig.checkUpdate();
    }
}
