/*
 * An incoming message with one string under tag 1, returned as is by its only getter; any parsing
 * is left to the caller.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

public class EnginerConfig {
    /**
     * 引擎配置 json
     */
    @Tag(1)
    private String cfgJson;

    public String getCfgJson() {
        return cfgJson;
    }
}
