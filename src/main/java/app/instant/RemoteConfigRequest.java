/*
 * Describes the request that fetches remote config. It uses method code 1 and a ProtoBody holding
 * channel, key, network type and config types, and its response is parsed into a
 * RemoteConfigResult.
 */
package app.instant;

import com.nearme.network.cache.CacheStrategy;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.proto.ProtoRequst;

import java.util.List;

public class RemoteConfigRequest extends ProtoRequst {
    @Override
    public Object parseNetworkResponse(NetworkResponse response) {
        return parseConfigResponse(response);
    }

    public RemoteConfigRequest(String url, String channel, String key, int netType, List<String> typeConfigs) {
        super(url);
        // Method 1 makes CachingExecutor skip its cache, and FORCE_NETWORK asks for a network
        // answer as well.
        setCacheStragegy(CacheStrategy.FORCE_NETWORK);
        addExtra("extDontApplyHttpDns", "true");
        setMethod(1);
        RemoteConfigBody body = new RemoteConfigBody();
        body.setChannel(channel);
        body.setKey(key);
        body.setNetType(netType);
        body.setConfigTypes(typeConfigs);
        ProtoBody protoBody = new ProtoBody(body);
        setRequestBody(protoBody);
        setClazz(RemoteConfigResult.class);
    }

    public RemoteConfigResult parseConfigResponse(NetworkResponse response) {
        // Calls the superclass parser directly, because calling parseNetworkResponse on this
        // object would loop back here.
        return (RemoteConfigResult) super.parseNetworkResponse(response);
    }
}
