package app.instant;

import java.util.List;

import io.protostuff.Tag;

/**
 * Body of the remote config request: who asks, on which network, for which config types.
 */
public class RemoteConfigBody {

    @Tag(1)
    private String channel;

    @Tag(2)
    private String key;

    @Tag(3)
    private int netType;

    @Tag(4)
    private List<String> configTypes;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setConfigTypes(List<String> configTypes) {
        this.configTypes = configTypes;
    }
}
