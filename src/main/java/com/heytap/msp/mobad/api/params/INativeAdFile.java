package com.heytap.msp.mobad.api.params;

/**
 * A material file (image) of a native ad.
 */
public interface INativeAdFile {
    String getUrl();
}
