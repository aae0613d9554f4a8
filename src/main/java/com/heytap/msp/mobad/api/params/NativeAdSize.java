package com.heytap.msp.mobad.api.params;

/**
 * Size asked for a native template ad; the default builder asks for the template's own size.
 */
public class NativeAdSize {

    private NativeAdSize() {
    }

    public static class Builder {
        public NativeAdSize build() {
            return new NativeAdSize();
        }
    }
}
