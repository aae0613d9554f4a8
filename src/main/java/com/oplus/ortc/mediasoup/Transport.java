package com.oplus.ortc.mediasoup;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: a media transport of a room.
 */
public class Transport {

    /**
     * The native transport handle; 0, as no native transport runs.
     */
    public long getNativeTransport() {
        return 0L;
    }
}
