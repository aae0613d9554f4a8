/*
 * Runs one remote config fetch as a high-priority transaction and reports the outcome to the
 * listener. The request is built in the constructor, so the network type, channel and app key are
 * read when the transaction is created, not when it runs. onTask then sends it through the
 * manager's execute path.
 */
package app.instant;

import com.nearme.common.util.AppContextHolder;
import com.nearme.network.monitor.NetStateMonitor;
import com.nearme.network.util.LogUtility;
import com.nearme.network.util.NetAppUtil;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.ResultListener;

import java.util.ArrayList;
import java.util.List;

public class RemoteConfigTransaction extends AbstractRequestTransaction {
    public static final String CONFIG_URL;

    static {
        // The host is chosen once, when the class loads, from the region flag and the settings
        // (system properties remoteconfig.server.url and .global.url). A later change does not
        // affect it.
        if (AppContextHolder.isGlobalRegion()) {
            CONFIG_URL = System.getProperty("remoteconfig.server.global.url", "https://api-gl.service.example") + "/configx/v1/net";
        } else {
            CONFIG_URL = System.getProperty("remoteconfig.server.url", "https://api-cn.service.example") + "/configx/v1/net";
        }
    }

    NetworkManager client;
    RemoteConfigRequest configRequest;

    public RemoteConfigTransaction(NetworkManager client, ResultListener<RemoteConfigResult> listener) {
        super(0, BaseTransaction.Priority.HIGH);
        this.client = client;
        setListener(listener);
        int netType = NetStateMonitor.getInstance().getNetStateType();
        List<String> typeConfigs = new ArrayList<>();
        typeConfigs.add("stat");
        configRequest = new RemoteConfigRequest(CONFIG_URL, NetAppUtil.getChannel(), NetAppUtil.getAppKey(), netType, typeConfigs);
    }

    @Override
    protected Object onTask() {
        return fetchConfig();
    }

    /**
     * Success means the manager returned a non-null result. A null result or any exception reports
     * failure with code 0 and an empty message. The return value is always null, so the result
     * reaches callers through the listener.
     */
    protected RemoteConfigResult fetchConfig() {
        boolean result = false;
        RemoteConfigResult dto = null;
        try {
            dto = (RemoteConfigResult) getDispatcher().execute(configRequest);
            if (dto != null) {
                result = true;
            }
        } catch (Exception e) {
            LogUtility.info("httpdns", "HttpDnsTransaction, Fail, exception: " + e);
            e.printStackTrace();
            result = false;
        }
        if (result) {
            notifySuccess(dto, 0);
        } else {
            notifyFailed(0, "");
        }
        return null;
    }

    @Override
    public NetworkManager getDispatcher() {
        return client;
    }
}
