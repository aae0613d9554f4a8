package com.client.platform.opensdk.pay;

/**
 * Reads the statistic keys that the pay client is given.
 */
public final class KeyCodec {

    private KeyCodec() {
    }

    /**
     * Returns the key as given: this build carries no decoding of hidden keys, so the shift is not
     * applied.
     */
    public static String decode(String key, int shift) {
        return key;
    }
}
