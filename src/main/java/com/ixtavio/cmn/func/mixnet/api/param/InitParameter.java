package com.ixtavio.cmn.func.mixnet.api.param;

/**
 * Set-up of a network client: how its requests are reported (null for not at all).
 */
public class InitParameter {
    public final HttpStatConfig httpStatConfig;

    public InitParameter(HttpStatConfig httpStatConfig) {
        this.httpStatConfig = httpStatConfig;
    }
}
