package app.instant;

import java.util.Map;

import io.protostuff.Tag;

/**
 * Answer to the remote config request: code 0 means success, configs maps key to value.
 */
public class RemoteConfigResult {

    @Tag(1)
    private int code;

    @Tag(2)
    private Map<String, String> configs;

    public int getCode() {
        return code;
    }

    public Map<String, String> getConfigs() {
        return configs;
    }
}
