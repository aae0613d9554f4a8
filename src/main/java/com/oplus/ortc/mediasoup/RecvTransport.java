package com.oplus.ortc.mediasoup;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: the transport remote media is received on.
 */
public class RecvTransport extends Transport {
}
